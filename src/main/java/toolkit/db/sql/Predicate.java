/*
 * Wraps one search-condition predicate whose concrete class is chosen by type and stored in obj.
 * getExpression and toFmlString render it and cache the text in expression and fmlExpression.
 * isLocal caches its latest result in localId. EXISTS, UNIQUE, MATCH and OVERLAPS have no case, so
 * for them these methods return whatever was cached, which starts as null or false.
 */
package toolkit.db.sql;

/**
* Predicate
*/
public class Predicate {
  public static final int COMPARISON = 0;
  public static final int QANTIFIED = 1;
  public static final int BETWEEN = 2;
  public static final int IN = 3;
  public static final int LIKE = 4;
  public static final int NULL = 5;
  public static final int EXISTS = 6;
  public static final int UNIQUE = 7;
  public static final int MATCH = 8;
  public static final int OVERLAPS = 9;

  public int type = COMPARISON;

  /**
   * Latest computed locality, returned unchanged when isLocal is given a null finder.
   */
  public boolean localId = false;
  public boolean localResolved = false;
  /**
   * Text from the latest getExpression call.
   */
  public String expression = null;
  public boolean expResolved = false;
  /**
   * Text from the latest toFmlString call.
   */
  public String fmlExpression = null;
  public boolean fmlResolved = false;

  /**
   * Concrete predicate node; its class must match type, or the casts below throw
   * ClassCastException.
   */
  public Object obj = null;

  public String toString() {
    // Rebuilds and caches the SQL text on every call.
    return getExpression();
  }

  public String toFmlString() {
    switch (type) {
    case COMPARISON:
      fmlExpression = ((PredicateComparison)obj).toFmlString();
      break;
    case QANTIFIED:
    case BETWEEN:
      fmlExpression = ((PredicateBetween)obj).toFmlString();
      break;
    case IN:
      fmlExpression = ((PredicateIn)obj).toFmlString();
      break;
    case LIKE:
      fmlExpression = ((PredicateLike)obj).toFmlString();
      break;
    case NULL:
      fmlExpression = ((PredicateNull)obj).toFmlString();
      break;
    }
    return fmlExpression;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getType() {
    return type;
  }

  public String getExpression() {
    switch (type) {
    case COMPARISON:
      expression = ((PredicateComparison)obj).toString();
      break;
    case QANTIFIED:
    case BETWEEN:
      expression = ((PredicateBetween)obj).toString();
      break;
    case IN:
      expression = ((PredicateIn)obj).toString();
      break;
    case LIKE:
      expression = ((PredicateLike)obj).toString();
      break;
    case NULL:
      expression = ((PredicateNull)obj).toString();
      break;
    }
    return expression;
  }

  public boolean isLocal(NameFinder finder) {
		// A null finder skips resolution and returns the previous result, so call this once with a
		// real finder first.
		if (finder == null)
      return localId;

    switch (type) {
    case COMPARISON:
      localId = ((PredicateComparison)obj).isLocal(finder);
      break;
    case QANTIFIED:
    case BETWEEN:
      localId = ((PredicateBetween)obj).isLocal(finder);
      break;
    case IN:
      localId = ((PredicateIn)obj).isLocal(finder);
      break;
    case LIKE:
      localId = ((PredicateLike)obj).isLocal(finder);
      break;
    case NULL:
      localId = ((PredicateNull)obj).isLocal(finder);
      break;
    }
    return localId;
  }
}
