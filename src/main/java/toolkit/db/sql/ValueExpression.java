/*
 * Value expression that passes rendering and locality checks to a string, numeric, date-time or
 * interval expression held in obj, with type choosing the cast. A type outside the four constants
 * yields an error text or false instead of an exception.
 */
package toolkit.db.sql;

/**
* ValueExpression
*/
public class ValueExpression {

  public static final int StringValue = 0;
  public static final int NumericValue = 1;
  public static final int DateTimeValue = 2;
  public static final int IntervalValue = 3;

  /**
   * Starts as StringValue, so obj must hold a matching expression before any method runs, or the
   * cast fails.
   */
  public int type = StringValue;
  public Object obj = null;

  public String toString() {
    switch (type) {
    case StringValue:
      return ((StringValueExpression)obj).toString();
    case NumericValue:
      return ((NumericValueExpression)obj).toString();
    case DateTimeValue:
      return ((DateTimeValueExpression)obj).toString();
    case IntervalValue:
      return ((IntervalValueExpression)obj).toString();
    }
    // Reached only when type is outside the four constants.
    return "Error in ValueExpression!!";
  }

  public ValueExpression() {
    type = StringValue;
  }

  public String toFmlString() {
    switch (type) {
    case StringValue:
      return ((StringValueExpression)obj).toFmlString();
    case NumericValue:
      return ((NumericValueExpression)obj).toFmlString();
    case DateTimeValue:
      return ((DateTimeValueExpression)obj).toFmlString();
    case IntervalValue:
      return ((IntervalValueExpression)obj).toString();
    }
    return "Error in ValueExpression!!";
  }

	public boolean isLocal(NameFinder finder) {
    // Each branch returns the nested result directly; nothing is cached here.
    switch (type) {
    case StringValue:
      return ((StringValueExpression)obj).isLocal(finder);
    case NumericValue:
      return ((NumericValueExpression)obj).isLocal(finder);
    case DateTimeValue:
      return ((DateTimeValueExpression)obj).isLocal(finder);
    case IntervalValue:
      return ((IntervalValueExpression)obj).isLocal(finder);
		}
		return false;
	}
}
