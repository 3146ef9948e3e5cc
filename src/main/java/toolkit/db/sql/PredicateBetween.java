package toolkit.db.sql;

/**
 * rowVal1 [NOT] BETWEEN rowVal2 AND rowVal3.
 */
public class PredicateBetween {
  public boolean bNot = false;
  public RowValueConstructor rowVal1 = null;
  public RowValueConstructor rowVal2 = null;
  public RowValueConstructor rowVal3 = null;

  public String toString() {
    return rowVal1.toString() + (bNot?" NOT ":"") + " BETWEEN " + rowVal2.toString() + " AND "
      + rowVal3.toString();
  }

  /**
   * Formulas have no BETWEEN: the formula form is the pair of comparisons.
   */
  public String toFmlString() {
    String val = rowVal1.toFmlString();
    return (bNot?" !":"") + "(" + val + ">=" + rowVal2.toFmlString() + " && " + val + "<="
      + rowVal3.toFmlString() + ")";
  }

	/**
	 * Local if any of the three values is local; all three are resolved.
	 */
	public boolean isLocal(NameFinder finder) {
		boolean local = rowVal1.isLocal(finder);
		local |= rowVal2.isLocal(finder);
		local |= rowVal3.isLocal(finder);
		return local;
	}
}
