/*
 * Subquery node with no content: it renders as "Subquery" and is never local.
 */
package toolkit.db.sql;

/**
* Subquery
*/

public class Subquery {
    //not implmented

	public boolean isLocal(NameFinder finder) {
		return false;
	}

  public String toString() {
    return "Subquery";
  }
}
