/*
 * LIKE predicate on character expressions: charVal1 is matched against the pattern charVal2, with
 * an optional ESCAPE expression charVal3.
 */
package toolkit.db.sql;

/**
* PredicateLike
*/
public class PredicateLike {
  public boolean bNot = false;
  public CharValueExpression charVal1 = null;
  public CharValueExpression charVal2 = null;
  public CharValueExpression charVal3 = null;

  public String toString() {
    return charVal1.toString() + (bNot?" NOT ":"") + " LIKE " + charVal2.toString()
      + ((charVal3 == null) ? "" : " ESCAPE " + charVal3.toString());
  }

  public String toFmlString() {
    return charVal1.toFmlString() + (bNot?" NOT ":"") + " LIKE " + charVal2.toFmlString()
      + ((charVal3 == null) ? "" : " ESCAPE " + charVal3.toFmlString());
  }

	public boolean isLocal(NameFinder finder) {
		// Resolves names in the matched value and the pattern only; charVal3 is not visited, and
		// the result is always false.
		charVal1.isLocal(finder);
		charVal2.isLocal(finder);

		return false;
	}
}
