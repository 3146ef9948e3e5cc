/*
 * Wraps a JDBC ResultSet and builds from its metadata a Vector of ColumnInfo entries, one for each
 * result column, in column order. Setting the result set runs the build immediately, and SQL
 * errors come back as LoadUserDataSourceException.
 */
package toolkit.db;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

import jet.datasource.LoadUserDataSourceException;

public class ResultSetInfo
{

    public ResultSetInfo()
    {
        rs = null;
        vecColumns = new Vector();
    }

    public void setResultSet(ResultSet rs)
        throws LoadUserDataSourceException
    {
        this.rs = rs;
        buildColumnInfos();
    }

    public ResultSet getResultSet()
    {
        return rs;
    }

    /**
     * Column indices run from 1 to the column count, as JDBC requires. Entries are appended
     * without clearing, so setting a second result set adds its columns after the first.
     */
    protected void buildColumnInfos()
        throws LoadUserDataSourceException
    {
        try
        {
            ResultSetMetaData rsmd = rs.getMetaData();
            int columnNums = rsmd.getColumnCount();
            for(int i = 1; i <= columnNums; i++)
            {
                ColumnInfo temp = new ColumnInfo(rsmd.getColumnName(i), i, rsmd.getColumnType(i), rsmd.getColumnTypeName(i), rsmd.getPrecision(i), 0, rsmd.getScale(i), 10, rsmd.isNullable(i), "");
                vecColumns.addElement(temp);
            }

        }
        catch(SQLException e)
        {
            // A metadata failure is rethrown with code 0 and the SQL message.
            throw new LoadUserDataSourceException(0, e.getMessage());
        }
    }

    public Vector getColumns()
    {
        return vecColumns;
    }

    public void setColumns(Vector c)
    {
        vecColumns = c;
    }

    public ResultSet rs;
    public Vector vecColumns;
}
