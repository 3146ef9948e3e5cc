package jet.connect;

import guitools.toolkit.JDebug;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import toolkit.db.DbTools;
import toolkit.db.gui.JdbcDatabase;

/**
 * Builds and runs a SELECT query over table links, computed columns
 * and optional joins.
 */
public class DbQuery 
{	
	/**
	 * Quoting defaults used by the one-argument constructor.
	 */
	private static String defaultQuote="\"";
	private  String strExtraNameChar = "";
	private  String strQuoteChar = defaultQuote;
	private  String strExtraKeywords = "";
	public boolean isFileQuery=false;
   /**
    * Constructor
    */
	public DbQuery(JdbcDatabase db)
	{	this.db = db;
	}

	public DbQuery(JdbcDatabase db, String strExtraNameChar, String strQuoteChar, String strExtraKeywords)
    {
		this(db);

		this.strExtraNameChar = strExtraNameChar;
		this.strQuoteChar = strQuoteChar;
		this.strExtraKeywords = strExtraKeywords;

    }
	
	/**
	* Closes database connection.
	*/
	public void close() throws SQLException
	{	closeStmt();

		if ((db != null) && (db.getConnection() != null))
		{	try
			{	db.disconnect();
			}
			catch (Throwable e)
			{	JDebug.WARNING(e);
			}
		}
    
	}

	/**
	 * Gets a vector of all table links this object contains.
	 * @return a vector of all the table links
	 */
	public Vector getTableLinksVector()
	{	return tableLinks;
	}

	/**
	 * Searchs this object for specific table by name.
	 * @param tableName the name of the table to be search
	 * @return the last table link object corresponding to the table name
	 */
    public DbTableLink getTableByName(String tableName)
	{	int count = tableLinks.size();
		// The loop does not stop at a match, so the last table with that unqualified name wins.
		DbTableLink res = null;
		for (int i=0; i<count; i++)
			if (((DbTableLink)tableLinks.elementAt(i)).getTableName(false).equals(tableName))
				res = (DbTableLink)tableLinks.elementAt(i);

		return res;
	}

    public DbTableLink getTableByName(String tableName, String correlationName)
    {   int count = tableLinks.size();
        DbTableLink res = null;
        for (int i=0; i<count; i++){
            // Returns the first match; a null or empty correlation name only matches a null or
            // empty argument.
            if ((((DbTableLink)tableLinks.elementAt(i)).getTableName(false)).equals( tableName ) ) {
 			   String corName = ((DbTableLink)tableLinks.elementAt(i)).getCorrelationName();
 			   if(   null == corName || corName.length() ==0 ) {
 			       if( correlationName == null || correlationName.length() == 0 ) {
 			           res = (DbTableLink)tableLinks.elementAt(i);
 			           break;
 			       }
 			   }else{
 			       if( corName.equals(correlationName)) {
 			           res = (DbTableLink)tableLinks.elementAt(i);
 			           break;
 			       }

 			   }
            }
        }

        return res;
    }

    private String sqlText = "";
	/**
	 * Set by every clause setter so the next getResultSet() rebuilds the text and re-executes.
	 */
	private boolean sqlDirty = true;	// force execute if SQL command changed
	private boolean executed = false;
	


	private Vector tableLinks = new Vector();	// of DbTableLink
	private Vector columns = new Vector();		// of DbCompCol

	private JdbcDatabase db;

	private Statement stmt = null;
	private ResultSet rs = null;

	private String whereClause = ""; 
	private String orderBy = "";
	private String groupBy = "";
	private String havingClause = ""; 

	
	
	private boolean isDistinct = false;	
	
	/**
	 * Range 0..2, enforced by setQlfOpt(); passed to DbTableLink to choose how table names are
	 * qualified.
	 */
	private int qlfOpt = 0;

   /**
    * Searchs this object for specific table at index in the table list
    * @param index the index of the table in the table list
    * @return the table link object at that index, or null if there is none
    */
	public DbTableLink getTableByIndex(int index)
	{	try
		{	return (DbTableLink)tableLinks.elementAt(index);
		}
		catch (Exception E)
		{	return null;
		}
	}

	/**
	 * Appends a table link object.
	 * @param table the table link object to be appended
	 */
	public void appendTable(DbTableLink table)
	{	
		sqlDirty = true;
		tableLinks.addElement(table);
	}


	/**
	 * Appends a computed column.
	 * @param col the computed column to be appended
	 */
	public void appendTable(DbCompCol col)
	{
		sqlDirty = true;	
		columns.addElement(col);
	}


	
	/**
	 * Sets whether the query selects DISTINCT rows.
	 * @param isDistinct true to select distinct rows
	 */
    public void setDistinct(boolean isDistinct)
    {
    	this.isDistinct = isDistinct;
    	sqlDirty = true;
	}

