/*
 * Runs an SQL string to get a ResultSet and takes that ResultSet back for release.
 */
package jet.datasource;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface JRExternalQueryRunner {

	public ResultSet getResultSet(String sSql) throws SQLException;
	public void releaseResultSet(ResultSet rs) throws SQLException;
	
}
