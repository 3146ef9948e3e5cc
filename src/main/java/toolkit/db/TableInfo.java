package toolkit.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.universe.UDebug;

import toolkit.db.gui.MappingSQLType;

/**
 * Container class used to pass table information back to the caller.
 */
public class TableInfo
{

    /**
     * getColumns(Connection) turns an empty qualifier or owner into null in these fields.
     */
    private String qualifier = null;
    private String owner = null;
    private String strTableName = null;
    private int iType;

    private Vector columns = null;
    private Vector spareColumns = null;

    /**
     * Construct the table information using supplied table data.
     * 
     * @param strTable
     *            The name of the table.
     * @param iType
     *            The type of table this is.
     */
    public TableInfo ( final String qualifier, final String owner,
      final String strTable, final int iType )
    {

        this.qualifier = qualifier;
        this.owner = owner;
        strTableName = strTable;
        this.iType = iType;

    }

    public String getTableName()
    {
        return strTableName;
    }

    public int getTableType()
    {
        return iType;
    }

    public String getOwnerName()
    {
        return owner;
    }

    public Vector getColumns()
    {
        return columns;
    }

    /**
     * getColumns. Gets the columns and the metadata from the supplied
     * connection.
     * 
     * @param jdbcConn
     *            The connection we will work with.
     * @return Vector
     * @exception java.sql.SQLException
     *                thrown.
     */
    public Vector getColumns ( final Connection jdbcConn )
      throws SQLException
    {

        DatabaseMetaData dmd = jdbcConn.getMetaData();

        // An empty qualifier or owner is treated as not specified.
        if ( qualifier != null )
        {
            if ( qualifier.length() == 0 )
            {
                // The field itself is changed, so getQualifierName and getOwnerName return null
                // afterwards, not the empty string.
                qualifier = null;
            }
        }
        if ( owner != null )
        {
            if ( owner.length() == 0 )
            {
                owner = null;
            }
        }

        // The InterClient driver gets an explicit column wildcard.
        String sSearchCols = null;
        // Any other driver is queried with a null column pattern first.
        if ( dmd.getDriverName().equals ( "InterClient" ) )
        {
            UDebug.OUTMSG ( JResource.getDebugMsg ( "JDBC" ), getClass().getName(),
              JResource.getDebugMsg ( "JDBC0" ) );
            sSearchCols = "%";
        }

        ResultSet rs = dmd.getColumns ( qualifier, owner, strTableName,
          sSearchCols );

        DbColDesc dbi;
        // Replaced on every call. getColumns() returns the list from the last fetch, or null if no
        // fetch has run.
        columns = new Vector();
        boolean bNext = rs.next();
        // An empty first result is retried with "%", which matches every column name. If that also
        // finds nothing, the result is an empty vector, not null.
        if ( !bNext )
        {
            // try with a column wildcard
            rs.close();
            rs = dmd.getColumns ( qualifier, owner, strTableName, "%" );
            bNext = rs.next();
        }

        while ( bNext )
        {
            // Indices follow the JDBC getColumns layout: 4 COLUMN_NAME, 5 DATA_TYPE, 7
            // COLUMN_SIZE, 9 DECIMAL_DIGITS, 11 NULLABLE. A SQL NULL in an int column reads as 0.
            String sCol = rs.getString ( 4 ).trim(); // Column Name
            int iCol = rs.getInt ( 5 ); // Column Type
            int iPrec = rs.getInt ( 7 ); // Precision
            int iScale = rs.getInt ( 9 ); // Scale
            int iNull = rs.getInt ( 11 );// Nullable

            dbi = new DbColDesc ( sCol, MappingSQLType.mapColType ( iCol ),
              iPrec, iScale, iNull );
            columns.addElement ( dbi );
            bNext = rs.next();

        } // END while rs has more

        rs.close();
        return columns;

    } // END getColumns()

    public String getQualifierName()
    {
        return qualifier;
    }

} // END class TableInfo
