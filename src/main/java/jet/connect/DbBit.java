/*
 * Holds one BIT column value as a boolean plus the inherited bNull flag for SQL NULL. It is filled
 * from a ResultSet, a boolean, text or another DbBit. Comparison and equality treat NULL as a
 * value of its own.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Holds one nullable BIT (boolean) value.
 */
public class DbBit extends DbValue {

    public boolean value;

    public boolean get() {
        return value;
    }

    public void set(boolean value) {
        this.value = value;
        bNull = false;
    }

    public void set(ResultSet result, int ordinal) throws SQLException {
        value = result.getBoolean(ordinal);
        // getBoolean gives false for a NULL column; bNull, read from wasNull right after, tells it
        // apart.
        bNull = result.wasNull();
    }

    public String toString() {
        if (bNull) return "NULL";
        return String.valueOf(value);
    }

    public DbBit() {}

    public DbBit(DbColDesc description) {
        super(description);
    }

    public void set(DbValue value1) {
        value = ((DbBit)value1).value;
        bNull = value1.bNull;
    }

    /**
     * "true", in any case, gives true; any other text gives false.
     */
    public void setValue(String str) {
        // Spaces around the text are trimmed first, so " TRUE " gives true; a null str throws
        // NullPointerException.
        value = Boolean.valueOf(str.trim()).booleanValue();
        bNull = false;
    }

    /**
     * Nulls sort first, then false before true.
     */
    public int compareTo(DbValue value1) {
        DbBit that = (DbBit)value1;
        if (that.bNull) {
            if (bNull) return 0;
            return 1;
        }
        if (bNull) return -1;
        if (value == that.value) return 0;
        // The values differ here, so true against false gives 1 and false against true gives -1.
        return value ? 1 : -1;
    }

    public boolean equals(DbValue value1) {
        DbBit that = (DbBit)value1;
        if (that.bNull != bNull) return false;
        if (bNull) return true;
        return value == that.value;
    }

    public Object clone() {
        DbBit ret = new DbBit(desc);
        ret.bNull = bNull;
        ret.value = value;
        return ret;
    }
}
