package toolkit.db.sql;

/**
 * The rest of a term after its first factor: sign ("*" or "/"), a factor, and the rest again.
 */
public class Term1 {
  public String sign = null;
  public Factor fct = null;
  public Term1 term1 = null;

  public String toString() {
    return sign + fct.toString() + (term1 != null ? term1.toString() : "");
  }

  public String toFmlString() {
    return sign + fct.toFmlString() + (term1 != null ? term1.toFmlString() : "");
  }

	public boolean isLocal(NameFinder finder) {
		boolean local = fct.isLocal(finder);
		if (term1 != null)
			local |= term1.isLocal(finder);
		return local;
	}
}
