package jet.universe;

import java.sql.Types;

import jet.connect.DbColDesc;

/**
 * The SQL types the report engine can fetch and keep: those jet.connect.DbColumn has a column
 * buffer for.
 */
public class SupportedSQLType
{
    private static final int[] types = {
        Types.BIT, Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT,
        Types.FLOAT, Types.REAL, Types.DOUBLE, Types.NUMERIC, Types.DECIMAL,
        Types.CHAR, Types.VARCHAR, Types.LONGVARCHAR,
        Types.DATE, Types.TIME, Types.TIMESTAMP,
        Types.BINARY, Types.LONGVARBINARY };

    public SupportedSQLType()
    {
    }

    public static boolean isSupported(int sqlType)
    {
        for (int i = 0; i < types.length; i++)
            if (types[i] == sqlType)
                return true;
        return false;
    }

    public static boolean isSupported(DbColDesc colDesc)
    {
        return isSupported(colDesc.getSqlType());
    }
}
