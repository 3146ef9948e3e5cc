/*
 * Leaf or bracketed operand of an expression: a literal, function, column reference, nested value
 * expression, subquery, cast, parameter or mapped name, chosen by type and held in obj. For a
 * parameter, isLocal fetches its value from the finder into paramValue, which toString then
 * returns. toFmlString instead returns the parameter's own name from obj.
 */
package toolkit.db.sql;

/**
* ValueExpressionPrimary
*/
public class ValueExpressionPrimary {
  public static final int Lit = 0;
  public static final int SetFunc = 1;
  public static final int OtherFunc = 2;
  public static final int ColRef = 3;
  public static final int ValExp = 4;
  public static final int SubQry = 5;
  public static final int Cast = 6;
  public static final int Parameter = 7;
  public static final int MapName = 8;

  public int type = Lit;
  public Object obj = null;

  /**
   * Filled only by isLocal, so toString returns null for a Parameter until isLocal has run.
   */
  public String paramValue = null;

  public String toString() {
    switch (type) {
    case Lit:
      return ((Literal)obj).toString();
    case SetFunc:
      return ((SetFunction)obj).toString();
    case OtherFunc:
      return ((OtherFunction)obj).toString();
    case ColRef:
      return ((ColumnReference)obj).toString();
    case ValExp:
      // A nested expression keeps its grouping by being wrapped in parentheses.
      return "(" + ((ValueExpression)obj).toString() + ")";
    case SubQry:
      // Subqueries and casts render as fixed words and are never local.
      return "SubQuery";
    case Cast:
      return "Cast";
		case Parameter:
			return paramValue;
		case MapName:
			return ((MappingName)obj).toString();
    }
    return "Error in ValueExpressionPrimary!!";
  }

  public ValueExpressionPrimary() {
    type = Lit;
  }

  public String toFmlString() {
    switch (type) {
    case Lit:
      return ((Literal)obj).toFmlString();
    case SetFunc:
      return ((SetFunction)obj).toString();
    case OtherFunc:
      return ((OtherFunction)obj).toFmlString();
    case ColRef:
      return ((ColumnReference)obj).toFmlString();
    case ValExp:
      return "(" + ((ValueExpression)obj).toFmlString() + ")";
    case SubQry:
      return "SubQuery";
    case Cast:
      return "Cast";
		case Parameter:
			return (String)obj;
		case MapName:
			return ((MappingName)obj).toFmlString();
    }
    return "Error in ValueExpressionPrimary!!";
  }

	public boolean isLocal(NameFinder finder) {
    switch (type) {
    // Literals, set functions, subqueries and casts return false without calling the finder.
    case Lit:
    case SetFunc:
    case SubQry:
    case Cast:
      return false;
    case OtherFunc:
      return ((OtherFunction)obj).isLocal(finder);
    case ColRef:
      return ((ColumnReference)obj).isLocal(finder);
		case ValExp:
			return ((ValueExpression)obj).isLocal(finder);
		case Parameter:
			// With obj "qty" and TestNameFinder1 this stores "qty.PARAM_VALUE"; parameters always
			// count as non-local.
			paramValue = finder.getParameterValue((String)obj);
			return false;
		case MapName:
			return ((MappingName)obj).isLocal(finder);
		}
		return false;
  }
}
