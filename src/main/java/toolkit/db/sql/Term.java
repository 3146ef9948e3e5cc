/*
 * Term made of a factor and an optional continuation, joined together for output.
 */
package toolkit.db.sql;

/**
* Term
*/

public class Term {
  public Factor fct = null;
  public Term1 term1 = null;

  public String toString() {
    String str = fct.toString();

    if (term1 != null)
      str += term1.toString();

    return str;
  }

  public String toFmlString() {
    String str = fct.toFmlString();

    if (term1 != null)
      str += term1.toFmlString();

    return str;
  }

	public boolean isLocal(NameFinder finder) {
		boolean local = fct.isLocal(finder);

		// A non-short-circuit OR is used, so the continuation is resolved even when the factor is
		// already local.
		if (term1 != null)
			local |= term1.isLocal(finder);

		return local;
	}
}
