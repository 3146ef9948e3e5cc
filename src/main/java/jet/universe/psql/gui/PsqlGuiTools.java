/*
 * Copies query details from a PSQL editor into a report query, attaches the editor's connection
 * object cast to JetUJDBCConnection, and marks the query resolved.
 */
package jet.universe.psql.gui;

import guitools.psql.PSQL;
import guitools.psql.PsqlTools;

import jet.universe.JetUJDBCConnection;
import jet.universe.psql.RptPsqlQuery;

public class PsqlGuiTools 
{
	public static void setQueryInfo(PSQL psql, RptPsqlQuery query) 
	{
           PsqlTools.setQueryInfo(psql, query);
           query.setUConnection((JetUJDBCConnection)psql.getConnectInfoObj());
           query.setResolved(true);
        }
}
