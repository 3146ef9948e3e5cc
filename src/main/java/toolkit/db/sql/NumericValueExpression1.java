package toolkit.db.sql;

/**
 * The rest of a value expression after its first term: sign ("+", "-" or "||"), a term, and the
 * rest again.
 */
public class NumericValueExpression1 {
  public String sign = null;
  public Term term = null;
  public NumericValueExpression1 numExp1 = null;

  public String toString() {
    return " " + sign + " " + term.toString() + (numExp1 != null ? numExp1.toString() : "");
  }

  /**
   * In formulas || is the logical or; strings are joined with +.
   */
  public String toFmlString() {
    String op = "||".equals(sign) ? "+" : sign;
    return " " + op + " " + term.toFmlString() + (numExp1 != null ? numExp1.toFmlString() : "");
  }

	public boolean isLocal(NameFinder finder) {
		boolean local = term.isLocal(finder);
		if (numExp1 != null)
			local |= numExp1.isLocal(finder);
		return local;
	}
}
