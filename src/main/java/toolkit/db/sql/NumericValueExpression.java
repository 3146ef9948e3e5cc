/*
 * Numeric expression made of a leading term and an optional continuation, rendered by joining both
 * parts in SQL or formula form.
 */
package toolkit.db.sql;

/**
* NumericValueExpression
*/

public class NumericValueExpression {
    public Term term = null;
    public NumericValueExpression1 numExp1 = null;

  public String toString() {
    String str = term.toString();

    if (numExp1 != null)
      str += numExp1.toString();

    return str;
  }

  public String toFmlString() {
    String str = term.toFmlString();

    if (numExp1 != null)
      str += numExp1.toFmlString();

    return str;
  }

	public boolean isLocal(NameFinder finder) {
		boolean local = term.isLocal(finder);

		// The result is local if either part is local, and both parts are still visited so that
		// every name below gets resolved.
		if (numExp1 != null)
			local |= numExp1.isLocal(finder);

		return local;
	}
}