	/**
	 * Set the WHERE clause of this query. If the parameter is null, the WHERE clause
	 * of this query is set to be an empty.
	 * @param clause the WHERE clause
	 */
	public void setWhereClause(String clause)
	{	
		sqlDirty = true;
		if( clause == null)
			this.whereClause = "";
		else
			this.whereClause = clause;
	}

	/**
	 * Gets the where clause
	 * @return the where clause
	 */
	public String getWhereClause()
	{	return whereClause;
	}
    
    
	/**
	 * Set the ORDER BY clause of this query. If the parameter is null, the ORDER BY clause
	 * of this query is set to be an empty.
	 * @param orderBy the ORDER BY clause
	 * 
	 */
	public void setOrderByClause(String orderBy)
	{	
		sqlDirty = true;
		
		if( orderBy == null)
			this.orderBy = "";
		else
			this.orderBy = orderBy;
		
	}
    
	
	/**
	 * Set the GROUP BY clause of this query. If the parameter is null, the GROUP BY clause
	 * of this query is set to be an empty.
	 * @param groupBy the string to be set
	 */
	public void setGroupByClause(String groupBy)
	{  
		sqlDirty = true;

		if( groupBy == null)
			this.groupBy = "";
		else
			this.groupBy = groupBy;

	}

	/**
	 * Set the HAVING clause of this query. If the parameter is null, the HAVING clause
	 * of this query is set to be an empty.
	 * @param h the string to be set
	 */
	public void setHavingClause(String h)
	{	
		sqlDirty = true;
		if( h == null)
			havingClause = "";
		else
			havingClause = h;		
    }

	/**
	 * Set the JoinsIntf object. A JoinsIntf object is requared if this Query
	 * contains JOIN.
	 * @param joins the JoinIntf.
	 * 
	 */
	public void setJoinsIntf(JoinsIntf joins)
	{	
		sqlDirty = true;
		this.joins = joins;
	}
	
	/**
	* Sets the SQL statment of this object.
	* @param sqlStatement the sql statement
	*/
	public void setSqlStatement(String sqlStatement)
	{	sqlText = sqlStatement;
		sqlDirty = true;
	}
	
