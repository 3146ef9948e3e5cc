/*
 * Inspector display options (unit, fraction and forbid code) stored as Integers in a Hashtable.
 * Both constructors store all three keys and nothing removes them, so each getter finds a value.
 * The default constructor sets each one to 0.
 */
package jet.JetObjInspector;

import java.util.Hashtable;

public class ObjInspOptions {

	Hashtable options = new Hashtable(2);

	public int getFraction() {
		return ((Integer) options.get("fraction")).intValue();
	}

	public ObjInspOptions() {
		options.put("unit", new Integer(0));
		options.put("fraction", new Integer(0));
		options.put("forbid", new Integer(0));
	}
	public ObjInspOptions(int unit, int fraction, int forbid) {
		options.put("unit", new Integer(unit));
		options.put("fraction", new Integer(fraction));
		options.put("forbid", new Integer(forbid));
	}
	
	public void setForbidCode(int forbid) {
		options.put("forbid", new Integer(forbid));
	}

	public int getForbidCode() {
		return ((Integer) options.get("forbid")).intValue();
	}
	public void setUnit(int unit) {
		options.put("unit", new Integer(unit));
	}
	public int getUnit() {
		return ((Integer) options.get("unit")).intValue();
	}
	public void setFraction(int fraction) {
		options.put("fraction", new Integer(fraction));
	}

}
