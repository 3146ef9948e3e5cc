package toolkit.db.sql;

import java.util.Vector;

/**
 * A function call: [@]funcName(arguments). The arguments are the ValueExpressions held in this
 * Vector. A call written with @ is a catalog function, evaluated locally.
 */
public class OtherFunction extends Vector {
	public String funcName = null;
	public boolean atId = false;

	public String toString() {
		return (atId ? "@" : "") + funcName + "(" + getArguments(false) + ")";
	}

	public String toFmlString() {
		return funcName + "(" + getArguments(true) + ")";
	}

	private String getArguments(boolean fml) {
		String str = "";
		for (int i = 0, size = size(); i < size; i++) {
			ValueExpression val = (ValueExpression)elementAt(i);
			if (i > 0)
				str += ",";
			str += fml ? val.toFmlString() : val.toString();
		}
		return str;
	}

	/**
	 * Every argument is resolved through the finder.
	 */
	public boolean isLocal(NameFinder finder) {
		boolean local = atId;
		for (int i = 0, size = size(); i < size; i++)
			local |= ((ValueExpression)elementAt(i)).isLocal(finder);
		return local;
	}
}
