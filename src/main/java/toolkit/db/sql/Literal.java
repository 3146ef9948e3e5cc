package toolkit.db.sql;

/**
 * A literal as it was written. type: 1 character string, 2 number, 3 TRUE or FALSE, 4 date/time or
 * {fn ...}; 0 for bit, national and hex strings.
 */
public class Literal {
	public int type = 0;
	public String str = null;

	public String toString() {
		return str;
	}

	public String toFmlString() {
		return str;
	}
}
