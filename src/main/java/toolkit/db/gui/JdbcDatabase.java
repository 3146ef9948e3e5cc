package toolkit.db.gui;

import java.sql.Connection;
import java.sql.SQLException;

import toolkit.db.DbTools;

/**
 * JDBC database info, used in gui and building the database manager.
 */
public class JdbcDatabase
{
    /** JDBC-ODBC bridge protocol id. */
    public static int JDBC_ODBC_BRIDGE = 0 ;

    /** Pure JDBC driver protocol id. */
    public static int JDBC = 1 ;

    /**url-info.*/
    private String url = null;

    /** Odbc data source name. (if url is JDBC_ODBC_PROTOCOL). */
    public String sDsn = null;

    /** user name to login to database system. */
    private String userName = null;

    /** Password to login to database system. */
    private String password = null;

    /** JDBC driver name, null by default. */
    private String jdbcDriver = null;

    /** The isolation level used for transactions. */
    private int isolationLevel = DbTools.TRANSACTION_DEFAULT;

    /** The flag for read-only database access. */
    private int readOnly = DbTools.READ_ONLY_DEFAULT;

    /** Database connection. */
    private Connection dbcon;

    /** A success state of connect . */
    private boolean successful = false;

    /** A protocol. */
    public int protocol = JDBC_ODBC_BRIDGE;

    /** A error. */
    private String errorString = null;

    /** If arguments are noset. */
    public boolean isEmpty = false;

    /**
     * @param pswd A pswd.
    */
    public void setPswd(String pswd)
    {
        password = pswd;
    }

    /**
     * @return A pswd.
     */
    public String getPswd()
    {
        return password;
    }

    /**
     * @param uid the user name.
     */
    public void setUid(String uid)
    {
        userName = uid;
    }

    /**
     * @return A uid.
     */
    public String getUid()
    {
        return userName;
    }

    /**
     * @return success A success state of this database connection to database.
     */
    public boolean isSuccessful()
    {
        return successful;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        String str = "URL : " + url +                "\n" +
                     "userName : " + userName +      "\n" +
                     "password : " + password +      "\n" +
                     "JdbcDriver : "+ jdbcDriver +   "\n" +
                     "TansactionIsolationLevel : " + isolationLevel + "\n" +
                     "ReadOnly : " + readOnly + "\n";
        return str;
    }

    /**
     * Create a instance of <code>JdbcDatabase</code>.
     * @param url the URL of database.
     * @param userName the userName.
     * @param password the password.
     * @param jdbcDriver the JdbcDriver' string.
     */
    public JdbcDatabase(String url, String userName, String password, String jdbcDriver)
    {
        // Same default isolation level and read-only flag as the field initialisers, so both
        // constructors start from identical settings.
        this.setConnectionInfo(url, userName, password, jdbcDriver, DbTools.TRANSACTION_DEFAULT, DbTools.READ_ONLY_DEFAULT);
    }

    /**
     * Create a instance of <code>JdbcDatabase</code>.
     * @param url the URL of database.
     * @param userName the userName.
     * @param password the password.
     * @param jdbcDriver the JdbcDriver' string.
     * @param isolationLevel
     * @param readOnly
     */
    public JdbcDatabase(String url, String userName, String password, String jdbcDriver, int isolationLevel, int readOnly)
    {
        this.setConnectionInfo(url, userName, password, jdbcDriver, isolationLevel, readOnly);
    }

    /**
     * Create a instance of <code>JdbcDatabase</code>.
    */
    public JdbcDatabase()
    {
        // isEmpty is set only here. The constructors that take arguments leave it false.
        isEmpty = true;
    }

    /**
     * Disconnect the client from this database.
     */
    public void disconnect() throws SQLException
    {
        // The connection is detached before it is freed. If freeing fails, the reference is
        // restored, successful is cleared and the exception is rethrown.
        Connection dbCon = dbcon;
        dbcon = null;
        try
        {
            if ( dbCon != null )
            {
                ConnectionsBroker.freeConnection(dbCon);
            }
        }
        catch ( SQLException sex)
        {
            dbcon = dbCon;
            successful = false;
            errorString = "";
            DbTools.printSQLExceptionMessage(sex);
            throw sex;
        }
    }

    /**
     * @param jdbcDriver A jdbcDriver.
     */
    public void setJdbcDriver(String jdbcDriver)
    {
        this.jdbcDriver = jdbcDriver;
    }

