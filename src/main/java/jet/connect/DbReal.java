/*
 * Holds a float with a null flag, loaded from a ResultSet, text or another DbNumber, and ordered
 * with nulls first for sorting and comparison.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Holds one nullable REAL or FLOAT value.
 */
public class DbReal extends DbNumber {

    public float value;

    public float get() {
        return value;
    }

    public void set(float value) {
        this.value = value;
        bNull = false;
    }

    public void set(ResultSet result, int ordinal) throws SQLException {
        // getFloat gives 0 for SQL NULL, so wasNull, read right after it, is what sets the flag.
        value = result.getFloat(ordinal);
        bNull = result.wasNull();
    }

    public String toString() {
        if (bNull) return "NULL";
        return String.valueOf(value);
    }

    public DbReal() {}

    public DbReal(DbColDesc description) {
        super(description);
    }

    public void set(DbValue value1) {
        value = ((DbReal)value1).value;
        bNull = value1.bNull;
    }

    public void setValue(DbNumber value1) {
        if (value1 instanceof DbReal) {
            set(value1);
        } else {
            // Other number types are converted through floatValue; a null source leaves value as
            // it was.
            bNull = value1.bNull;
            if (!bNull)
                value = value1.floatValue();
        }
    }

    public void setValue(String str) {
        value = Float.parseFloat(str);
        bNull = false;
    }

    /**
     * Nulls sort first. The argument must be a DbReal.
     */
    public int compareTo(DbValue value1) {
        DbReal that = (DbReal)value1;
        if (that.bNull) {
            if (bNull) return 0;
            return 1;
        }
        if (bNull) return -1;
        // The == test makes 0.0f and -0.0f equal; a NaN fails both < and >, so Float.compare
        // decides, placing NaN above every number, e.g. 1.0f against NaN gives -1.
        if (value == that.value) return 0;
        return value < that.value ? -1 : value > that.value ? 1 : Float.compare(value, that.value);
    }

    public boolean equals(DbValue value1) {
        DbReal that = (DbReal)value1;
        if (that.bNull != bNull) return false;
        if (bNull) return true;
        return value == that.value;
    }

    public Object clone() {
        DbReal ret = new DbReal(desc);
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
        return (long)value;
    }

    public int intValue() {
        return (int)value;
    }

    public byte byteValue() {
        // The float goes to int first, then keeps the low 8 bits: 300.0f gives 300, then 44.
        return (byte)value;
    }

    public short shortValue() {
        return (short)value;
    }
}
