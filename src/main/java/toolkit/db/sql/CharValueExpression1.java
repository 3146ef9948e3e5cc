package toolkit.db.sql;

/**
 * The rest of a character value expression: || and a factor, then the rest again.
 */
public class CharValueExpression1 {
	public CharFactor cf = null;
	public CharValueExpression1 charVal1 = null;

	public String toString() {
		return " || " + cf.toString() + (charVal1 != null ? charVal1.toString() : "");
	}

	/**
	 * In formulas || is the logical or; strings are joined with +.
	 */
	public String toFmlString() {
		return " + " + cf.toFmlString() + (charVal1 != null ? charVal1.toFmlString() : "");
	}

	public boolean isLocal(NameFinder finder) {
		boolean local = cf.isLocal(finder);
		if (charVal1 != null)
			local |= charVal1.isLocal(finder);
		return local;
	}
}
