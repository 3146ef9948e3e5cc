package jet.universe.psql;

import jet.controls.JetString;

/**
 * The stored form of a catalog query (RptPsqlQuery): the visual query plus the resource name of
 * the connection it runs on.
 */
public class JetRptPsqlQuery extends JetPsqlQuery
{
    public JetString connection = new JetString(this, "connection"); //$NON-NLS-1$

    public JetRptPsqlQuery()
    {
        super();
    }
}
