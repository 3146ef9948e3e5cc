/*
 * Row value that is a single element, a parenthesised list or a subquery, with obj holding the
 * node for the chosen type. A subquery renders as the fixed text "SubQuery" and is never local.
 */
package toolkit.db.sql;

/**
* RowValueConstructor
*/
public class RowValueConstructor {
  public static final int Element = 0;
  public static final int List = 1;
  public static final int SubQry = 2;

  public int type = Element;
  public Object obj = null;

	public boolean strResolved = false;

  public String toString() {
    switch (type) {
    case Element:
      return ((RowValueConstructorElement)obj).toString();
    case List:
      // A list is wrapped in spaced parentheses, so list text L becomes " ( L ) ".
      return " ( " + ((RowValueConstructorList)obj).toString() + " ) ";
    case SubQry:
      return "SubQuery";
    }
    // Reached only when type is outside the three constants.
    return "Error in RowValueConstructor!!";
  }

  public RowValueConstructor() {
    type = Element;
  }

  public String toFmlString() {
    switch (type) {
    case Element:
      return ((RowValueConstructorElement)obj).toFmlString();
    case List:
      return " ( " + ((RowValueConstructorList)obj).toFmlString() + " ) ";
    case SubQry:
      return "SubQuery";
    }
    return "Error in RowValueConstructor!!";
  }

	/**
	 * Element and List pass the finder down; the returned value comes from the nested node.
	 */
	public boolean isLocal(NameFinder finder) {
		switch (type) {
			case Element:
				return ((RowValueConstructorElement)obj).isLocal(finder);
			case List:
				return ((RowValueConstructorList)obj).isLocal(finder);
			case SubQry:
				return false;
		}
		return false;
  }
}
