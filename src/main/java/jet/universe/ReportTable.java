/*
 * Writes a catalog of report documents into a database table over JDBC. createTable builds a
 * ten-column table in which every column uses the type the driver reports for VARCHAR. If the drop
 * flag is set, it drops the table first. insertValues then writes one row per JetUReportDoc with a
 * reused prepared statement. The table name and drop flag must be set before createTable.
 * isTableExist lets a caller check the catalog metadata before choosing whether to drop.
 */
package jet.universe;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

public class ReportTable
{
		public static String reportName         = "ReportName";
		public static String description		= "Description";
		public static String filename			= "Filename";
		public static String type               = "FileType";
		public static String queryName 			= "QueryName";
		public static String author             = "Author"; 
		public static String keywords 			= "Keywords";
		public static String lastModifiedTime   = "LastModifiedTime" ;
		public static String lastPrintTime 		= "LastPrintTime";
		public static String lastRunTime        = "LastRunTime";

		/**
		 * Matches the ten columns in prepareTableSQL and the ten placeholders in prepareInsertSQL.
		 */
		public static int columnCount = 10;
		
		Connection connection = null;
		String strTableName = "";
		Vector reportDocs ;

		/**
		 * Empty until getTypeInfo finds a match. If no driver type matches, the column definitions
		 * have no type name.
		 */
		String typeName ="";
		String typeLengthSuffix = "";

		boolean dropFlag = false;
		/**
		 * Length used in the type suffix when the driver reports create parameters, giving
		 * "(100)".
		 */
		public static int LENGTH = 100;

		/** insert record into report table .*/
		public void insertValues() throws SQLException
		{
			// The insert names no columns, so parameter indexes 1 to 10 must follow the column
			// order in prepareTableSQL.
			String sql = prepareInsertSQL();
		    PreparedStatement pst = connection.prepareStatement(sql);
			try
			{
			int iSize = reportDocs.size();
			JetUReportDoc doc = null;

			for (int i =0; i< iSize; i++)
			{
				doc = (JetUReportDoc)reportDocs.elementAt(i);
				pst.setString(1, doc.getName() );
				pst.setString(2, doc.getDesc() );
				pst.setString(3, doc.getFile() );
				pst.setString(4, doc.getType() );
				pst.setString(5, doc.getQueryName() );
				pst.setString(6, doc.getAuthor() );
				pst.setString(7, doc.getKeywords() );
				pst.setString(8, doc.getLastModifiedTimeString() );
				pst.setString(9, doc.getLastPrintTimeString() );
				pst.setString(10, doc.getLastRunTimeString() );
				
				// One executeUpdate per document with no batching. Rows before a failing one stay
				// written unless the connection's transaction is rolled back.
				pst.executeUpdate();
			}
			}
			finally
			{
				// Closes the statement even when an insert throws.
				pst.close();
			}
		}

		public String prepareInsertSQL()
		{
		   	StringBuffer sqlBuf = new StringBuffer();
		    sqlBuf.append( "insert into ");
			sqlBuf.append( strTableName );
			sqlBuf.append( " values( ?,?,?,?,?,?,?,?,?,?)" );
			return sqlBuf.toString();
		}
		
		public ReportTable(Connection con, Vector v )
		{
			connection = con;
			reportDocs = v;
		}
		

		public void setDropFlag(boolean b)
		{
			dropFlag =b;
		}

		public void setTableName(String table)
		{
			strTableName = table;
		}


	
		/** create the report catalog table. build up table structure.
		 */
		public void createTable() throws SQLException
		{
			// dropTable throws if the table is missing, and that aborts createTable. Set the drop
			// flag only when isTableExist returns true.
			if ( dropFlag )
			{
				dropTable();
			}

		   	String sql = prepareTableSQL();
			Statement stat = connection.createStatement();
			try
			{
				stat.executeUpdate(sql);
			}
			finally
			{
				stat.close();
			}
		}

