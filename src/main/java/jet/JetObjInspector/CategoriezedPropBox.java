/*
 * Shows object properties in an expandable two-column grid: a category-grouped name column and a
 * value column built by newValueColumn, and rebalances the two widths when the visible panel is
 * resized. setObjsInfo is the main path: it writes the current selection and collapsed groups back
 * into the outgoing data, installs the new data, then restores expansion and selection from the
 * old data when both have the same class, or else from the new data's own saved state.
 * Value-column events are relayed to registered PropGridBoxListener objects. Unit, fraction and
 * edit-forbid settings are stored in the shared ObjInspOptions and then pushed to the value
 * column.
 */
package jet.JetObjInspector;

import guitools.gridbox.ExpandableCell;
import guitools.gridbox.ExpandableColCreator;
import guitools.gridbox.ExpandableData;
import guitools.gridbox.ExpandableGridBox;
import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.Dimension;
import java.awt.Scrollbar;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Vector;

import jet.controls.JetProperty;

public class CategoriezedPropBox extends ExpandableGridBox implements ComponentListener, PropValueColListener {
	protected CategorizedValueCol valueCol;
	/**
	 * Registered PropGridBoxListener objects, notified in registration order by
	 * propertyValueChanged and action.
	 */
	Vector listeners = new Vector();
	/**
	 * Data currently shown; before it is replaced, setObjsInfo writes its selection and group
	 * state back into it.
	 */
	protected ExpandableData objsInfo = null;
	/**
	 * Name of the selected property; the grouped saveState keeps the previous value here when the
	 * current row is not a PropertyDesc.
	 */
	String curProperty = null;
	boolean selectFirstRow;
	protected ObjInspOptions opt;

	public int getFraction() {
		return opt.getFraction();
	}

	public void addListener(PropGridBoxListener listener) {
		listeners.addElement(listener);
	}

	/**
	 * Dispatches on the runtime class of cur; setObjsInfo only calls this when both objects have
	 * the same class, so casting newOne the same way holds.
	 */
	private void restoreState(ExpandableData cur, ExpandableData newOne) {
		if (cur instanceof EditableObjsInfo) {
			restoreState((EditableObjsInfo) cur, (EditableObjsInfo) newOne);
		} else {
			restoreState((EditableObjsInfoWithoutGrp) cur, (EditableObjsInfoWithoutGrp) newOne);
		}
	}

	/**
	 * Expands each top-level group not named in the collapsed list, taken from cur or, when cur
	 * has none, from newOne; a null list expands every group. Selection comes from cur's saved
	 * property if it has a group, otherwise from newOne's.
	 */
	private void restoreState(EditableObjsInfo cur, EditableObjsInfo newOne) {
		int childCount = expandableCol.numberOfChildren();
		Vector grpsToCollapse = cur.getCollapsedGrp();
		if (grpsToCollapse == null)
			grpsToCollapse = newOne.getCollapsedGrp();

		for (int i = 0; i < childCount; i++) {
			ExpandableCell child = expandableCol.getChild(i);
			CommonGroup grp = (CommonGroup) child.getCommand();
			if ((grpsToCollapse == null) || (!grpsToCollapse.contains(grp.getName())))
				child.expand();
		}

		curProperty = cur.getCurProperty();
		Object curPropGroup = cur.getPropGroup(curProperty);
		if (curPropGroup != null)
			expandGroupAndSelect(curPropGroup, curProperty);
		else {
			curProperty = newOne.getCurProperty();
			curPropGroup = newOne.getPropGroup(curProperty);
			if (curPropGroup != null)
				expandGroupAndSelect(curPropGroup, curProperty);
		}
	}

	@Override
	public void componentShown(ComponentEvent e) {}

	private void restoreState(EditableObjsInfoWithoutGrp cur, EditableObjsInfoWithoutGrp newOne) {
		// selectProperty returns false when the name has no row, and only then is newOne's saved
		// property tried.
		if (!selectProperty(cur.getCurProperty()))
			selectProperty(newOne.getCurProperty());
	}

