/*
 * Builds a JDBC escape call of the form {call name(?,...)} for one stored procedure and runs it
 * through a CallableStatement. prepareSQLStatement assembles the text from the procedure name,
 * optional catalog and schema qualifiers and one placeholder per entry in vecParams;
 * prepareParameter then checks every IN value, binds each one by parsing its string value for its
 * SQL type, and registers the OUT parameters. getResultSet calls execute only while
 * statementPrepared is false, and execute sets that flag only when the call returned a result set.
 * setParameter, setNamePatten and closeStmt clear the flag, so the next getResultSet runs the call
 * again.
 */
package jet.connect;

import guitools.toolkit.JDebug;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import toolkit.db.DateTimeFormat;
import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;
import toolkit.db.ProcInfo;
import toolkit.db.ProcParaInfo;
import toolkit.db.SqlSupportInfo;
import toolkit.db.gui.JdbcDatabase;

/**
 * Handles SQL stored procedure.
 * Typical usage:
 * <ol>
 * <li> Create an instance of DbProcedure.
 * <li> Set parameters using setParameter().
 * <li> Execute the procedure by calling getResultSet().
 * <li> Process the result.
 * </ol>
 *
 */
public class DbProcedure
{	private JdbcDatabase db;

	/**
	 * The statement and result set belong to this object; closeStmt closes both and sets them to
	 * null before each new execution.
	 */
	CallableStatement callStmt = null;
	ResultSet rs = null;
	
	String catalog;
	String schema;
	String strName;		//procedure name
	Vector vecParams;
	/**
	 * At 0 the call uses the bare name, at 1 it adds the schema, and at 2 it adds the catalog and
	 * the schema, each only when the matching support flag is true.
	 */
	int namePattern = 0;
	DateTimeFormat dateTimeFormat = null;
	
	String strExtraNameChar = "";
	String strExtraKeywords = ""; 
	String qualifierSeparator = ".";
	String sQuoteChar = "\"";
	boolean bSuppCatInProc = false;
	boolean bSuppSchInProc = false;
	
	String sqlText = null;
	/**
	 * True only after an execution that returned a result set, so getResultSet hands back the
	 * cached rs instead of running the call again.
	 */
	boolean statementPrepared = false;
	
	
	/**
	 * Written only when an execution returned no result set, so it keeps its earlier value after a
	 * run that did.
	 */
	int updateCount;


	/**
	* Closes database connection.
	*/
	public void close() throws SQLException
	{	closeStmt();
		// The statement and result set are closed first, and any SQLException from that
		// propagates; a failure while disconnecting is only logged.
		if (db != null && db.getConnection() != null)
		{	try
			{	db.disconnect();
			}
			catch (Throwable t)
			{	JDebug.WARNING(t);
			}
		}
	}
	
	public void setNamePatten(int namePattern)
	{   this.namePattern = namePattern;
		// Clearing the flag makes the next getResultSet rebuild the text with the new pattern and
		// run it again.
		statementPrepared = false;
	}

	/**
	* Gets SQL statement.
	* @return the SQL statement, or null if it cannot be prepared
	*/
	public String getSqlStatement() 
	{   if( sqlText == null ||  !statementPrepared )
		{
			try{
				// Rebuilds whenever the flag is false, and the flag is set only by a run that
				// returned a result set, so most calls rebuild; an SQLException yields null
				// instead of a thrown error.
				prepareSQLStatement();
			} catch(SQLException e)
			{
				return null;
			}
			
			
		}
		
		return sqlText;
	}
	

	/**
	 * Execute the procedure using current parameters.
	 */
	protected void execute() throws SQLException, ClassNotFoundException, ParameterFormatInvalid
	{	closeStmt();
		// The text is rebuilt before every run, so changes to the name pattern, the parameter
		// vector or the support settings take effect.
		prepareSQLStatement(); 
		
		Connection conn = db.getConnection();
		// Connects lazily; if there is still no connection afterwards, nothing runs and rs stays
		// null.
		if( conn == null)
		{
			db.connect();
			conn = db.getConnection();
		}
		
		if( conn != null )
		{
			callStmt = conn.prepareCall(sqlText);
			prepareParameter();
			// execute() returns true only when the first result is a ResultSet, and only then is
			// the statement marked as prepared.
			if(callStmt.execute() )
			{
				rs = callStmt.getResultSet();
				statementPrepared = true;
			}
			else{
			    updateCount = callStmt.getUpdateCount();

				if (JDebug.DEBUG)
					JDebug.OUTMSG("Returned result:", this.getClass().getName(), "No ResultSet returned.  The update count is " + updateCount + ".", 1);
			}
		}
	}
	
