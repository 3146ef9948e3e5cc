/*
 * Listens for apply events from the PSQL editor. On "Apply" or "ApplyAs" of an RptPsqlQuery, it
 * stores that query on the universe's query resource with the same mapping name. It then asks the
 * browser dialog to refresh that query's entry.
 */
package jet.universe.browser;

import guitools.psql.PsqlApplyEvent;
import guitools.psql.PsqlApplyListener;

import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;

class PsqlEditorListener
    implements PsqlApplyListener
{
    protected UUniverseBrowserDialog ubrowser = null;
    protected JetUUniverse unvs = null;

    public PsqlEditorListener(UUniverseBrowserDialog adialog, JetUUniverse aunvs)
    {
        unvs = aunvs;
        ubrowser = adialog;
    }

    public void psqlApplied(PsqlApplyEvent evt)
    {
        String cmd = evt.getCommand();
        if (cmd.equals("Apply RptPsqlQuery")
            || cmd.equals("ApplyAs RptPsqlQuery"))
        {
            RptPsqlQuery psqlqry = (RptPsqlQuery)evt.getData();
            String qryName = psqlqry.getMappingName();
            unvs.GetQueryByResourceName(qryName).setPsqlQuery(psqlqry);

            // A null dialog still lets the universe be updated, just without a refresh in the UI.
            if (ubrowser != null)
                ubrowser.RefreshQueryItem(qryName);
        }
    }
}
