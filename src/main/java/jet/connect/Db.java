/*
 * Maps a java.sql.Types code to the name of that SQL type as text. Each listed constant gives its
 * own name, so near kinds such as FLOAT and REAL, or BINARY and VARBINARY, stay apart; any other
 * code gives a readable fallback instead of failing.
 */
package jet.connect;

import java.sql.Types;

/**
 * Names of the SQL types.
 */
public class Db {
    public static String toTypeString(int sqlType) {
        switch (sqlType) {
        case Types.BIT: return "BIT";
        case Types.TINYINT: return "TINYINT";
        case Types.SMALLINT: return "SMALLINT";
        case Types.INTEGER: return "INTEGER";
        case Types.BIGINT: return "BIGINT";
        case Types.FLOAT: return "FLOAT";
        case Types.REAL: return "REAL";
        case Types.DOUBLE: return "DOUBLE";
        case Types.NUMERIC: return "NUMERIC";
        case Types.DECIMAL: return "DECIMAL";
        case Types.CHAR: return "CHAR";
        case Types.VARCHAR: return "VARCHAR";
        case Types.LONGVARCHAR: return "LONGVARCHAR";
        case Types.DATE: return "DATE";
        case Types.TIME: return "TIME";
        case Types.TIMESTAMP: return "TIMESTAMP";
        case Types.BINARY: return "BINARY";
        case Types.VARBINARY: return "VARBINARY";
        case Types.LONGVARBINARY: return "LONGVARBINARY";
        case Types.NULL: return "NULL";
        case Types.OTHER: return "OTHER";
        // A code not listed, say 12345, gives UNKNOWN(12345).
        default: return "UNKNOWN(" + sqlType + ")";
        }
    }
}