	public int getUpdateCount()
	{
		return updateCount;
	}
	
	
	
	
	public DbProcedure(JdbcDatabase db, String catalog, String schema, String strName, Vector vecParams, int namePattern, DateTimeFormat dateTimeFormat)
	{	this.db = db;
		this.catalog = catalog;
		this.schema = schema;
		this.strName = strName;
		this.vecParams = vecParams;
		this.namePattern = namePattern; 
		this.dateTimeFormat = dateTimeFormat;
	}

	
	
	public DbProcedure(JdbcDatabase db, ProcInfo procInfo, int namePattern, DateTimeFormat dateTimeFormat)
	{	this( db, procInfo.getCatalog(), procInfo.getSchema(), procInfo.getName(), procInfo.getParameters(), namePattern , dateTimeFormat );
	}
	
	
	protected void prepareSQLStatement() throws SQLException
    {	
		// An empty separator from the support info falls back to a dot.
		if(qualifierSeparator.equals("") )
			qualifierSeparator = ".";
		int parCount = vecParams.size();
		String tableRef;
		sqlText = "{call ";
		
		tableRef = "";
		// With catalog c, schema s, name p, namePattern 2, both support flags true and two
		// parameters, the result is {call c.s.p(?,?)}; the catalog is followed by
		// qualifierSeparator, but the schema always by a dot.
		if (bSuppCatInProc && catalog != null && namePattern == 2) {
			tableRef = tableRef + DbTools.quotedWhenNeed(catalog, strExtraNameChar, sQuoteChar, strExtraKeywords) + qualifierSeparator;
		}
		if (bSuppSchInProc && schema != null && (namePattern == 1 || namePattern == 2)) {
			tableRef = tableRef + DbTools.quotedWhenNeed(schema, strExtraNameChar, sQuoteChar, strExtraKeywords) + ".";
		}
		tableRef = tableRef + DbTools.quotedWhenNeed(strName, strExtraNameChar, sQuoteChar, strExtraKeywords);
		
		sqlText = sqlText + tableRef;


		String values = "";
		
		// There is one placeholder for every parameter, IN and OUT alike, so vecParams must list
		// all of them.
		for (int j = 0; j < parCount; j++) 
			values = values + ",?";
		
		if (!values.equals( "")) {
			// substring(1) drops the leading comma; with no parameters the text is {call p} with
			// no parentheses.
			sqlText = sqlText + "(" + values.substring(1) + ")";
		}
		
		sqlText = sqlText + "}";
		
		if (JDebug.DEBUG)
			JDebug.OUTMSG("SQL statment", this.getClass().getName(), sqlText, 1);
    }
		
	
	
    protected void closeStmt() throws SQLException
	{	statementPrepared = false;
		if (rs != null)
		{	rs.close();
			rs = null;
		}
		if (callStmt != null)
		{	callStmt.close();
			callStmt = null;
		}
	}
	
	

