/*
 * Describes a flag-type property whose values are positions in a list. Without a keyword table the
 * list is just off and on; with one, it is the table's mapping names in table order. getOrgValue
 * maps a display name back to a value: the list index itself, or, when a table is present, the id
 * stored at that index.
 */
package jet.textobj;

import java.util.Vector;

import jet.util.HashVector;

public class FlagProp extends Prop {
	FlagPropTbl kwdTbl;

	/**
	 * Returns -1 for a name not in the list. A name at index 2 yields the id of the table's third
	 * item.
	 */
	public int getOrgValue(String strInput) {
		int index = indexOfListItems(strInput);
		if (index == -1)
			return index;

		if (kwdTbl == null)
			return index;

		return ((FlagPropTblItem) kwdTbl.getKwdTbl().objAt(index)).getId();
	}

	public FlagProp(String name, String kwd, int kind, int prop_id) {
		super(name, kwd, tFlag, kind, prop_id);
		initItemNames();
	}

	public FlagProp(String name, String kwd, int kind, int prop_id, int defVal) {
		super(name, kwd, tFlag, kind, prop_id, new Integer(defVal));
		initItemNames();
	}

	/**
	 * kwdTbl is assigned before initItemNames so the list is built from the table. The default
	 * becomes 0 only when slot 0 has a keyword.
	 */
	public FlagProp(String name, String kwd, int kind, int prop_id, FlagPropTbl _flagTbl) {
		super(name, kwd, tFlag, kind, prop_id);
		kwdTbl = _flagTbl;
		if (_flagTbl.getKwd(0) != null)
			defaultValue = new Integer(0);
		initItemNames();
	}

	public FlagProp(String name, String kwd, int kind, int prop_id, FlagPropTbl _flagTbl, int defVal) {
		super(name, kwd, tFlag, kind, prop_id, new Integer(defVal));
		kwdTbl = _flagTbl;
		initItemNames();
	}

	void initItemNames() {
		listItems = new Vector<>();
		if (kwdTbl != null) {
			HashVector h = kwdTbl.getKwdTbl();
			for (int i = 0; i < h.size(); i++) {
				FlagPropTblItem item = (FlagPropTblItem) h.objAt(i);
				listItems.addElement(item.getMappingName());
			}
		} else {
			listItems.addElement("off");
			listItems.addElement("on");
		}
	}

	public FlagPropTbl getFlagTbl() {
		return kwdTbl;
	}
}
