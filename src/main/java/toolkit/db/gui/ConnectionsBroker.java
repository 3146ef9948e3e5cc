package toolkit.db.gui;

import guitools.toolkit.JDebug;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import jet.Env;

import toolkit.db.BrokerConnectionInfo;
import toolkit.db.DbTools;

/**
 * Pooling for jdbc connections.
 */
public class ConnectionsBroker {
	static {
		// Drivers are registered when the class is first used, before any connection is requested.
		loadJdbcDrivers();
	}
	
	/** The connectionPool contains instances of BrokerConnectionInfo */
	private static Vector connectionPool = new Vector();

	/**
	 * Search for a free connection already in the pool.
	 * @param   url    - the URL used for DriverManager.getConnection() method call
	 * @param   uid    - the user id for DriverManager.getConnection() method call
	 * @param   pwd    - the password for DriverManager.getConnection() method call
	 * @param   jdbcDriver - if not null the jdbc driver to use
	 * @return  BrokerConnectionInfo with an already open connection or null
	 * if there is no such connection available in the pool.
	 */
	private static BrokerConnectionInfo findFreeConnection(
		String  url,
		String  uid,
		String  pwd,
		String  jdbcDriver,
		int     transactionIsolation,
		int     readOnly) {

		// A match needs a free entry with equal URL, user, password, driver, isolation and
		// read-only values. Caller strings are trimmed before comparison; stored values are
		// compared as stored.
		int siz = connectionPool.size();
		BrokerConnectionInfo bci = null;
		for (int i = 0; i < siz; i++) {
			bci = (BrokerConnectionInfo)connectionPool.elementAt(i);
			if (   bci.isFree()
			    && DbTools.isStringSame(url == null ? null : url.trim(), bci.getUrl())
			    && DbTools.isStringSame(uid == null ? null : uid.trim(), bci.getUid())
			    && DbTools.isStringSame(pwd == null ? null : pwd.trim(), bci.getPassword())
			    && DbTools.isStringSame(jdbcDriver == null ? null : jdbcDriver.trim(), bci.getDriver())
			    && transactionIsolation == bci.getIsolationLevel()
			    && readOnly == bci.getReadOnly()) {
				return bci;
			}
		}
		return null;
	}

	/**
	 * @return  true if successfull
	 */
	public static boolean loadJdbcDrivers(){
		boolean ret = true;
		String sFName = Env.binPath;
		sFName += "jdbcdrivers.properties";
		FileInputStream fin = null;
		try {
			if (sFName != null) {
				fin = new FileInputStream(sFName);
				Properties properties = new Properties();
				properties.load(fin);
				fin.close();
				String sDrivers = (String) properties.get("jdbc.drivers");
				if (sDrivers != null) {
					sDrivers = sDrivers.trim();
					if (sDrivers.length() > 0) {
						// The list is colon-separated. Existing system drivers come first, joined
						// with one colon; for example, system "a.Driver" and file ":b.Driver" give
						// "a.Driver:b.Driver".
						if (sDrivers.startsWith(":"))
							sDrivers =
								sDrivers.substring(1).trim();
						String sSysProps = System.getProperty("jdbc.drivers");
						if ((sSysProps != null)
							&& (sSysProps.trim().length() > 0)) {
							sSysProps = sSysProps.trim();
							if (sSysProps.endsWith(":"))
								sDrivers = sSysProps + sDrivers;
							else
								sDrivers = sSysProps + ":" + sDrivers;
						}
						Properties props = System.getProperties();
						props.put("jdbc.drivers", sDrivers);
						// DriverManager reads this colon-separated jdbc.drivers list when it
						// initializes.
						System.setProperties(props);
					}
				}
			}
		}
		catch (FileNotFoundException e) {
			// A missing or unreadable file only makes the result false; the bridge driver is still
			// tried below.
			ret = false;
		}
		catch (Exception e) {
			ret = false;
		}
		finally {
			if (fin != null) {
				try {
					fin.close();
				}
				catch (Exception ecl) {
				}
			}
		}
		// Load the JDBC-ODBC bridge driver separately, too
		try {
			// Failure to load the bridge class also returns false, but it does not stop anything
			// else.
			Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
		}
		catch (Exception ec) {
			ret = false;
		}
		return ret;
	}

	/**
	 * Recognises the bridge by its driver name, ignoring case; a null connection returns false,
	 * and metadata errors propagate as SQLException.
	 */
	private static boolean isOdbcBridge(Connection con) throws SQLException {
		if (con != null) {
			DatabaseMetaData dbmd = con.getMetaData();
			if (dbmd != null) {
				String driverName = dbmd.getDriverName();
				if (driverName != null) {
					String uCaseDriverName = driverName.toUpperCase();
					if (uCaseDriverName.indexOf("ODBCJT32.DLL") != -1) {
						return true;
					}
					else
						if (uCaseDriverName.startsWith("JDBC-ODBC BRIDGE (DBODBC6"))
							return true;
				}
			}
		} // end if con != null
		return false;
	}