	protected void prepareParameter() throws SQLException, ParameterFormatInvalid
    {	
		ProcParaInfo pInfo = null;
		int count = vecParams.size();
		
		// The first pass collects every invalid IN parameter, so the single exception lists them
		// all and nothing is bound when any is invalid.
		ParameterFormatInvalid pi = new ParameterFormatInvalid();
		
		for (int i = 0; i < count; i++) 
		{
			pInfo = (ProcParaInfo)vecParams.elementAt(i);
			if( pInfo.isINParameter() )
			{
				if( ! pInfo.isValueValid( dateTimeFormat) )
					pi.add(pInfo);
				
			}
				
		}
		
		if(pi.hasInvalidParameter() )
			throw pi;
		
		
		int type;
		int index;
		
		
		for (int i = 1; i <= count; i++) 
		{
			pInfo = (ProcParaInfo)vecParams.elementAt(i-1);
			// Binding uses the index stored in each ProcParaInfo, not the loop position, so the
			// vector order need not match the placeholder order.
			index = pInfo.getIndex();
			if( pInfo.isINParameter() )
			{
				try
				{
					switch( pInfo.getSQLType() )
					{
						case java.sql.Types.BIT:
							// Only the exact string 1 binds true; any other value, such as true,
							// binds false.
							callStmt.setBoolean(index, pInfo.getValue().equals("1") );
							break;
							
						case java.sql.Types.TINYINT:
							callStmt.setByte(index, Byte.parseByte(pInfo.getValue()) );
							break;
							
						case java.sql.Types.SMALLINT:
							callStmt.setShort(index, Short.parseShort(pInfo.getValue()) );
							break;
						case java.sql.Types.INTEGER: 
							callStmt.setInt(index, Integer.parseInt(pInfo.getValue()) );
							break;
							
						case java.sql.Types.BIGINT:
							callStmt.setLong(index, Long.parseLong(pInfo.getValue()) );
							break;
							
						case java.sql.Types.DECIMAL:
						case java.sql.Types.NUMERIC:
							callStmt.setBigDecimal(index, new BigDecimal(pInfo.getValue()) );
							break;
							
						case java.sql.Types.FLOAT:
						case java.sql.Types.DOUBLE:	
							callStmt.setDouble(index, Double.parseDouble(pInfo.getValue()) );
							break;
							
						case java.sql.Types.REAL:
							callStmt.setFloat(index, Float.parseFloat(pInfo.getValue()) );
							break;
							
						case java.sql.Types.CHAR	:
						case java.sql.Types.VARCHAR:
						case java.sql.Types.LONGVARCHAR:
							callStmt.setString(index, pInfo.getValue() );
							break;

						case java.sql.Types.BINARY 		:
						case java.sql.Types.VARBINARY	:
						case java.sql.Types.LONGVARBINARY:
							// String.getBytes() uses the platform default charset, so the bytes
							// sent depend on the running JVM.
							callStmt.setBytes(index, pInfo.getValue().getBytes() );
							break;
							
						case java.sql.Types.DATE:


							Date utilDate0;
							// The pattern comes from dateTimeFormat, so that object must be
							// non-null whenever a DATE, TIME or TIMESTAMP IN parameter is present.
							SimpleDateFormat df0 = new SimpleDateFormat(dateTimeFormat.getDateFormat()  );
							
							utilDate0 = df0.parse(pInfo.getValue() );
							
							callStmt.setDate(index, new java.sql.Date(utilDate0.getTime() ) );

							break;

						case java.sql.Types.TIME:
							
							Date utilDate1;
							SimpleDateFormat df1 = new SimpleDateFormat( dateTimeFormat.getTimeFormat() );

							utilDate1 = df1.parse(pInfo.getValue() );

							callStmt.setTime(index, new Time(utilDate1.getTime()) );
							
							break;


						case java.sql.Types.TIMESTAMP:
							
							Date utilDate2;

							SimpleDateFormat df2 = new SimpleDateFormat(dateTimeFormat.getTimestampFormat() );
							
							utilDate2 = df2.parse(pInfo.getValue() );

							callStmt.setTimestamp(index, new Timestamp(utilDate2.getTime() ) );
							
							break;
					
							
							
							
					}
						
					
				}catch(NumberFormatException ex)
				{
				}catch( IllegalArgumentException ex)
				{
				}catch(ParseException ex)
				{
				
				}
			}

			// Out put parameter
			if(pInfo.isOUTParameter() )
			{
				// A parameter that is both IN and OUT is bound in the block above and registered
				// here as well.
				type = pInfo.getSQLType();
				
				switch( type)
				{
					case java.sql.Types.DECIMAL:
					case java.sql.Types.NUMERIC:
						// DECIMAL and NUMERIC are registered with their scale so the driver
						// returns the value with that many fraction digits.
						callStmt.registerOutParameter(index, type, pInfo.getScale() );
						break;

					case java.sql.Types.BIT:
					case java.sql.Types.TINYINT:
					case java.sql.Types.SMALLINT:
					case java.sql.Types.INTEGER: 
					case java.sql.Types.BIGINT:
					case java.sql.Types.FLOAT:
					case java.sql.Types.DOUBLE:
					case java.sql.Types.REAL:
					case java.sql.Types.CHAR:
					case java.sql.Types.VARCHAR:
					case java.sql.Types.LONGVARCHAR:
					case java.sql.Types.DATE:
					case java.sql.Types.TIME:
					case java.sql.Types.TIMESTAMP:
					case java.sql.Types.BINARY :
					case java.sql.Types.VARBINARY:
					case java.sql.Types.LONGVARBINARY:
						callStmt.registerOutParameter(index, type );
						break;
						
					default:
						// Any SQL type not listed above is registered as Types.OTHER.
						callStmt.registerOutParameter(index, java.sql.Types.OTHER );
						break;
				}
			}
		}
    }
	

	public ResultSet getResultSet() throws SQLException, ClassNotFoundException, ParameterFormatInvalid
	{	if( !statementPrepared )
			execute();
		
		// This is null when the last run returned an update count or no connection could be made.
		return rs;
	}
	
	
	
	/**
	 * Copies the database's quoting and qualifier rules; they are used only from the next
	 * prepareSQLStatement onward.
	 */
	public void getSupportInfo(SqlSupportInfo supportInfo) {
		qualifierSeparator = supportInfo.getQualifierSeparator();
		strExtraNameChar = supportInfo.getExtraNameChar();
		strExtraKeywords = supportInfo.getExtraKeywords();
		sQuoteChar = supportInfo.getQuoteChar();
		bSuppCatInProc = supportInfo.supportsCatalogsInProcedureCalls();
		bSuppSchInProc = supportInfo.supportsSchemasInProcedureCalls();
	}
	
	
    public void setParameter(Vector vecParams)
    {  statementPrepared = false;
 	   // The new vector sets both the placeholder count and the values bound on the next
 	   // execution.
 	   this.vecParams = vecParams;
    }
}
