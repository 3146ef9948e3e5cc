package jet.datasource;

import jet.connect.DbColDesc;

/**
 * The description of a column that a user data source (JRResultSet) gives: name, SQL type,
 * precision, scale and nullability.
 */
public class JRColDesc extends DbColDesc {
    public JRColDesc(String colName, int sqlType, int precision, int scale, int nullable) {
        super(colName, sqlType, precision, scale, nullable);
    }
}
