package toolkit.db;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The JDBC scalar function lists of a data source.
 */
public class JdbcScalarFunctions {
	/**
	 * Splits a comma separated list of function names (as DatabaseMetaData gives them) into its
	 * names, blanks removed. A null list gives an empty array.
	 */
	public static String[] convertFuncsStringToArray(String funcs) {
		Vector v = new Vector();
		if (funcs != null) {
			StringTokenizer st = new StringTokenizer(funcs, ",");
			while (st.hasMoreTokens()) {
				String name = st.nextToken().trim();
				if (name.length() > 0)
					v.addElement(name);
			}
		}
		String[] ret = new String[v.size()];
		v.copyInto(ret);
		return ret;
	}
}
