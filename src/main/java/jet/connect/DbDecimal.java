/*
 * Holds one nullable SQL decimal as a BigDecimal plus the inherited bNull flag. The value can be
 * loaded from a JDBC ResultSet, set directly, copied from another DbNumber, or parsed from a
 * string. Comparison ranks a null row below any non-null one and treats two nulls as equal. The
 * numeric conversions all delegate to BigDecimal.
 */
package jet.connect;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DbDecimal extends DbNumber {
    
    public BigDecimal value;
    
    public BigDecimal get() {
        return value;
    }
    
    public void set(BigDecimal value) {
        this.value = value;
        bNull = false;
    }
    
    public void set(ResultSet result,int ordinal)throws SQLException{
        // Uses the scale from the column descriptor, so the object must have been built with a
        // DbColDesc. wasNull must follow the getter to report on this column.
        value = result.getBigDecimal(ordinal, desc.scale);
        bNull = result.wasNull();
    }

    public int intValue() {
        return value.intValue();
    }
    
    public String toString() {
        if( bNull ) return "NULL";
        return get().toString();
    }

    public DbDecimal() {}

    public DbDecimal(DbColDesc desc) {
        super(desc);
    }

    public double doubleValue() {
        return value.doubleValue();
    }

    public void set(DbValue value) {
        // The cast means the argument must be a DbDecimal; any other DbValue subclass throws
        // ClassCastException.
        DbDecimal fromValue = (DbDecimal)value;
        this.value = fromValue.value;
        bNull = value.bNull;
    }

    public void setValue(DbNumber numberValue) {
        if (numberValue instanceof DbDecimal) {
            set(numberValue);
        }else {
            bNull = numberValue.bNull;
            if (!bNull) {
                // Non-decimal sources go through doubleValue, and new BigDecimal(double) keeps the
                // exact binary expansion, so 0.1 becomes 0.1000000000000000055511151231257827...
                // When the source is null, only the flag changes and the old value stays.
                value = new BigDecimal(numberValue.doubleValue());
            }
        }
    }

    public void setValue(String str) {
        // A malformed string throws NumberFormatException before bNull is touched, so the previous
        // state is kept.
        value = new BigDecimal(str);
        bNull = false;
    }

    public int compareTo(DbValue value1) {
        DbDecimal dbD = (DbDecimal)value1;
        if (dbD.bNull) {
            if (bNull)
                return 0;
            return 1;
        }
        if (bNull) {
            if (dbD.bNull)
                return 0;
            return -1;
        }
        // BigDecimal.compareTo ignores scale, so 2.0 and 2.00 compare as 0 here, while equals
        // below treats them as different.
        return value.compareTo(dbD.value);
    }

    public float floatValue() {
        return value.floatValue();
    }

    public long longValue() {
        return value.longValue();
    }

    public boolean equals(DbValue value1) {
        DbDecimal dbD = (DbDecimal)value1;
        if (dbD.bNull != bNull)
            return false;
        if (bNull)
            return true;
        // BigDecimal.equals also compares scale, so 2.0 and 2.00 are unequal here even though
        // compareTo returns 0.
        return value.equals(dbD.value);
    }

    public Object clone() {
        DbDecimal dbD = new DbDecimal(desc);
        dbD.bNull = bNull;
        // The clone shares the same BigDecimal reference, which is harmless because BigDecimal is
        // immutable.
        dbD.value = value;
        return dbD;
    }
    
    public byte byteValue() {
        return value.byteValue();
    }
    
    public short shortValue() {
        return value.shortValue();
    }
}
