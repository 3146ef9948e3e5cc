/*
 * Extends the connection details with a driver, an isolation level, a read-only mode and a held
 * JDBC connection, plus a flag saying whether that connection is free.
 */
package toolkit.db;

import java.sql.Connection;

public class	BrokerConnectionInfo	extends	ConnectionInfo
{

    private	String	driver = null;

    public String getDriver()
    {
	return	driver;
    }

    private	int	isolationLevel = DbTools.TRANSACTION_DEFAULT;
    private	int	readOnly = DbTools.READ_ONLY_DEFAULT;
    private	Connection	connection = null;
    /**
     * Starts false, so a new entry is not free until setFree(true) is called.
     */
    private	boolean		isFree = false;

    
    //
    //	URL, UID, PWD, DRIVER, isolationlevel, readonly, connect
    //

    public	BrokerConnectionInfo(String	url,
				     String	uid,
				     String	password,
				     String	driver,
				     int	isolationlevel,
				     int	readonly,
				     Connection	connect)
    {
	super(url, uid, password);
	this.driver	= driver;
	this.isolationLevel	= isolationlevel;
	this.readOnly	= readonly;
	this.connection	= connect;
    }

    public	void	setFree(boolean	b)
    {
	isFree = b;
    }

    public	Connection	getConnection()
    {
	// Taking the connection marks it in use, and it reads as free again only after setFree(true).
	isFree = false;
	return	connection;
    }

    public	boolean		isFree()
    {
	return	isFree;
    }

    public int getIsolationLevel()
    {
	return	isolationLevel;
    }

    public	int	getReadOnly()
    {
	return readOnly;
    }

}
