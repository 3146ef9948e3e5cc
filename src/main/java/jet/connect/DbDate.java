/*
 * Reads a DATE column from a ResultSet or from yyyy-mm-dd text into the millisecond value
 * inherited from DbDateTime, and rebuilds a java.sql.Date from it for display and callers.
 */
package jet.connect;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Holds one nullable DATE value as milliseconds since the epoch.
 */
public class DbDate extends DbDateTime {

    public Date getDate() {
        return new Date(value);
    }

    public void set(ResultSet result, int column) throws SQLException {
        Date val = result.getDate(column);
        // On SQL NULL only bNull changes; value keeps its previous millis.
        if (val != null) {
            value = val.getTime();
            bNull = false;
        } else {
            bNull = true;
        }
    }

    public void set(DbValue value2) {
        value = ((DbDateTime)value2).value;
        bNull = value2.bNull;
    }

    public String toString() {
        if (bNull) return "NULL";
        return getDate().toString();
    }

    public DbDate() {
    }

    public DbDate(DbColDesc colDesc) {
        super(colDesc);
    }

    /**
     * Expects the Date.valueOf form yyyy-mm-dd.
     */
    public void setValue(String value2) {
        // Date.valueOf throws IllegalArgumentException for any other form, before value or bNull
        // are touched.
        value = Date.valueOf(value2.trim()).getTime();
        bNull = false;
    }

    public Object clone() {
        DbDate ret = new DbDate(desc);
        ret.bNull = bNull;
        ret.value = value;
        return ret;
    }
}