	/**
	 * Gets the SQL statement which represent this object.
	 * This SQL statement can be retreive data from database/
	 * @return the SQL statment
	 */
	public String  getSqlStatement()
	{	
		// A file query is never generated; its text is returned exactly as set.
		if ( ! isFileQuery )
		{
			if (sqlDirty)
			{	String tableClause = "",  tableAlias = "", cols="", joinConditons="";
		
				StringBuffer sqlStatment = new StringBuffer();
				sqlStatment.append("SELECT ");
				if( isDistinct ) sqlStatment.append("DISTINCT ");

				if (joins == null)
				{	//the original simple join procedure
					int toCnt = tableLinks.size();
				
					for (int i=0; i < toCnt; i++)
					{	DbTableLink tOut = (DbTableLink)tableLinks.elementAt(i);
						Vector cols1 = tOut.getColumnsVector();

						tableAlias = tOut.getQaulifiedName(qlfOpt);
						
						// Each table and column is followed by " ,"; after the loop a single
						// character is cut. For example, tables A and B give "A ,B ," and then "A
						// ,B ".
						tableClause += tOut.getTableRef(qlfOpt) + " ,";
						int count = cols1.size();
						for (int j = 0; j < count; j++)
						{
							String colName = (String)cols1.elementAt(j);

							colName = DbQuery.quotedWhenNeed(colName, strExtraNameChar, strQuoteChar,strExtraKeywords);
							sqlStatment.append(tableAlias);
							sqlStatment.append(".");
							sqlStatment.append(colName) ;
							sqlStatment.append(" ,");
						}

					}

					// The cut runs only when at least one table exists, so an empty table list
					// leaves both strings untouched.
					if (toCnt > 0)
					{	sqlStatment.setLength(sqlStatment.length()-1);
						tableClause = tableClause.substring(0, tableClause.length() - 1);
					}
				}
				else
				{	//the join procedure
					// With joins, the joined tables come after the non-joined tables in FROM, and
					// their conditions are ANDed into WHERE.
					cols = joins.getJoinedTables();
					joinConditons = joins.getSelfJoinConditions();
					tableClause = joins.getNon_JoinedTables();
					sqlStatment.append(joins.getSelectedColumns());
				}

				// the auto generated column
				int ccnt = columns.size();
				String colName ="";
				String colAlis ="";

				for (int i = 0; i < ccnt; i++) 
				{
					DbCompCol col = (DbCompCol)columns.elementAt(i);
					colName = col.getExpression();
					
					if( colName != null && colName.trim().length() > 0 )
					{
						// 7 is the length of "SELECT "; a comma is added only when the buffer
						// already holds more than that.
						if( sqlStatment.length() > 7 )
						sqlStatment.append(",");
						sqlStatment.append(colName.trim() );
					
						colAlis = col.getName();
						if(colAlis != null && colAlis.trim().length() > 0 )
						{
							colAlis = DbQuery.quotedWhenNeed( colAlis.trim(), strExtraNameChar, strQuoteChar,strExtraKeywords);
							sqlStatment.append(" AS ");
							sqlStatment.append( colAlis );
						}
					
					}
					
					
				}

				sqlStatment.append(" FROM ");
				sqlStatment.append(tableClause);
				if (cols.length() != 0)
				{
					if (tableClause.length() != 0)
					{
						sqlStatment.append(",");
					}
					sqlStatment.append(cols);
				}

				// The user WHERE text comes first; join conditions are appended in parentheses
				// after " AND ".
				boolean noWhere = whereClause.equals("");
				boolean noJoinConditions = joinConditons.equals("");

				if (!noWhere || !noJoinConditions)
				{
					sqlStatment.append(" WHERE ");
					if (!noWhere)
					{
						sqlStatment.append(whereClause);
						if (!noJoinConditions)
						{
							sqlStatment.append(" AND (");
							sqlStatment.append(joinConditons);
							sqlStatment.append(") ");
						}

					}
					else if (!noJoinConditions)
					{
						sqlStatment.append(joinConditons);
					}

				}
		
				// The clauses are appended in SQL grammar order: GROUP BY, then HAVING, then ORDER
				// BY.
				if (!groupBy.equals(""))
				{
					sqlStatment.append(" GROUP BY ");
					sqlStatment.append(groupBy);
				}

				if (!havingClause.equals(""))
				{
					sqlStatment.append(" HAVING ");
					sqlStatment.append(havingClause);
				}

				if (!orderBy.equals(""))
				{
					sqlStatment.append(" ORDER BY ");
					sqlStatment.append(orderBy);
				}
				
				sqlText = sqlStatment.toString();
				// The cached text is reused until a setter marks the query dirty again.
				sqlDirty = false;
				executed = false;
				
				if (JDebug.DEBUG)
					JDebug.OUTMSG("SQL statment", this.getClass().getName(), sqlText, 1);
				
				return sqlText;
			}
		}
		return sqlText;
	}
	

	private void execute() throws SQLException, ClassNotFoundException
	{	closeStmt();
		String sqlStatement = getSqlStatement();
		// With no database, nothing runs and rs stays null.
		if (db !=  null)
		{	Connection conn = db.getConnection();
			if (conn == null)
			{	db.connect();
				conn = db.getConnection();
			}
			if (conn != null)
			{	stmt = conn.createStatement();
				rs = stmt.executeQuery(sqlStatement);
				executed = true;
			}
		}
	}
	
	
	/**
	 * Close failures are only logged, so execute() always starts from a cleared statement.
	 */
	private void closeStmt()
	{	if (rs != null)
		{	try
			{	rs.close();
			}
			catch (Throwable t)
			{	JDebug.WARNING(t);
			}
			rs = null;
		}

		if (stmt != null)
		{	try
			{	stmt.close();
			}
			catch (Throwable t)
			{	JDebug.WARNING(t);
			}
			stmt = null;
		}
	}

	/**
	 * Gives the ResultSet of this object.
	 * @return the corresponding ResultSet
	 */
	public ResultSet getResultSet() throws SQLException, ClassNotFoundException
	{   if(  sqlDirty || false == executed )	
			execute();
			
			return rs;
	}
	
	
	public static String quotedWhenNeed(String exp, String strExtraNameChar, String strQuoteChar,String strExtraKeywords)
	{		
		return DbTools.quotedWhenNeed(exp, strExtraNameChar, strQuoteChar,strExtraKeywords);		
	}
	
	
	public static boolean canCastAsSQLIdentifier(String ins,String strExtraNameChar)
	{   
		
		return DbTools.canCastAsSQLIdentifier(ins, strExtraNameChar);
	}
	
	public void setQlfOpt(int qlfOpt)
	{
		sqlDirty = true;
		// Values outside 0..2 silently become 0.
		if( qlfOpt >= 0 && qlfOpt <= 2)
			this.qlfOpt = qlfOpt;
		else
			this.qlfOpt = 0;
		
	}
	
	
	
	public void setFileQueryId()
	{
		this.isFileQuery = true;
	}
	
	
	public int getQlfOpt()
	{
		return qlfOpt;
	}
	
	private JoinsIntf joins = null;
}
