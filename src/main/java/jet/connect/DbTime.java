/*
 * Reads a TIME column from a ResultSet, a java.sql.Time or hh:mm:ss text into the millisecond
 * value inherited from DbDateTime, and rebuilds a java.sql.Time from it.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;

/**
 * Holds one nullable TIME value as milliseconds since the epoch.
 */
public class DbTime extends DbDateTime {

    public Time getTime() {
        return new Time(value);
    }

    public void setTime(Time val) {
        // A null argument throws NullPointerException here.
        value = val.getTime();
        bNull = false;
    }

    public void set(ResultSet result, int column) throws SQLException {
        Time val = result.getTime(column);
        if (val != null) {
            value = val.getTime();
            bNull = false;
        } else {
            // On SQL NULL only the flag changes; value keeps its previous millis.
            bNull = true;
        }
    }

    public void set(DbValue value2) {
        value = ((DbDateTime)value2).value;
        bNull = value2.bNull;
    }

    public String toString() {
        if (bNull) return "NULL";
        return getTime().toString();
    }

    public DbTime() {
    }

    public DbTime(DbColDesc colDesc) {
        super(colDesc);
    }

    /**
     * Expects the Time.valueOf form hh:mm:ss.
     */
    public void setValue(String value2) {
        // Time.valueOf throws IllegalArgumentException for any other form, before value or bNull
        // change.
        value = Time.valueOf(value2.trim()).getTime();
        bNull = false;
    }

    public Object clone() {
        DbTime ret = new DbTime(desc);
        ret.bNull = bNull;
        ret.value = value;
        return ret;
    }
}