	public void setObjsInfo(EditableObjsInfoWithoutGrp objsInfo) {
		this.setObjsInfo(objsInfo, false);
	}

	public void setObjsInfo(EditableObjsInfo objsInfo, boolean dontUnit) {
		this.setObjsInfo((ExpandableData) objsInfo, dontUnit);
	}

	/**
	 * Returns null when no row is current or the current value-column row is not a PropertyRow.
	 */
	public String getCurPropName() {
		String res = null;
		int row = getCurrentRow();
		if (row != -1) {
			GridBoxRow gridRow = valueCol.getRow(row);
			if (gridRow instanceof PropertyRow)
				res = ((PropertyRow) gridRow).getPropName();
		}
		return res;
	}

	private void restoreState(ExpandableData data) {
		if (data instanceof EditableObjsInfo)
			restoreState((EditableObjsInfo) data);
		else
			restoreState((EditableObjsInfoWithoutGrp) data);
	}

	@Override
	public void componentResized(ComponentEvent e) {
		super.componentResized(e);
		if (e.getSource() == this.unfixedColPanel ) {
			Dimension sz = this.unfixedColPanel.getSize();
			int colWidth = sz.width;
			if (colWidth > 0) {
				GridBoxCol colProperty = getColumn(0);
				GridBoxCol colValue = getColumn(1);
				int widthProperty = colProperty.getWidth();
				int widthValue = colValue.getWidth();
				// Acts only when the two columns no longer fill the panel exactly. Example: panel
				// 300, property 120, value 150, preferred 100 gives value 300 - 120 = 180; panel
				// 90, property 80, preferred 100 splits 45 and 45.
				if (widthProperty + widthValue != colWidth) {
					int prefWidth = colProperty.getPreferredWidth();
					if (widthProperty >= colWidth) { //property col is too wide
						changeColWidth(colProperty, colWidth / 2);
						// The odd pixel goes to the value column, e.g. 301 becomes 150 and 151.
						changeColWidth(colValue, colWidth - colWidth / 2);
					} else if (widthProperty < prefWidth) { //property col is narrower than preferred
						if (prefWidth < colWidth) { //preferred width fits, so use it
							changeColWidth(colProperty, prefWidth);
							changeColWidth(colValue, colWidth - prefWidth);
						} else { //split evenly
							changeColWidth(colProperty, colWidth / 2);
							changeColWidth(colValue, colWidth - colWidth / 2);
						}
					} else { //change width of value col
						changeColWidth(colValue, colWidth - widthProperty);
					}
				}
			}
		}
	}

	/**
	 * Used when there is no previous data of the same class; same expansion rule, and a selection
	 * only if the saved property has a known group.
	 */
	private void restoreState(EditableObjsInfo data) {
		int childCount = expandableCol.numberOfChildren();
		Vector grpsToCollapse = data.getCollapsedGrp();
		for (int i = 0; i < childCount; i++) {
			ExpandableCell child = expandableCol.getChild(i);
			CommonGroup grp = (CommonGroup) child.getCommand();
			if ((grpsToCollapse == null) || (!grpsToCollapse.contains(grp.getName())))
				child.expand();
		}

		curProperty = data.getCurProperty();
		Object curPropGroup = data.getPropGroup(curProperty);
		if (curPropGroup != null)
			expandGroupAndSelect(curPropGroup, curProperty);
	}

	private void restoreState(EditableObjsInfoWithoutGrp data) {
		selectProperty(data.getCurProperty());
	}

	/**
	 * Returns true when the name has a row in the value column; if that row is already current,
	 * setCurRow is skipped and the row is scrolled into view and refreshed instead.
	 */
	private boolean selectProperty(String property) {
		int pos = valueCol.getRowIndex(property);
		int curpos = getCurrentRow();
		if (pos != -1) {
			if (curpos != pos)
				setCurRow(pos);
			else {
				scrollRowToScreen(pos);
				valueCol.refresh(pos);
			}
			return true;
		}
		return false;
	}

