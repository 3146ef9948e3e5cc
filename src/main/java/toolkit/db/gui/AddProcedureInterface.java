package toolkit.db.gui;

import java.sql.Connection;
import java.util.Vector;

/**
 * Callback that adds the chosen procedures, given the open connection and the database qualifier.
 */
public interface AddProcedureInterface {

	/**
	 * void addProcedures(Connection, String, Vector)
	 *
	 * @param con Connection
	 * @param dbQualifier String
	 * @param vProc Vector
	 */
	public abstract void addProcedures(Connection con, String dbQualifier,
		Vector vProc);

}
