/*
 * Holds one character column value as a String plus a null flag. When loaded from a result set,
 * the text can be decoded again according to the column descriptor's encode flags. Comparisons can
 * fold case when the descriptor asks for it. getRaw and setRaw convert to and from bytes using the
 * descriptor's encoding name.
 */
package jet.connect;

import guitools.toolkit.JDebug;

import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A class representing a character value
 */

public class DbChar extends DbValue {

    public String value = "";

    /**
     * Gets character value.
     * @return value
     */
    public final String get() {
        return value;
    }

    /**
     * Sets character value.
     * @param val New value
     */
    public final void set(String val) {
        value = val;
        if(value!=null) {
            bNull = false;
        } else {
            bNull = true;
        }
    }

    public void set(ResultSet resultset, int column)
        throws SQLException {
        // wasNull is checked, and a null string is also treated as null, so either one makes the
        // value null.
        value = resultset.getString(column);
        bNull = resultset.wasNull();
        if(value==null) {
            bNull = true;
            return;
        }
        else {
            try {
                // With auto encoding on, the ENCODE flag is never consulted. The text is decoded
                // again only if some character is above 255, and a pure Latin-1 string such as
                // "abc" is left as is.
                if(!desc.isNotAutoEncode()) {
                	// re-decode only when a character above Latin-1 is present
                	int lngth = value.length();
                	boolean b2 = false;
                    for (int i = 0; i < lngth; i++) {
                        if(value.charAt(i)>255) {
                        	b2 = true;
                        	break;
                        }
                    }
                    if (b2) {
                        // Gets bytes in the platform charset and reads each byte back as one
                        // 8859_1 character.
                        value = new String(value.getBytes(), "8859_1");
                    }
                    return;
                }
                // Reached only when auto encoding is disabled; in that case ENCODE forces the
                // decode whatever the characters are.
                if(desc.isEncode()) {
                    value = new String(value.getBytes(), "8859_1");
                }
            } catch(Exception e) { }
        }
    }

    /**
     * set Value
     *
     * @param val the DbValue to copy
     */
    public void set(DbValue val) {
        // Shares the String reference, which is enough because strings are immutable.
        value = ((DbChar)val).value;
        bNull = val.bNull;
    }

    public String toString() {
        return bNull ? "NULL" : value;
    }

    public DbChar() {
    }

    public DbChar(String val) {
        value = val;
        bNull = false;
    }

    public DbChar(DbColDesc colDesc) {
        super(colDesc);
    }

    public void setValue(String val) {
        value = val;
        bNull = false;
    }

    public int compareTo(DbValue val) {
        DbChar another = (DbChar)val;
        // Null sorts before any non-null value, and two nulls are equal.
        if(another.bNull) {
            if(bNull) return 0;
            return 1;
        }
        if(bNull) {
            if(another.bNull) return 0;
            return -1;
        }
        int ret = 0;
        // With ignore-case, both strings are upper-cased before comparing. The result is always
        // cut to -1, 0 or 1.
        if (desc.isIgnoreCase()) {
            ret = value.toUpperCase().compareTo(((DbChar)val).value.toUpperCase());
        } else {
            ret = value.compareTo(((DbChar)val).value);
        }
        if(ret == 0) return 0;
        if(ret < 0) return -1;
        else return 1;
    }

    /**
     * Unlike compareTo, equality is always case-sensitive, so "a" and "A" compare as 0 under
     * ignore-case but are not equal.
     */
    public boolean equals(DbValue val) {
        DbChar another = (DbChar)val;
        if(another.bNull != bNull) return false;
        if(bNull) return true;
        return value.equals(((DbChar)val).value);
    }

    public Object clone() {
        DbChar result = new DbChar(desc);
        result.bNull = bNull;
        result.value = value;
        return result;
    }

	public byte[] getRaw() {
		byte[] b = null;
		try
		{
			// Returns null if the descriptor's encoding name is not supported.
			b = value.getBytes(desc.getEncodingName());
		}
		catch ( UnsupportedEncodingException e )
		{
			if( JDebug.DEBUG )
		        JDebug.WARNING(e);
		}
		return b;
	}

	public void setRaw(byte[] raw) {
		try
		{
			// On an unsupported encoding, value and bNull stay as they were.
			value = new String(raw, desc.getEncodingName());
			bNull = false;
	   }
		catch ( UnsupportedEncodingException e )
		{
			if( JDebug.DEBUG )
		        JDebug.WARNING(e);
		}
	}
}