	@Override
	public void componentHidden(ComponentEvent e) {}

	public boolean isReadOnly() {
		return valueCol.isReadOnly();
	}

	/**
	 * Only the border of the first (name) column reacts to dragging; mouseMoveOnBorder applies the
	 * same rule.
	 */
	public void mouseDownOnBorder(GridBoxCol pos, int absXpos, int absYpos) {
		if (pos == getColumn(0)) super.mouseDownOnBorder(pos, absXpos, absYpos);
	}

	public void save() {
		valueCol.save();
	}

	/**
	 * Expands every row whose command is the same group object (reference comparison) before
	 * selecting, so the property's row is present when selectProperty looks it up.
	 */
	private void expandGroupAndSelect(Object command, String property) {
		int rowCount = numberOfRows();
		for (int i = 0; i < rowCount; i++) {
			GridBoxRow row = expandableCol.getRow(i);
			if (row.getCommand() == command)
				((ExpandableCell) row).expand();
		}
		selectProperty(property);
	}

	public void removeListener(PropGridBoxListener listener) {
		if (listeners.contains(listener))
			listeners.removeElement(listener);
	}

	public void unitChanged(int unit, int fraction) {
		// Options are updated before the value column is notified.
		opt.setUnit(unit);
		opt.setFraction(fraction);
		valueCol.unitChanged();
	}

	public void unitChanged(int unit) {
		opt.setUnit(unit);
		valueCol.unitChanged();
	}

	public void setReadOnly(boolean readOnly) {
		valueCol.setReadOnly(readOnly);
	}

	public void propertyValueChanged(Vector props) {
		int len = listeners.size();
		for (int i = 0; i < len; i++)
			((PropGridBoxListener) listeners.elementAt(i)).propertyValueChanged(props);
	}

	public void fractionChanged(int fract) {
		// A fraction change reuses the value column's unitChanged notification.
		opt.setFraction(fract);
		valueCol.unitChanged();
	}

	public void editForbidChanged(int val) {
		opt.setForbidCode(val);
		valueCol.editForbidChanged(val);
	}

	public void propertyChanged(JetProperty prop, String propertyGroup) {
		valueCol.propertyChanged(prop, propertyGroup);
	}

	public CategoriezedPropBox(ExpandableColCreator expandableColCreator, EditableObjsInfo objsInfo, int col_Val_FixedWidth, ObjInspOptions options) {
		// Delegates with selectFirstRow set to true.
		this(true, expandableColCreator, objsInfo, col_Val_FixedWidth, options);
	}

	public CategoriezedPropBox(boolean selectFirstRow, ExpandableColCreator expandableColCreator, EditableObjsInfo objsInfo, int col_Val_FixedWidth, ObjInspOptions options) {
		super(expandableColCreator, objsInfo, col_Val_FixedWidth);

		this.selectFirstRow = selectFirstRow;
		opt = options;
		this.objsInfo = objsInfo;

		setType(100);
		// Listening to the panel's size lets componentResized rebalance the columns.
		unfixedColPanel.addComponentListener(this);
		// newValueColumn is overridable and runs inside the constructor, so a subclass override
		// executes before the subclass's own field initializers.
		valueCol = newValueColumn(this, null);
		valueCol.addListener(this);
		addColumn(valueCol, -1);
	}

	protected CategorizedValueCol newValueColumn(ExpandableGridBox gridBox, Object command) {
		return new CategorizedValueCol(gridBox, command, selectFirstRow);
	}

	@Override
	protected void addScrollbars() {
		// Only a vertical scrollbar is created, 15 pixels wide.
		this.VScrollbar = new Scrollbar(Scrollbar.VERTICAL, 0, 0, 0, 0);
		this.VScrollbar.setSize(15, 100);
		this.VScrollbar.addAdjustmentListener(this);
		this.add(this.VScrollbar);
	}

