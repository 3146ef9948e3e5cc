/*
 * Base type for date and time values, stored as a long that is handed to java.util.Date as
 * milliseconds since the epoch. Ordering and equality compare the longs, and a null sorts before
 * every non-null value. toFormatString formats with SimpleDateFormat in the default time zone and
 * logs the result through JDebug.
 */
package jet.connect;

import guitools.toolkit.JDebug;

/**
 * A class representing a Date and/or Time data type
 */
public abstract class DbDateTime extends DbValue {

    public long value;

    /**
     * get value
     *
     * @return value
     */
    public long get() { return value; }

    /**
     * set value
     *
     * @param val new value
     */
    public void set(long val) { value = val; bNull = false;}

    public java.util.Date toUtilDate() {
        return new java.util.Date(value);
    }

    /**
     * Constructor
     */
    public DbDateTime() {
    }

    public DbDateTime(DbColDesc colDesc) {
        super(colDesc);
    }

    public String toFormatString(String pattern) {
        // A new formatter is built on each call, so no formatter state is shared between callers.
        java.text.DateFormat df = new java.text.SimpleDateFormat(pattern);
        java.util.Date date = new java.util.Date(this.value);
        String formattedDate = df.format(date);

        JDebug.OUTMSG("Format Date String", this.getClass().getName(), "Pattern: " + pattern + "\nOriginal date:" + date + "\nFormmated date string:" + formattedDate, 1);
        return formattedDate;
    }

    public int compareTo(DbValue val) {
        DbDateTime another = (DbDateTime)val;
        // Nulls sort first, two nulls compare as 0, and the result is always -1, 0 or 1.
        if(another.bNull) {
            if(bNull) return 0;
            return 1;
        }
        if(bNull) {
            if(another.bNull) return 0;
            return -1;
        }
        if(value == ((DbDateTime)val).value) return 0;
        if(value < ((DbDateTime)val).value) return -1;
        return 1;
    }

    public boolean equals(DbValue val) {
        DbDateTime another = (DbDateTime)val;
        // Two nulls are equal; a null never equals a non-null value.
        if(another.bNull != bNull) return false;
        if(bNull) return true;
        if(value != ((DbDateTime)val).value) return false;
        return true;
    }

}