    /**
     * @param url A url.
     * @param userName the userName.
     * @param password the password.
     * @param jdbcDriver the JdbcDriver' string.
     * @param isolationLevel
     * @param readOnly
     */
    public void setConnectionInfo
    (
        String url, String userName, String password, String jdbcDriver,
        int isolationLevel, int  readOnly
    )
    {
        // These fields are set before setUrl, because setUrl reads jdbcDriver to choose the
        // protocol.
        this.userName = userName;
        this.password = password;
        this.jdbcDriver = jdbcDriver;
        this.isolationLevel = isolationLevel;
        this.readOnly = readOnly;

        setUrl(url);
    }

    /**
     * @return A jdbcDriver.
     */
    public String getJdbcDriver()
    {
        return jdbcDriver;
    }

    /**
     * @return A connection.
     */
    public Connection getConnection()
    {
        return dbcon;
    }

    /**
     * @param protocol A protocol.
     */
    public void setProtocol(int protocol)
    {
        this.protocol = protocol;
    }

    /**
     * @return A protocol.
     */
    public int getProtocol()
    {
        return protocol;
    }

    /**
     * @param isolationLevel The isolationLevel used for transactions.
     */
    public void setIsolationLevel(int isolationLevel)
    {
        this.isolationLevel = isolationLevel;
    }

    /**
     * @return The isolation level.
     */
    public int getIsolationLevel()
    {
        return isolationLevel;
    }

    /**
     * @return The error string, never null.
     */
    public String getErrorString()
    {
        if (errorString == null)
            return "";
        else
            return errorString ;
    }

    /**
     * @param flag The readOnly-flag.
     */
    public void setReadOnly(int flag)
    {
        this.readOnly = flag;
    }

    /**
     * @return Return a readonly-mode.
     */
    public int getReadOnly()
    {
        return readOnly;
    }

    /**
     * @param Url A url.
     */
    public void setUrl(String Url)
    {
        // With no driver set, " jdbc:odbc:MyDsn " gives sDsn "MyDsn" and JDBC_ODBC_BRIDGE. With a
        // driver set, sDsn keeps the whole trimmed URL and the protocol is JDBC. A blank URL gives
        // a null sDsn and JDBC. A null URL leaves the protocol unchanged.
        this.url = Url;
        sDsn = null;
        if (Url != null)
        {
            sDsn = Url.trim();
            if ( sDsn.length() != 0 )
            {
                // The prefix test ignores case, but the DSN is cut from the trimmed text by
                // length, so the DSN keeps its original case.
                if ( sDsn.toLowerCase().startsWith("jdbc:odbc:")
                   && (jdbcDriver == null || jdbcDriver.trim().length() == 0) )
                {
                    sDsn = sDsn.substring("jdbc:odbc:".length());
                    protocol = JDBC_ODBC_BRIDGE;
                }
                else
                    protocol = JDBC;
            }
            else
            {
                sDsn = null;
                protocol = JDBC;
            }
        }
    }

    /**
     * @return A url.
     */
    public String getUrl()
    {
        return url;
    }

    /**
     * Connect the client to this database.
     * @return A boolean.
     */
    public boolean connect() throws SQLException, ClassNotFoundException
    {
        // Cleared first, so a null connection from the broker reports failure while any existing
        // connection stays in place.
        successful = false;
        Connection dbCon = null;
        try
        {
            dbCon = ConnectionsBroker.getConnection(url, userName, password, jdbcDriver, isolationLevel, readOnly);
            if ( dbCon != null )
            {
                successful = true;
                if ( dbcon != null )
                {
                    // The new connection is stored before the old one is freed. If the free
                    // throws, the catch below clears dbcon.
                    Connection dbCon2 = dbcon;
                    dbcon = dbCon;
                    ConnectionsBroker.freeConnection(dbCon2);
                }
                else
                    dbcon = dbCon;
            }
        }
        catch ( SQLException sex)
        {
            // If opening the new connection fails, the held connection stays in place. If freeing
            // the old one fails, the reference is dropped without being freed here.
            if ( dbCon != null )
                dbcon = null;
            throw sex;
        }
        catch ( ClassNotFoundException cex)
        {
            if ( dbCon != null )
                dbcon = null;
            throw cex;
        }

        return successful;
    }
}
