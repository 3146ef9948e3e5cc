/*
 * Numeric operand: obj holds either a nested value primary or literal or function text, and extra
 * holds optional trailing text. The type field selects how obj is cast.
 */
package toolkit.db.sql;

/**
* NumericPrimary
*/
public class NumericPrimary {
  public static final int ValuePrimary = 0;
  public static final int NumLit = 1;
  public static final int NumericFunc = 2;

  public int type = ValuePrimary;

  public Object obj = null;
  public String extra = null;

  public String toString() {
    switch (type) {
    case ValuePrimary:
      // SQL text appends extra after the operand, so obj "2" with extra "x" renders "2x".
      return ((ValueExpressionPrimary)obj).toString() + (extra != null ? extra : "");
    case NumLit:
      return (String)obj + (extra != null ? extra : "");
    case NumericFunc:
      return (String)obj + (extra != null ? extra : "");
    }
    return "Error in NumericPrimary!!";
  }

  public NumericPrimary() {
    type = ValuePrimary;
  }

  /**
   * The formula form leaves out extra entirely.
   */
  public String toFmlString() {
    switch (type) {
    case ValuePrimary:
      return ((ValueExpressionPrimary)obj).toFmlString();
    case NumLit:
    case NumericFunc:
      return (String)obj;
    }
    return "Error in NumericPrimary!!";
  }

	public boolean isLocal(NameFinder finder) {
		// Any trailing extra makes the operand non-local without asking the finder, so a wrapped
		// value primary is then not resolved.
		if (extra != null)
			return false;

		switch (type) {
			case ValuePrimary:
				return ((ValueExpressionPrimary)obj).isLocal(finder);
			case NumLit:
			case NumericFunc:
				return false;
		}
		return false;
	}
}
