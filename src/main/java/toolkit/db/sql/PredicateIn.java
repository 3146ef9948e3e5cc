/*
 * IN predicate that tests a row value against either a subquery or a list of value expressions in
 * vct. The constructor creates vct empty and addElement appends to it.
 */
package toolkit.db.sql;

import java.util.Vector;

/**
* PredicateIn
*/

public class PredicateIn {
  public Vector vct = null;
  public boolean bNot = false;
  public Subquery subqry = null;
  public RowValueConstructor rowVal = null;

  public String toString() {
    // With rowVal "a", bNot true and items "1","2", this builds "a NOT  IN (1,2)".
    String str = rowVal.toString() + (bNot?" NOT ":"") + " IN ";

    // A subquery takes precedence and the value list is ignored.
    if (subqry != null)
      return str + subqry.toString();

    for (int i=0, size=vct.size(); i<size; i++) {
      ValueExpression val = (ValueExpression)vct.elementAt(i);

      if (i == 0)
        str += "(" + val.toString();
      else
        str += "," + val.toString();
    }
    return str + ")";
  }

  public PredicateIn() {
    vct = new Vector();
  }

  public String toFmlString() {
    String str = rowVal.toFmlString() + (bNot?" NOT ":"") + " IN ";

    if (subqry != null)
      return str + subqry.toString();

    for (int i=0, size=vct.size(); i<size; i++) {
      ValueExpression val = (ValueExpression)vct.elementAt(i);

      if (i == 0)
        str += "(" + val.toFmlString();
      else
        str += "," + val.toFmlString();
    }
    return str + ")";
  }

  public void addElement(ValueExpression val) {
    vct.addElement(val);
  }

	public boolean isLocal(NameFinder finder) {
		// Visits the row value and every list item only to resolve their names; the predicate
		// itself always reports non-local.
		rowVal.isLocal(finder);

		for (int i=0, size=vct.size(); i<size; i++) {
			ValueExpression val = (ValueExpression)vct.elementAt(i);
			val.isLocal(finder);
		}
		return false;
	}
}