	public int getForbidenCode() {
		return opt.getForbidCode();
	}

	/**
	 * Records the names of collapsed top-level groups and the current property into data, calling
	 * save() to flush the value column when a current row exists.
	 */
	private void saveState(EditableObjsInfo data) {
		int childCount = this.expandableCol.numberOfChildren();

		Vector grpsToCollapse = new Vector(childCount);
		for (int i = 0; i < childCount; i++) {
			ExpandableCell child = this.expandableCol.getChild(i);
			if (!child.isExpand()) {
				CommonGroup grp = (CommonGroup) child.getCommand();
				grpsToCollapse.addElement(grp.getName());
			}
		}

		GridBoxRow curRow = valueCol.getRow(getCurrentRow());
		// With no current row, curProperty keeps its earlier value and save() is not called.
		if (curRow != null) {
			Object curPropGroup = getData(valueCol.getRowIndex(curRow));
			if (curPropGroup instanceof PropertyDesc)
				curProperty = ((PropertyDesc) curPropGroup).getName();
			save();
		}

		data.setCurProperty(curProperty);
		data.setCollapsedGrp(grpsToCollapse);
	}

	/**
	 * Unlike the grouped variant, stores null when no PropertyDesc row is selected.
	 */
	private void saveState(EditableObjsInfoWithoutGrp data) {
		String curProp = null;
		GridBoxRow curRow = valueCol.getRow(getCurrentRow());
		if (curRow != null) {
			Object o = getData(valueCol.getRowIndex(curRow));
			if (o instanceof PropertyDesc)
				curProp = ((PropertyDesc) o).getName();
			save();
		}
		data.setCurProperty(curProp);
	}

	public void mouseMoveOnBorder(GridBoxCol pos) {
		if (pos == getColumn(0))
			super.mouseMoveOnBorder(pos);
	}

	public void action(int varID, Object val) {
		int len = listeners.size();
		for (int i = 0; i < len; i++)
			((PropGridBoxListener) listeners.elementAt(i)).action(varID, val);
	}

	@Override
	public void setExpandableData(ExpandableData data) {
		// The cached name-column width is reset so it is recomputed for the new data; the cast
		// relies on the name column being a CategorizedPropNameCol.
		super.setExpandableData(data);
		((CategorizedPropNameCol) expandableCol).cachedPreferredWidth = -1;
	}

	@Override
	protected ExpandableCell createExpandColRow(String text, boolean isNode) {
		return new CategorizedPropNameCell(expandableCol, text, isNode);
	}

	public int getUnit() {
		return opt.getUnit();
	}

	@Override
	public void componentMoved(ComponentEvent e) {}

	public Object getObjsInfo() {
		return objsInfo;
	}

	/**
	 * A null argument clears the display and skips restoring state.
	 */
	private void setObjsInfo(ExpandableData objsInfo, boolean dontUnit) {
		if (this.objsInfo != null) {
			if (this.objsInfo instanceof EditableObjsInfo) {
				saveState((EditableObjsInfo) this.objsInfo);
			} else {
				saveState((EditableObjsInfoWithoutGrp) this.objsInfo);
			}
		}

		ExpandableData oldObjs = this.objsInfo;
		this.objsInfo = objsInfo;

		// Both columns stay hidden while data is swapped and state restored, then are shown again.
		valueCol.setVisible(false);
		expandableCol.setVisible(false);

		setExpandableData(objsInfo, dontUnit);

		// Restoring from the old data requires the same class because the two-argument
		// restoreState casts both objects to one type.
		if (objsInfo != null)
			if ((oldObjs != null) && oldObjs.getClass().equals(objsInfo.getClass()))
				restoreState(oldObjs, objsInfo);
			else
				restoreState(objsInfo);
		valueCol.setVisible(true);
		expandableCol.setVisible(true);
	}

	public CategorizedValueCol getValueColumn() {
		return valueCol;
	}
}
