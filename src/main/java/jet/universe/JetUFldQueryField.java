/*
 * A query field bound to a column of a table or view in a connection. It keeps the connection, the
 * table's resource name, the table's alias and a display name, and it looks the table and its
 * field up through the connection on each call instead of caching them.
 */
package jet.universe;

import toolkit.db.PsqlSelColumn;

public class   JetUFldQueryField extends   JetUQueryField implements JetUDBField 
{
	JetUConnection connection = null;
	
	String strTableName = null;
	String strTableAlias = null;
	String tableShowName = null;

    /**
     * Requires connection to be set.
     */
    public String getConnectionName()  {       return connection.getResourceName();    }
    // standard resource name
    public String get3PartName() {              return getConnectionName() + "." + strTableName + "." + getFldName(); 	}

    /**
     * Finds the table by resource name, then the field by column name; returns null when the table
     * is not found.
     */
    public JetUField getRefField()      {
		JetUTableView tv = connection.GetTableOrViewByResourceName(strTableName);
        if(tv != null)
            return tv.getFieldByFieldName(getFldName()); 
		return null;
    }

	public String getTableAlias()	{	return strTableAlias;	}
	public void setTableAlias(String name)	{	strTableAlias = name;	}	
	
    public JetUFldQueryField() { }

    public JetUFldQueryField(String resourceName, String description, PsqlSelColumn x, JetUConnection conn, 
								String strTabName, String strTabAlias, String tableShowName)    {
        super(resourceName, description, x);
        connection = conn;
        strTableName = strTabName;
		strTableAlias = strTabAlias;
		this.tableShowName = tableShowName;
    }

    /**
     * For query Q, table T and column ID, this gives Q_T_ID.
     */
    public String getDefaultMapingName()	{ return getQueryName() + "_" + getTableName() + "_" + getFldName(); }

	public String getTableName() {return strTableName; }
	public void setTableName(String name) { strTableName = name;}
	public String getFullTabName() {return getConnectionName() + "." + strTableName;	}

	public JetUConnection getConnection() {return connection;};
	public void   setConnection(JetUConnection c) { connection = c;};
	
	public String getTableShowName() {
		return tableShowName;
	}
	public void setTableShowName(String tableShowName) {
		this.tableShowName = tableShowName;
	}

	public JetUTableView getTable()	{
		if (connection == null)
			return null;
		else
			return connection.GetTableOrViewByResourceName(strTableName); 
	}

}
