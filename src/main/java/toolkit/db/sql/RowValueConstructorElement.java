/*
 * Single row element: a value expression, or the keywords NULL or DEFAULT, which render the same
 * in SQL and formula form.
 */
package toolkit.db.sql;

/**
* RowValueConstructorElement
*/
public class RowValueConstructorElement {
  public static final int ValExp = 0;
  public static final int Null = 1;
  public static final int Default = 2;

  /**
   * Defaults to ValExp, so valExp must be set before rendering unless type is changed.
   */
  public int type = ValExp;
  public ValueExpression valExp = null;

  public String toString() {
    switch (type) {
    case ValExp:
      return valExp.toString();
    case Null:
      return "NULL";
    case Default:
      return "DEFAULT";
    }
    return "Error in RowValueConstructorElement!!";
  }

  public RowValueConstructorElement() {
    type = ValExp;
  }

  public String toFmlString() {
    switch (type) {
    case ValExp:
      return valExp.toFmlString();
    case Null:
      return "NULL";
    case Default:
      return "DEFAULT";
    }
    return "Error in RowValueConstructorElement!!";
  }

	public boolean isLocal(NameFinder finder) {
		switch (type) {
			case ValExp:
				return valExp.isLocal(finder);
			case Null:
			case Default:
				// Keywords contain no names, so they are non-local and the finder is not called.
				return false;
		}
		return false;
  }
}
