/*
 * AWT list that keeps its string items ordered by String.compareTo, ascending or descending as
 * chosen at construction. A typed character jumps to the next item that starts with it. Every add
 * and addItem overload ignores its index and inserts at the sorted position. Programmatic select
 * also notifies item listeners, each on its own SortedListListenerThread.
 */
package guitools;

import java.awt.List;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

public class SortedList extends List implements KeyListener  {

	boolean ascending = true;
	Vector itemListeners = new Vector();

	/**
	 * Selects and returns the first item in list order that starts with st, matching case. When
	 * nothing matches it returns null and leaves the selection alone.
	 */
	public String selectItemStartWith(String st) {
		int index = 0;
		String matchStr = null;
		for (int i = 0, limit = getItemCount(); i < limit; i++) {
			String item = getItem(i);

			if (item.startsWith(st)) {
				matchStr = item;
				index = i;
				break;
			}
		}
		if (matchStr != null) {
			select(index);
		}
		return matchStr;
	}

	public SortedList(boolean asc) {
		super();
		ascending = asc;
		addKeyListener(this);
	}

	public void keyPressed(KeyEvent ke) {
		char keychar = ke.getKeyChar();
		if (keychar != KeyEvent.CHAR_UNDEFINED) {
			String keystr = String.valueOf(keychar);
			// The search starts just after the current selection and wraps to the top, so pressing
			// one letter again cycles through the items that match. With nothing selected the
			// index is -1, so the search starts at 0.
			int ind = getSelectedIndex() + 1;
			boolean sel = false;

			for (int i = ind, size = getItemCount(); i < size; i++) {
				if (getItem(i).startsWith(keystr)) {
					select(i);
					sel = true;
					break;
				}
			}

			if (!sel) {
				for (int i = 0; i < ind; i++) {
					if (getItem(i).startsWith(keystr)) {
						select(i);
						break;
					}
				}
			}
		}
	}
	public void keyTyped(KeyEvent ke) { }

	public SortedList(int rows, boolean asc) {
		super(rows);
		ascending = asc;
		addKeyListener(this);
	}

	public SortedList(int rows, boolean multiSelect, boolean asc) {
		super(rows, multiSelect);
		ascending = asc;
		addKeyListener(this);
	}

	/**
	 * Inserts before the first item that should follow the new string, so equal strings go after
	 * existing ones: ascending, adding c to [b, d] puts it at index 1.
	 */
	public synchronized void add(String ustring) {
		String item;

		for (int i = 0, limit = getItemCount(); i < limit; i++) {
			item = getItem(i);

			if (ascending) {
				if (item.compareTo(ustring) > 0) {
					super.addItem(ustring, i);
					return;
				}
			} else {
				if (item.compareTo(ustring) < 0) {
					super.addItem(ustring, i);
					return;
				}
			}
		}
		super.addItem(ustring, -1);
	}
	public synchronized void add(String ustring, int index) {
		add(ustring);
	}

	public synchronized void select(int index) {
		super.select(index);
		ItemEvent ie = null;
		int size = itemListeners.size();
		// AWT's List.select does not fire item events itself, so one is built here. Each listener
		// then runs on its own thread, so the calls are asynchronous and their order is not fixed.
		ie = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, new Integer(index), ItemEvent.SELECTED);
		for (int i = 0; i < size; i++) {

			SortedListListenerThread ilt = 
				new SortedListListenerThread((ItemListener) itemListeners.elementAt(i), ie);
			ilt.start();
		}
	}
	public void keyReleased(KeyEvent ke) { }
	public synchronized void addItem(String item) {
		add(item);
	}

	public synchronized void addItem(String item, int index) {
		add(item);
	}

	public void removeItemListener(ItemListener il) {
		if (itemListeners.contains(il)) {
			itemListeners.removeElement(il);
		}

		super.removeItemListener(il);
	}


	public void addItemListener(ItemListener il) {
		if (!itemListeners.contains(il)) {
			itemListeners.addElement(il);
		}

		super.addItemListener(il);
	}
}
