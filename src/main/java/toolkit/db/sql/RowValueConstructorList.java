/*
 * Joins a row's elements with commas, as SQL text or formula text, and tells whether any element
 * is local.
 */
package toolkit.db.sql;

import java.util.Vector;

/**
 * The RowValueConstructorElements of a parenthesised row, in order.
 */
public class RowValueConstructorList extends Vector {
	public String toString() {
		String str = "";
		// An empty list gives "", and no parentheses are added.
		for (int i = 0, size = size(); i < size; i++)
			str += (i > 0 ? "," : "") + elementAt(i).toString();
		return str;
	}

	public String toFmlString() {
		String str = "";
		for (int i = 0, size = size(); i < size; i++)
			str += (i > 0 ? "," : "") + ((RowValueConstructorElement)elementAt(i)).toFmlString();
		return str;
	}

	public boolean isLocal(NameFinder finder) {
		boolean local = false;
		// The loop never stops early, so every element is resolved through the finder.
		for (int i = 0, size = size(); i < size; i++)
			local |= ((RowValueConstructorElement)elementAt(i)).isLocal(finder);
		return local;
	}
}
