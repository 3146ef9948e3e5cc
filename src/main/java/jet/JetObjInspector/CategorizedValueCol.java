/*
 * Value column of the object inspector's expandable grid. It builds one row per grid box entry: a
 * PlainRow for each CommonGroup header and a PropertyRow for each PropertyDesc, with this column
 * registered as the PropertyRow's listener. Value changes and actions reported by rows are passed
 * on to every registered PropValueColListener. An optional InspValueChangeListener decides whether
 * an edited value is accepted. Unit, fraction and forbid code are read from the owning grid box,
 * which must be a CategoriezedPropBox for those casts to succeed. Keyboard handling moves the
 * current cell up and down the column, and read-only state is kept as a bit in status.
 */
package jet.JetObjInspector;

import guitools.DropdownCombo;
import guitools.GTColorEditor;
import guitools.GTColorListEditor;
import guitools.GTDropCombo;
import guitools.GTMoreButton;
import guitools.GTTextField;
import guitools.gridbox.ExpandableGridBox;
import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxColMsg;
import guitools.gridbox.GridBoxRow;
import guitools.gridbox.PlainRow;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.util.IntKeyHashtable;

public class CategorizedValueCol extends GridBoxCol implements
		PropertyRowListner, KeyListener {
	/**
	 * Bit in status that marks the column read-only; isReadOnly tests it and setReadOnly sets or
	 * clears it.
	 */
	private static int readOnlyFlag = 1;
	private boolean modified = false;
	private Vector listeners = new Vector();
	private int status = 0;
	private boolean withEditor;
	/**
	 * Editor components keyed by JetProperty editor-type constants, filled by init with one
	 * instance per type.
	 */
	IntKeyHashtable mapTable;
	private InspValueChangeListener valueChangeListener = null;

	public void addListener(PropValueColListener listener) {
		listeners.addElement(listener);
	}

	/**
	 * addRow calls this for every PropertyDesc entry, so a subclass can override it to supply
	 * another row type.
	 */
	protected PropertyRow createRow(Vector vProperty) {
		return new PropertyRow(this, vProperty, withEditor);
	}

	/**
	 * Forwards the changed property vector to each registered listener, in the order they were
	 * added.
	 */
	public void propertyValueChanged(Vector properties) {
		int size = listeners.size();
		for (int i = 0; i < size; i++) {
			PropValueColListener listener = (PropValueColListener) listeners
					.elementAt(i);
			listener.propertyValueChanged(properties);
		}
	}

	/**
	 * Closes the current row's editor without saving when it is still open but the row may no
	 * longer have one, so the pending edit is discarded.
	 */
	void editForbidChanged(int status) {
		GridBoxRow row = getRow(getCurRow());
		if (row instanceof PropertyRow) {
			if (!((PropertyRow) row).isEditorClosed()
					&& !((PropertyRow) row).canHaveEditor()) {
				((PropertyRow) row).closeEditorWithoutSave();
			}
		}
	}

	/**
	 * With no listener set, every edited value is accepted.
	 */
	boolean propValueChanged(Vector vProperty, String value, int unit,
			int fraction) {
		if (valueChangeListener != null)
			return valueChangeListener.propValueChanged(vProperty, value,
					unit, fraction);
		else
			return true;
	}

	/**
	 * getRowIndex yields -1 for an unknown name; the instanceof check skips anything that is not a
	 * PropertyRow, including a null row.
	 */
	void propertyChanged(JetProperty prop, String propName) {
		int rowIndex = getRowIndex(propName);
		GridBoxRow row = getRow(rowIndex);
		if (row instanceof PropertyRow)
			 ((PropertyRow) row).propertyChanged(prop);
	}

	public CategorizedValueCol(ExpandableGridBox gridbox, Object data) {
		this(gridbox, data, true);
		init();
	}

	/**
	 * Handled only when the event comes from the column itself or from the current row's editor.
	 * Tab moves down, Shift+Tab moves up and Enter moves down, each stopping at the ends. For
	 * example, with 5 rows and the current row at 4, Tab leaves the selection where it is.
	 */
	public void keyPressed(KeyEvent e) {
		Component com = e.getComponent();
		int curRow = getCurRow();
		if (com == this
				|| (getRow(curRow) instanceof PropertyRow && com == ((PropertyRow) getRow(curRow))
						.getEditor())) {
			switch (e.getKeyCode()) {

			case KeyEvent.VK_TAB:
				if (!e.isShiftDown()) {
					if (curRow < numberOfRows() - 1) {
						getGridBox().setCurCell(getIndex(), curRow + 1);
					}
				}
				else {
					if (curRow > 0) {
						getGridBox().setCurCell(getIndex(), curRow - 1);
					}
				}
				break;
			case KeyEvent.VK_ENTER:
				if (curRow < numberOfRows() - 1) {
					getGridBox().setCurCell(getIndex(), curRow + 1);
				}
				break;
			// Escape abandons the current row's edit through cancelEdit.
			case KeyEvent.VK_ESCAPE:
				if (getRow(curRow) instanceof PropertyRow)
					((PropertyRow) getRow(curRow)).cancelEdit();
				break;
			}
		}
	}

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * The column listens to its own key events so that keyPressed can drive navigation.
	 */
	public CategorizedValueCol(ExpandableGridBox gridbox, Object data,
			boolean withEditor) {
		super(gridbox, "", data);
		this.withEditor = withEditor;
		addKeyListener(this);
		init();
	}

	public boolean isReadOnly() {
		if ((status & readOnlyFlag) == 0)
			return false;
		else
			return true;
	}

	public void delAllRows() {
		int rowcount = numberOfRows();
		// Each PropertyRow's editor is closed before the base class removes the rows.
		for (int i = 0; i < rowcount; i++) {
			GridBoxRow row = getRow(i);
			if (row instanceof PropertyRow)
				((PropertyRow) row).closeEditor();
		}
		super.delAllRows();
	}

	/**
	 * The row type depends on the grid box data at insertPos. A group header, null data or any
	 * other type gets a PlainRow. A PropertyDesc gets a PropertyRow built from its property
	 * vector.
	 */
	public GridBoxRow addRow(int insertPos) {
		Object data = ((ExpandableGridBox)getGridBox()).getData(insertPos);
		if (data != null) {
			if (data instanceof CommonGroup) {
				return super.addRow(new PlainRow(this, null), insertPos);
			} else if (data instanceof PropertyDesc) {
				PropertyRow row = createRow(((PropertyDesc)data).getProperties());
				row.addRowListener(this);
				return super.addRow(row, insertPos);
			}
		}
		return super.addRow(new PlainRow(this, null), insertPos);
	}

	/**
	 * Single-row deletion closes that row's editor before removal, in the same way as delAllRows.
	 */
	protected GridBoxRow _delRow(int pos) {
		GridBoxRow row = getRow(pos);
		if (row != null && row instanceof PropertyRow) {
			((PropertyRow) row).closeEditor();
		}
		return super._delRow(pos);
	}

	public void keyReleased(KeyEvent e) {
	}

	public int addRows(int pos, int count) {
		return 0;
	}

	public int getForbidenCode() {
		return ((CategoriezedPropBox) getGridBox()).getForbidenCode();
	}

	/**
	 * Read-only state is the only condition checked here that blocks an editor.
	 */
	public boolean canCreateEditor(PropertyRow row) {
		if (isReadOnly())
			return false;
		return true;
	}

	/**
	 * Commits the value of the current row's editor, if that editor is open.
	 */
	public void save() {
		GridBoxRow row = getRow(getCurRow());
		if (row instanceof PropertyRow) {
			if (!((PropertyRow) row).isEditorClosed())
				((PropertyRow) row).getValueFromEditor();
		}
	}

	public void setValueChangeListener(InspValueChangeListener listener) {
		valueChangeListener = listener;
	}

	/**
	 * Linear scan over the grid box data by PropertyDesc name; returns the first matching index,
	 * or -1 if none matches.
	 */
	public int getRowIndex(String propName) {
		int n = numberOfRows();
		GridBoxRow row;
		for (int i = 0; i < n; i++) {
			row = getRow(i);
			Object data = ((ExpandableGridBox)getGridBox()).getData(i);
			if (data instanceof PropertyDesc)
				if ((((PropertyDesc)data).getName()).equals(propName))
					return i;
		}
		return -1;
	}

	public void action(int type, Object data) {
		int size = listeners.size();
		for (int i = 0; i < size; i++) {
			PropValueColListener listener = (PropValueColListener) listeners
					.elementAt(i);
			listener.action(type, data);
		}
	}

	/**
	 * Message 1000 carries an Integer row index; that row reloads its properties from the grid box
	 * data at the same index. Message 1001 repaints all rows.
	 */
	public void gotMessage(GridBoxColMsg msg) {
		switch (msg.getID()) {
		case 1000: {
			int index = ((Integer) msg.getData()).intValue();
			Object data = ((ExpandableGridBox)getGridBox()).getData(index);
			GridBoxRow row = getRow(index);
			if (row instanceof PropertyRow) {
				((PropertyRow) row).setProperties(((PropertyDesc)data).getProperties());
			}
		} break;
		case 1001:
			paintRows(true);
			break;
		}
	}

	public void removeListener(PropValueColListener listener) {
		if (listeners.contains(listener))
			listeners.removeElement(listener);
	}

	void refresh(int row) {
		GridBoxRow gridRow = getRow(row);
		if (gridRow == null)return;
		if (gridRow instanceof PropertyRow) {
			((PropertyRow) gridRow).refresh();
		}
	}

	/**
	 * Builds one editor per type. Only the COMBO_EDITOR dropdown accepts typed text. The choice,
	 * column, parameter and query dropdowns are set non-editable.
	 */
	private void init() {
		mapTable = new IntKeyHashtable(5);
		DropdownCombo combo = new GTDropCombo(new Vector(),true);
		mapTable.put(JetProperty.COMBO_EDITOR, combo);
		combo = new GTDropCombo(new Vector(),true);
		combo.setEditable(false);
		mapTable.put(JetProperty.CHOICE_EDITOR, combo);
		GTColorEditor coloreditor = new GTColorEditor();
		mapTable.put(JetProperty.COLOR_EDITOR, coloreditor);
		GTTextField textfield = new GTTextField();
		mapTable.put(JetProperty.TEXT_EDITOR, textfield);
		GTMoreButton morebtn = new GTMoreButton();
		mapTable.put(JetProperty.COMMAND_EDITOR, morebtn);
		
		combo = new GTDropCombo(new Vector(),true);
		combo.setEditable(false);
		mapTable.put(JetProperty.DBCOL_EDITOR, combo);
		combo = new GTDropCombo(new Vector(),true);
		combo.setEditable(false);
		mapTable.put(JetProperty.PARAMCOL_EDITOR, combo);
		combo = new GTDropCombo(new Vector(),true);
		combo.setEditable(false);
		mapTable.put(JetProperty.QUERY_EDITOR, combo);
		
		GTColorListEditor clisteditor = new GTColorListEditor();
		mapTable.put(JetProperty.VECTOR_EDITOE, clisteditor);
	}

	public int getUnit() {
		return ((CategoriezedPropBox) getGridBox()).getUnit();
	}

	/**
	 * Walks the base class rows directly and makes each PropertyRow re-read its value.
	 */
	void unitChanged() {
		int count = rows.size();
		for (int i = 0; i < count; i++) {
			GridBoxRow row = (GridBoxRow) rows.elementAt(i);
			if (row instanceof PropertyRow)
				((PropertyRow) row).updateValue();
		}
	}

	/**
	 * After the bit changes, the current row's editor-closed state is set to match: read-only
	 * closes it.
	 */
	public void setReadOnly(boolean flag) {
		if (flag)
			status |= readOnlyFlag;
		else
			status &= ~readOnlyFlag;
		int curRow = getCurRow();
		if (curRow >= 0) {
			GridBoxRow row = getRow(curRow);
			if (row instanceof PropertyRow) {
				((PropertyRow) row).setEditorClosed(flag);
			}
		}
	}

	protected void paintTitle() {
	}

	public int getFraction() {
		return ((CategoriezedPropBox) getGridBox()).getFraction();
	}
}
