package toolkit.db.gui;

public interface ConnectInterface {

	/**
	 * void doConnect(JdbcDatabase)
	 * 
	 * @param db
	 *            JdbcDatabase
	 */
	public abstract void doConnect(JdbcDatabase db);

}
