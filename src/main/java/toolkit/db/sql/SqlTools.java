package toolkit.db.sql;

/**
 * Helpers for names taken from SQL text.
 */
public class SqlTools {
	/**
	 * Strips the quotes of a delimited name ("name" or `name`), turning a doubled quote inside it
	 * back into one. Other text, and null, come back unchanged.
	 */
	public static String removeQuotes(String name) {
		if (name == null || name.length() < 2)
			return name;
		char q = name.charAt(0);
		if ((q != '"' && q != '`') || name.charAt(name.length() - 1) != q)
			return name;
		String inner = name.substring(1, name.length() - 1);
		String dq = "" + q + q;
		StringBuffer sb = new StringBuffer();
		int from = 0, at;
		while ((at = inner.indexOf(dq, from)) >= 0) {
			sb.append(inner.substring(from, at)).append(q);
			from = at + 2;
		}
		sb.append(inner.substring(from));
		return sb.toString();
	}
}