		public String prepareTableSQL()throws SQLException
		{

			
			// Must run before the buffer is built, because it fills typeName and typeLengthSuffix.
			getTypeInfo(Types.VARCHAR ); // GetVarType 

		   	StringBuffer sqlBuf = new StringBuffer();
		    sqlBuf.append( "Create table ");
			sqlBuf.append( strTableName );
			sqlBuf.append( " ( ");


			// With a driver that reports "VARCHAR" with create parameters, each column reads, for
			// example, "ReportName  VARCHAR(100),", and the last one has no trailing comma.
			sqlBuf.append( reportName );
			sqlBuf.append( "  " );
			sqlBuf.append( typeName );
			sqlBuf.append( typeLengthSuffix );
			sqlBuf.append( ",");

			sqlBuf.append( description );
			sqlBuf.append( "  " );
			sqlBuf.append( typeName );
			sqlBuf.append( typeLengthSuffix );
			sqlBuf.append( ",");

			sqlBuf.append( filename );
			sqlBuf.append( "  " );
			sqlBuf.append( typeName );
			sqlBuf.append( typeLengthSuffix );
			sqlBuf.append( ",");

			sqlBuf.append( type );
			sqlBuf.append( "  " );
			sqlBuf.append( typeName );
			sqlBuf.append( typeLengthSuffix );
			sqlBuf.append( ",");

			sqlBuf.append( queryName );
			sqlBuf.append( "  " );
			sqlBuf.append( typeName );
			sqlBuf.append( typeLengthSuffix );
			sqlBuf.append( ",");

			sqlBuf.append( author );
			sqlBuf.append( "  " );
			sqlBuf.append( typeName );
			sqlBuf.append( typeLengthSuffix );
			sqlBuf.append( ",");

			sqlBuf.append( keywords );
			sqlBuf.append( "  " );
			sqlBuf.append( typeName );
			sqlBuf.append( typeLengthSuffix );
			sqlBuf.append( ",");

			sqlBuf.append( lastModifiedTime );
			sqlBuf.append( "  " );
			sqlBuf.append( typeName );
			sqlBuf.append( typeLengthSuffix );
			sqlBuf.append( ",");

			sqlBuf.append( lastPrintTime );
			sqlBuf.append( "  " );
			sqlBuf.append( typeName );
			sqlBuf.append( typeLengthSuffix );
			sqlBuf.append( ",");

			sqlBuf.append(lastRunTime);
			sqlBuf.append( "  " );
			sqlBuf.append( typeName );
			sqlBuf.append( typeLengthSuffix );
			
			
			
			sqlBuf.append(" )" );
			return sqlBuf.toString();
		}
	
		/* get data type info */
		public void getTypeInfo(int iTypesVal)throws SQLException
		{
			// In JDBC type-info rows, column 1 is TYPE_NAME, column 2 is DATA_TYPE and column 6 is
			// CREATE_PARAMS. The first row whose DATA_TYPE matches is used.
			ResultSet rs  = connection.getMetaData().getTypeInfo();

			int    iDataType;
			String	strTempTypeName = "";

			while(rs.next())
			{
				strTempTypeName = rs.getString(1);
				iDataType = (int) rs.getShort(2);
				String strCreateParms = rs.getString(6);

				if (iDataType == iTypesVal)
				{
					typeName = strTempTypeName;
					if (strCreateParms != null)
					{
						typeLengthSuffix = "(" + LENGTH + ")";
					}
					break;
				}
			}
			rs.close();
		}

		/**
		* check to see if the report table exists
		*/
		public boolean isTableExist()throws SQLException
		{
			boolean bExist = false;
			// Lists all tables with the "%" pattern. Column 3 of each row is TABLE_NAME, compared
			// ignoring case.
			ResultSet rs = connection.getMetaData().getTables( null,null,"%",null);
			String tableName = "";
			while ( rs.next() )
			{
				tableName = rs.getString(3);

				if (tableName.equalsIgnoreCase( strTableName ) )
				{
					bExist = true;
					break;
				}
			}
			rs.close();
			return bExist;
		}
		
		/** drop table */
		public void dropTable()throws SQLException
		{
		   	StringBuffer sqlBuf = new StringBuffer();
		    sqlBuf.append( "drop table ");
			sqlBuf.append( strTableName );
			
			String sql = sqlBuf.toString();
			Statement stat = connection.createStatement();
			try
			{
				stat.executeUpdate(sql);
			}
			finally
			{
				stat.close();
			}
		}


}
