/*
 * Holds one BIGINT column value as a long, with the inherited bNull flag marking SQL NULL. Setters
 * that take a value clear bNull, while reading a ResultSet takes bNull from wasNull. Comparison,
 * equality and the narrowing number getters all work on the long.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Holds one nullable BIGINT value.
 */
public class DbBigInt extends DbNumber {

    public long value;

    public long get() {
        return value;
    }

    public void set(long value) {
        this.value = value;
        bNull = false;
    }

    public void set(ResultSet result, int ordinal) throws SQLException {
        value = result.getLong(ordinal);
        // getLong gives 0 for a NULL column, and only wasNull, called right after it, tells that
        // apart from a real 0.
        bNull = result.wasNull();
    }

    public String toString() {
        if (bNull) return "NULL";
        return String.valueOf(value);
    }

    public DbBigInt() {}

    public DbBigInt(DbColDesc description) {
        super(description);
    }

    /**
     * value1 must be a DbBigInt, else the cast throws ClassCastException.
     */
    public void set(DbValue value1) {
        value = ((DbBigInt)value1).value;
        bNull = value1.bNull;
    }

    public void setValue(DbNumber value1) {
        if (value1 instanceof DbBigInt) {
            set(value1);
        } else {
            // A NULL source leaves value as it was and only copies the flag.
            bNull = value1.bNull;
            if (!bNull)
                value = value1.longValue();
        }
    }

    public void setValue(String str) {
        // A string that is not a whole number throws NumberFormatException before bNull changes,
        // so the old state stays.
        value = Long.parseLong(str);
        bNull = false;
    }

    /**
     * Nulls sort first. The argument must be a DbBigInt.
     */
    public int compareTo(DbValue value1) {
        DbBigInt that = (DbBigInt)value1;
        if (that.bNull) {
            if (bNull) return 0;
            // NULL against 5 gives -1, 5 against NULL gives 1, and two NULLs give 0.
            return 1;
        }
        if (bNull) return -1;
        if (value == that.value) return 0;
        return value < that.value ? -1 : 1;
    }

    public boolean equals(DbValue value1) {
        DbBigInt that = (DbBigInt)value1;
        if (that.bNull != bNull) return false;
        if (bNull) return true;
        return value == that.value;
    }

    public Object clone() {
        DbBigInt ret = new DbBigInt(desc);
        ret.bNull = bNull;
        ret.value = value;
        return ret;
    }

    public double doubleValue() {
        return value;
    }

    public float floatValue() {
        return value;
    }

    public long longValue() {
        return value;
    }

    public int intValue() {
        // The casts keep only the low bits: 4294967297 (2^32+1) gives 1 as an int.
        return (int)value;
    }

    public byte byteValue() {
        return (byte)value;
    }

    public short shortValue() {
        return (short)value;
    }
}
