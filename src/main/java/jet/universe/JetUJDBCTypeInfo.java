package jet.universe;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * One row of DatabaseMetaData.getTypeInfo(), kept with the support information of a JDBC
 * connection.
 */
public class JetUJDBCTypeInfo extends JetObject
{
    public JetString TypeName = new JetString(this, "TypeName");
    public JetNumber DataType = new JetNumber(this, "DataType");
    public JetNumber Precision = new JetNumber(this, "Precision");
    public JetBoolean CaseSensitive = new JetBoolean(this, "CaseSensitive");
    public JetNumber Searchable = new JetNumber(this, "Searchable");

    public JetUJDBCTypeInfo()
    {
    }

    /**
     * Reads the current row of a getTypeInfo() result.
     */
    public JetUJDBCTypeInfo(ResultSet rs) throws SQLException
    {
        TypeName.set(rs.getString("TYPE_NAME"));
        DataType.set(rs.getInt("DATA_TYPE"));
        Precision.set(rs.getInt("PRECISION"));
        CaseSensitive.set(rs.getBoolean("CASE_SENSITIVE"));
        Searchable.set(rs.getInt("SEARCHABLE"));
    }
}
