/*
 * Comparison predicate: two row values on either side of an operator, joined with no added spaces.
 */
package toolkit.db.sql;

/**
* PredicateComparison
*/
public class PredicateComparison {
  public CompOprt operator = null;
  public RowValueConstructor rowVal1 = null;
  public RowValueConstructor rowVal2 = null;


  public String toString() {
    return rowVal1.toString() + operator.toString() + rowVal2.toString();
  }

  public String toFmlString() {
    return rowVal1.toFmlString() + operator.toFmlString() + rowVal2.toFmlString();
  }

	public boolean isLocal(NameFinder finder) {
		// A null side is skipped; both sides are resolved, and the result is true if either side
		// is local.
		boolean local = false;
		if (rowVal1 != null)
			local = rowVal1.isLocal(finder);
		if (rowVal2 != null)
			local |= rowVal2.isLocal(finder);

		return local;
	}
}