	/**
	 * Get a Connection either from the connection pool or generate
	 * it with the connect values submitted.
	 * @param   url    - the URL used for DriverManager.getConnection() method call
	 * @param   uid    - the user id for DriverManager.getConnection() method call
	 * @param   pwd    - the password for DriverManager.getConnection() method call
	 * @param   jdbcDriver - if not null the jdbc driver to use
	 * @return  Connection - (generated or taken from the pool)
	 */
	public static Connection getConnection(String url, String uid, String pwd, String jdbcDriver)
	throws SQLException, ClassNotFoundException {
			// -333221 and 0 leave the isolation level and the read-only flag at the driver
			// defaults.
			return getConnection(url, uid, pwd, jdbcDriver, DbTools.TRANSACTION_DEFAULT, DbTools.READ_ONLY_DEFAULT);
	}
	/**
	 * Get a Connection either from the connection pool or generate
	 * it with the connect values submitted.
	 * @param   url    - the URL used for DriverManager.getConnection() method call
	 * @param   uid    - the user id for DriverManager.getConnection() method call
	 * @param   pwd    - the password for DriverManager.getConnection() method call
	 * @param   jdbcDriver - if not null the jdbc driver to use
	 * @param   transactionIsolation, if -333221 then it will not be set,
	 *          otherwise it will be SET according to the java.sql.Connection method
	 * @param   readOnly - if 0 it won't be set, if negative it will be set
	 *          to false, if positive it will be set to true
	 * @return  Connection - (generated or taken from the pool)
	 */
	public static Connection getConnection(
		String    url,
		String    uid,
		String    pwd,
		String    jdbcDriver,
		int       transactionIsolation,
		int       readOnly)
	throws SQLException, ClassNotFoundException {
		if (JDebug.DEBUG) {
			String roLevel = "default";
			if (readOnly != DbTools.READ_ONLY_DEFAULT) {
				roLevel = (readOnly > 0 ? "true" : "false");
			}
			String tiLevel = "unknown level - " + transactionIsolation;
			switch(transactionIsolation) {
				case DbTools.TRANSACTION_DEFAULT:
					tiLevel = "default";
				break;
				case Connection.TRANSACTION_NONE:
					tiLevel = "Transaction None";
				break;
				case Connection.TRANSACTION_READ_UNCOMMITTED:
					tiLevel = "Transaction Read Uncommitted";
				break;
				case Connection.TRANSACTION_READ_COMMITTED:
					tiLevel = "Transaction Read Committed";
				break;
				case Connection.TRANSACTION_REPEATABLE_READ:
					tiLevel = "Transaction Repeatable Read";
				break;
				case Connection.TRANSACTION_SERIALIZABLE:
					tiLevel = "Transaction Serializable";
				break;
			}
			// The debug output lists URL, user and driver but never the password.
			JDebug.OUTMSG("ConnectionsBroker.getConnection()",
				"ConnectionsBroker",
				new StringBuffer ("url=").append(url)
					.append("\r\nuid=").append(uid)
					.append("\r\njdbcDriver=").append(jdbcDriver)
					.append("\r\nTransactionIsolationLevel=").append(tiLevel)
					.append("\r\nReadOnly=").append(roLevel)
				.toString(),
				1);
		}
		BrokerConnectionInfo bci = findFreeConnection(url, uid, pwd, jdbcDriver, transactionIsolation, readOnly);
		Connection ret = null;
		if (bci == null) {
			// Have to instantiate new Connection
			// If jdbcDriver contains some text interpret it as the name
			// of a new driver to load before getting the connection
			if (jdbcDriver != null && jdbcDriver.trim().length() != 0) {
				try {
					Class.forName(jdbcDriver);
				}
				catch(ClassNotFoundException cnfe1) {
					// Pass this exception up the call stack
					throw cnfe1;
				}
				catch(IllegalArgumentException iae1) {
					// Convert to ClassNotFoundException
					throw new ClassNotFoundException("\"" + jdbcDriver + "\"");
				}
				catch(Exception ex1) {
					if (JDebug.DEBUG) {
						JDebug.WARNING(ex1);
					}
				}
			}
			ret = DriverManager.getConnection(url, uid, pwd);
			try {
				if (ret != null
				 && readOnly != DbTools.READ_ONLY_DEFAULT) {
					// Failures here are swallowed (logged only in debug), so the connection may
					// lack the requested mode while the pool entry still records it.
					ret.setReadOnly(readOnly > 0);
				}
			}
			catch(Throwable exsro) {
				if (JDebug.DEBUG)
					JDebug.WARNING(exsro);
			}
			try {
				if (ret != null
				 && transactionIsolation != DbTools.TRANSACTION_DEFAULT) {
					ret.setTransactionIsolation(transactionIsolation);
				}
			}
			catch(Throwable exti) {
				if (JDebug.DEBUG)
					JDebug.WARNING(exti);
			}
			// Only connections made through the JDBC-ODBC bridge are added to the pool
			if (isOdbcBridge(ret)) {
				bci = new BrokerConnectionInfo(url, uid, pwd, jdbcDriver, transactionIsolation, readOnly, ret);
				connectionPool.addElement(bci);
			}
		}
		else {
			ret = bci.getConnection();
		}
		return ret;
	}

	/**
	 * Frees a Connection either putting it back into the pool and return or closing it
	 * @param con - The connection to free - put back or close
	 */
	public static void freeConnection(Connection con)
	throws SQLException {
		// Pooled connections are marked free and stay open; any other connection is closed. Close
		// errors are logged, not thrown.
		int size = connectionPool.size();
		BrokerConnectionInfo bci = null;
		for (int i = 0; i < size; i++) {
			bci = (BrokerConnectionInfo)connectionPool.elementAt(i);
			if (bci.getConnection() == con) {
				bci.setFree(true);
				return;
 			}
		}
		if (con != null) {
			try {
				con.close();
			}
			catch(Throwable exc) {
				JDebug.WARNING(exc);
			}
		}
	}
}
