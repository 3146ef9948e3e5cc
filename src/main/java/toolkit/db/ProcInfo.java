/*
 * Describes one stored procedure of a JDBC connection and loads its details from database
 * metadata. getProcedures lists every procedure the driver reports as ProcInfo objects.
 * fetchProcedureParams then fills vecParams with ProcParaInfo entries for its IN, INOUT and OUT
 * parameters, and fetchProcColumns fills vecColumns from a result set's column metadata. vecParams
 * stays null until it is fetched or set with setParams, and the count methods report that state as
 * -1.
 */
package toolkit.db;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Vector;

import jet.universe.JetUJDBCConnection;

public class ProcInfo extends DataSourceInfo
{
    /**
     * 1-based column positions in the result set of DatabaseMetaData.getProcedures.
     */
    public final static int PROCEDURE_CATALOG = 1;
    public final static int PROCEDURE_SCHEMA = 2;
    public final static int PROCEDURE_NAME = 3;
    public final static int REMARKS = 7;
    public final static int PROCEDURE_TYPE = 8;

    /**
     * 1-based column positions in the result set of DatabaseMetaData.getProcedureColumns.
     * TYPE_NAME shares 7 with REMARKS and PRECISION shares 8 with PROCEDURE_TYPE because they
     * index a different result set.
     */
    public final static int PARAM_NAME = 4;
    public final static int PARAM_TYPE = 5;
    public final static int DATA_TYPE = 6;
    public final static int TYPE_NAME = 7;
    public final static int PRECISION = 8;
    public final static int LENGTH = 9;
    public final static int SCALE = 10;
    public final static int RADIX = 11;
    public final static int NULLABLE = 12;

    /**
     * Same values as the DatabaseMetaData procedure result codes, which getProcedures stores in
     * iType.
     */
    public final static int procedureResultUnknown = 0;
    public final static int procedureNoResult = 1;
    public final static int procedureReturnsResult = 2; // DatabaseMetaData.procedureReturnsResult

    public String strCatalog;
    public String strSchema;
    public String strName;
    public String strRemarks;
    public int iType;

    public Vector vecParams = null;

    public ProcInfo( String catalog, String schema,
                     String name, String remarks,
                     int type )
    {
        this.strCatalog = catalog;
        this.strSchema = schema;
        this.strName = name;
        this.strRemarks = remarks;
        this.iType = type;
    }

    public static Vector getProcedureParams(Connection jConnection, ProcInfo procInfo, DateTimeFormat dtFmt) throws SQLException
    {

    	Vector vt = new Vector( );
        boolean prompt = true;

        DatabaseMetaData dbMetaData = jConnection.getMetaData();

        // Catalog, schema and name select this one procedure, and the "%" pattern matches every
        // parameter name.
        ResultSet rs = dbMetaData.getProcedureColumns( procInfo.getCatalog(),
                                           procInfo.getSchema(),
                                           procInfo.getName(),
                                           "%" ) ;

		// index counts only kept rows, starting from 1. For rows reported as return value, IN and
		// OUT, the IN parameter gets 1 and the OUT parameter gets 2.
		int index = 1 ;
        while( rs.next() )
        {
            String pn = rs.getString( PARAM_NAME );
            int    pt = rs.getInt( PARAM_TYPE );
            // Return-value, result-column and unknown rows are dropped, so the vector holds call
            // parameters only.
            if(  (pt == DatabaseMetaData.procedureColumnIn) ||
                 (pt == DatabaseMetaData.procedureColumnInOut) ||
                 (pt == DatabaseMetaData.procedureColumnOut)
              )
            {
		        // Each entry is created with prompting on. Through the DateTimeFormat constructor,
		        // IN and INOUT entries also get a type default value, which is why dtFmt matters
		        // for date, time and timestamp parameters.
		        vt.addElement( new ProcParaInfo( index ++ , pn, pt,
                         JetUJDBCConnection.mapColType( rs.getInt( DATA_TYPE )),
                         rs.getString( TYPE_NAME ),
                         rs.getInt(PRECISION),
                         rs.getInt(LENGTH),
                         rs.getShort(SCALE),
                         rs.getShort(RADIX),
                         rs.getShort(NULLABLE),
                         prompt, dtFmt ) ) ;
            }
        }
        rs.close( ) ;
        return( vt ) ;
    }

