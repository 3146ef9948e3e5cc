/*
 * Base type for one column of stored rows. Rows are addressed by index, and values move in through
 * updateValue and out through refreshValue. makeDbColumn picks the storage from the descriptor: a
 * constant column, a group column, or a typed buffer sized to the row count. Subclasses define how
 * to write to and read from a data stream.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.Types;

public abstract class DbColumn {
    /**
     * Bit 1 of a row's flag byte; DbColumnBuffer sets it when the row holds a non-null value.
     */
    static byte validBit = 1; // bit for valid(non-null) or not

    DbColDesc colDesc;

    public abstract void reset();

    public DbColumn(DbColDesc cd) {
        colDesc = cd;
    }

    public abstract void writeToFile(DataOutput out) throws IOException;

    public abstract void updateCell(int ind, DbValue val);

    public static DbColumn makeDbColumn(DbColDesc cd, int rowCount) {
        DbColumn result = null;
        // Constant is checked before groupable, and both before the SQL type, so a constant
        // INTEGER column gets a DbConstantColumn.
        if(cd.isConstant()) result = new DbConstantColumn(cd);
        else if(cd.isGroupable()) result = new DbGroupColumnBuffer(cd);
        else {
            switch(cd.sqlType) {
            // An SQL type not listed below leaves result null, and the caller receives null.
            default : break;

            case Types.BIT : result = new DbBooleanColumnBuffer(cd, rowCount); break;
            case Types.BINARY : result = new DbBinaryColumnBuffer(cd, rowCount); break;
            case Types.LONGVARBINARY : result = new DbLongVarBinaryColumnBuffer(cd, rowCount); break;
            case Types.TINYINT : result = new DbByteColumnBuffer(cd, rowCount); break;
            case Types.SMALLINT : result = new DbShortColumnBuffer(cd, rowCount); break;
            case Types.INTEGER : result = new DbIntegerColumnBuffer(cd, rowCount); break;
            case Types.BIGINT: result = new DbLongColumnBuffer(cd, rowCount); break;
            case Types.FLOAT:
            case Types.REAL : result = new DbFloatColumnBuffer(cd, rowCount); break;
            case Types.DOUBLE : result = new DbDoubleColumnBuffer(cd, rowCount); break;
            case Types.NUMERIC :
            case Types.DECIMAL : result = new DbBigDecimalColumnBuffer(cd, rowCount); break;
            case Types.DATE : result = new DbDateColumnBuffer(cd, rowCount); break;
            case Types.TIME : result = new DbTimeColumnBuffer(cd, rowCount); break;
            case Types.TIMESTAMP : result =  new DbTimestampColumnBuffer(cd, rowCount); break;
            case Types.CHAR  :
            case Types.VARCHAR : result =  new DbStringColumnBuffer(cd, rowCount); break;
            case Types.LONGVARCHAR : result =  new DbLongVarCharColumnBuffer(cd, rowCount); break;
            }
        }
        if(result instanceof DbColumnBuffer) {
            ((DbColumnBuffer)result).flags = new byte[rowCount];
        }
        return result;
    }

    public abstract void refreshValue(int ind, DbValue val);

    public abstract void updateValue(int ind, DbValue val);

    public abstract boolean isNull(int ind);

    public abstract void refreshFromCell(int ind, DbValue val);

    public DbColDesc getColDesc() { return colDesc; }

    public void clearMem() {
        // Subclasses call this first and then drop their own arrays, after which the column can no
        // longer be used.
        colDesc = null;
    }

    public abstract void readFromFile(DataInput in) throws IOException;
}
