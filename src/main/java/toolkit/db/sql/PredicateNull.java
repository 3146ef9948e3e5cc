/*
 * IS NULL test on a row value: SQL gives "x IS  NOT NULL ", while the formula form gives "
 * !IsNull(x)".
 */
package toolkit.db.sql;

/**
* PredicateNull
*/
public class PredicateNull {
  public boolean bNot = false;
  public RowValueConstructor rowVal = null;

  public String toString() {
    return rowVal.toString() + " IS " + (bNot?" NOT ":"") + "NULL ";
  }

  public String toFmlString() {
    return (bNot?" !":"") + "IsNull(" + rowVal.toFmlString() + ")";
  }

	public boolean isLocal(NameFinder finder) {
		// Called only to resolve names; the result is always non-local.
		rowVal.isLocal(finder);

		return false;
	}
}