    public boolean hasBinaryParameter() { 
    	if( vecParams == null)
        	return false ;
        ProcParaInfo pi = null;
        int cnt = vecParams.size();
    	for( int i = 0 ; i < cnt ; i++ ) {
        	pi = (ProcParaInfo)( vecParams.elementAt( i )) ;
        	if( pi.isBinaryParameter() )
        		return true;
        }
    	return false;
    }
    
    /**
     * Reads the column description of a result set, not its rows, so the cursor position plays no
     * part. It adds one ProcColumnInfo per column, in column order, numbered from 1.
     */
    public static Vector getProcColumns(ResultSet rsProc) throws SQLException
    {
		Vector vecInfo = new Vector( );
        ResultSetMetaData rsMetaData = rsProc.getMetaData();
        int iCols = rsMetaData.getColumnCount();
        for( int i = 1; i <= iCols; i++ )
        {
            vecInfo.addElement( new ProcColumnInfo( i, rsMetaData.getColumnName(i),
                rsMetaData.getColumnType( i ),
                rsMetaData.getPrecision( i ),
                0,
                rsMetaData.getScale( i ),
                0,
                rsMetaData.isNullable( i ) ) );
        }
        return vecInfo;
    }

    public String getName()
    {
        return strName;
    }
    public void setName(String name)
    {
        strName = name ;
    }

    public String getCatalog()
    {
        return strCatalog;
    }

    public Vector getParameters()
    {
        return vecParams;
    }

    /**
     * -1 means parameters were never loaded; 0 means a procedure with none.
     */
    public int getParamsCount()
    {
        if( vecParams == null)
            return -1;
        else
            return vecParams.size();
    }

    /**
     * INOUT parameters count as IN, and -1 again means vecParams is null.
     */
    public int getINParamsCount()
    {
        if( vecParams != null) {
            ProcParaInfo pi = null;
            int cnt = vecParams.size();
            int count = 0  ;
        	for( int i = 0 ; i < cnt ; i++ ) {
	            pi = (ProcParaInfo)( vecParams.elementAt( i )) ;
                if( pi.isINParameter() ) count++ ;
            }
            return count ;
        } else
            return -1;
    }

    public Vector getColumns()
    {
        return vecColumns ;
    }
    public void setColumns(Vector v)
    {
        vecColumns  = v;
    }

    public void fetchProcedureParams(Connection jConnection, DateTimeFormat dtFmt) throws SQLException
    {
     	vecParams = getProcedureParams( jConnection, this, dtFmt);
    }

    public void fetchProcColumns(ResultSet rs) throws SQLException
    {
        vecColumns = getProcColumns( rs );
    }

    public static Vector getProcedures(Connection jConnection) throws SQLException
    {
		Vector vecProc = new Vector( );
        ResultSet rsProc = null;

        DatabaseMetaData dbMetaData = jConnection.getMetaData();
        
        // for Oracle connections under a Chinese locale, raise the row prefetch size
        if( jConnection.getClass().getName().equals("oracle.jdbc.driver.OracleConnection") && 
        		Locale.getDefault().toString().startsWith("zh")) {
        	// Reflection reaches setDefaultRowPrefetch without compiling against the driver.
        	// getDeclaredMethod finds only methods declared in that exact class. Any failure,
        	// including a missing method, is swallowed, and listing continues with the driver's
        	// default prefetch.
        	Class connClass =  jConnection.getClass();
        	try {
        		Method m = connClass.getDeclaredMethod("setDefaultRowPrefetch", new Class[] {int.class});
        		m.invoke(jConnection, new Object[] {new Integer(300)});
        	}
	        catch (Throwable ex){
	        
	        };
        }

        // Null catalog and schema leave the search unnarrowed by them, and "%" matches every
        // procedure name, so every procedure the driver reports is listed. Parameters are not
        // loaded here.
        rsProc = dbMetaData.getProcedures(null, null, "%");

        while( rsProc.next() )
        {
            // getShort of the type column widens into iType, which holds one of the procedure
            // result codes above.
            vecProc.addElement( new ProcInfo( rsProc.getString( PROCEDURE_CATALOG ),
                rsProc.getString( PROCEDURE_SCHEMA ),
                rsProc.getString( PROCEDURE_NAME ),
                rsProc.getString( REMARKS ),
                rsProc.getShort( PROCEDURE_TYPE ) ) );
        }
        rsProc.close();
        rsProc = null;
        return vecProc;
    }

    public void setParams( Vector v)
    {
        vecParams = v;
    }

    public String getSchema()
    {
        return strSchema;
    }
}
