/*
 * Grid column whose rows are PropertyRow objects built from the PropertyDesc entries of the
 * column's command vector, and which drives their editors from grid navigation. Becoming current,
 * a click or a row change saves and closes the old row's editor and opens one on the current row
 * unless the column is read-only. mouseDown sets ignoreCurrentChange while it moves the current
 * cell, so the editor work runs once afterwards. The column acts as each row's listener and
 * forwards value changes and actions to its PropValueColListener objects.
 */
package jet.JetObjInspector;

import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;
import guitools.gridbox.PlainRow;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import jet.controls.JetProperty;

/**
 *  Column of the list view for property editing of jet business object
 */
public class PropertyValueColumn extends GridBoxCol implements PropertyRowListner {

	/**
	 * Bit in status; setReadOnly sets and clears it, isReadOnly tests it.
	 */
	private static int READ_ONLY_FLAG = 1;

	private boolean ignoreCurrentChange = false;

	/**
	 * Tracked from Shift press and release so Tab without Shift moves forward and Shift+Tab moves
	 * back.
	 */
	private boolean shiftDown = false;

	private Vector listeners = new Vector();

	private int status = 0;

	public void addListener(PropValueColListener listener) {
		listeners.addElement(listener);
	}

	protected PropertyRow createRow(Vector props) {
		return new PropertyRow(this, props);
	}
	

	public void propertyValueChanged(Vector p) {
		int size = listeners.size();
		for (int i = 0; i < size; i++) {
			((PropValueColListener)listeners.elementAt(i)).propertyValueChanged(p);
		}
	}

	void propertyChanged(JetProperty property, int row) {
		GridBoxRow r = getRow(row);
		if (r instanceof PropertyRow) {
			((PropertyRow)r).propertyChanged(property);
		}
	}

	public PropertyValueColumn(GridBox grid, Object data) {
		super(grid, "", data);
	}

	public boolean isReadOnly() {
		if ((status & READ_ONLY_FLAG) == 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * No editor is opened while there is no current row (-1) or the column is read-only.
	 */
	public void gotCurrent() {
		if (!ignoreCurrentChange) {
			GridBox box = getGridBox();
			int row = box.getCurrentRow();
			if (row != -1) {
				GridBoxRow r = getRow(row);
				if (r instanceof PropertyRow && !isReadOnly()) { ((PropertyRow)r).createEditor(); }
			}
		}
	}

	public void lostCurrent() {
		GridBox box = getGridBox();
		int row = box.getCurrentRow();
		if (row != -1) {
			GridBoxRow r = getRow(row);
			if (r instanceof PropertyRow && r != null)
				((PropertyRow)r).closeEditor();
		}
	}

	/**
	 * Editors are closed, saving their values, so their components leave the column before the
	 * rows are deleted.
	 */
	public void delAllRows() {
		int size = numberOfRows();
		for( int  i=0; i<size; ++i){
			GridBoxRow r = getRow(i);
			if (r instanceof PropertyRow)
				((PropertyRow)r).closeEditor();			
		}
		super.delAllRows();			
	}
	
	public void keyPressed(PropertyRow row, KeyEvent e) {
		int code = e.getKeyCode();
		if (code == KeyEvent.VK_ENTER || (code == KeyEvent.VK_TAB && !shiftDown)) {
			// Move current cell to the next row
			int index = getRowIndex(row);
			GridBox grid = getGridBox();
			// On the last row Enter or Tab keeps the current row; on the first, Shift+Tab does.
			if (index < numberOfRows() - 1) {
				grid.setCurRow(index + 1);
			}

		} else if (code == KeyEvent.VK_TAB) {
			// Move current cell to the previous row
			int index = getRowIndex(row);
			GridBox grid = getGridBox();
			if (index > 0) {
				grid.setCurRow(index - 1);
			}

		} else if (code == KeyEvent.VK_ESCAPE) {
			// Cancel Editing
			row.cancelEdit();
		} else if (code == KeyEvent.VK_SHIFT) {
			shiftDown = true;
		}
	}

	public void keyTyped(PropertyRow row, KeyEvent e) { }
	
	public GridBoxRow addRow(int row) {
		Vector cmd = (Vector) getCommand();
		if( cmd != null ){
			Vector v = null;
			int size = cmd.size();
			// Index 0 or an out-of-range index appends, taking the descriptor at the current row
			// count: with 3 rows and 5 descriptors, descriptor 3 is added at position 3.
			if(row > 0 && row < size){	
				v = ((PropertyDesc)cmd.elementAt(row)).getProperties();
			}
			else{
				row = numberOfRows();
				if(row < size)
					v = ((PropertyDesc)cmd.elementAt(row)).getProperties();
			}
			PropertyRow pr = createRow(v);
			pr.addRowListener(this);
			return super.addRow(pr, row);
		}
		// Create a PlainRow instead
		return super.addRow(new PlainRow(this,null), row);
	}
	
	protected GridBoxRow _delRow(int rowno) {
		GridBoxRow row = getRow(rowno);
		if( row instanceof PropertyRow )
			((PropertyRow)row).closeEditor();
		return super._delRow(rowno);
	}	
	
	public void keyReleased(PropertyRow row, KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
			shiftDown = false;
		}
	}
	
	public int addRows(int count, int row) {
		Vector cmd = (Vector) getCommand();
		if (cmd != null) {
			Vector v = null;
			int size = cmd.size();
			// insert lines at the given row
			if(row > 0 && row < cmd.size()){	
				// Inserts rows for the count descriptors just before row: row 5 with count 2 uses
				// descriptors 3 and 4; otherwise plain rows are inserted.
				if(row > count){
					for (int i = count-1 ; i >= 0 ; --i) {
						PropertyRow pr = createRow(((PropertyDesc)cmd.elementAt(row-i-1)).getProperties());
						pr.addRowListener(this);
						_addRow(pr, row);
					}
				}
				else{
					for (int i = count-1 ; i >= 0 ; --i) {
						_addRow(new PlainRow(this,null), row);
					}
				}
				return count;
			}

			else {
				int p = cmd.size();
				// Appends rows for the last count descriptors, e.g. 6 descriptors and count 2 use
				// descriptors 4 and 5.
				if( p >= count ){
					for (int i = p - count; i < p ; i++) {
						PropertyRow pr = createRow(((PropertyDesc)cmd.elementAt(i)).getProperties());
						pr.addRowListener(this);
						_addRow(pr, -1);
					}
					rowNumberChanged(p-count);
				}
				else {					
					for (int i = count-1 ; i >= 0 ; --i) {
						_addRow(new PlainRow(this,null), -1);
					}
					rowNumberChanged(count-1);
				}
				return count;
			}
		} 
		else {
			int p = numberOfRows();
			// Without a command, plain rows are placed at row, or at the end when row is out of
			// range.
			if(row < 0 || row >= p)
				row = numberOfRows();
			for (int i = count-1 ; i >= 0 ; --i) {
				_addRow(new PlainRow(this,null), row);
			}
			rowNumberChanged(row-1);
			return count;
		}
	}
	
	/**
	 * The column never vetoes; only the row's own checks decide.
	 */
	public boolean canCreateEditor(PropertyRow row){ return true; }
	
	/**
	 * Writes the current row's open editor value into its properties but leaves the editor open.
	 */
	public void save() {
		GridBoxRow r = getRow(getCurRow());
		if (r instanceof PropertyRow && !((PropertyRow)r).isEditorClosed() ) { ((PropertyRow)r).getValueFromEditor(); }
	}

	public void updateCurRow(int row) {
		if (!ignoreCurrentChange) {
			GridBox box = getGridBox();
			int currentColumn = box.getCurColumn();
			int selfIdx = box.getColumnIndex(this);
			// Only when this column holds the current cell: the given row's editor is saved and
			// closed before gotCurrent opens one on the grid's current row, all before the base
			// class updates.
			if(currentColumn == selfIdx) {
				GridBoxRow pr = getRow(row);
				if( pr instanceof PropertyRow )
					((PropertyRow)pr).closeEditor();
				gotCurrent();
			}
		}
		super.updateCurRow(row);
	}

	public void action(int code, Object data) {
		int size = listeners.size();
		for( int i=0; i<size; ++i)
			((PropValueColListener)listeners.elementAt(i)).action(code, data);
	}

	protected boolean mouseDown(MouseEvent e, int x, int y) {
		if (!super.mouseDown(e, x, y)) { // Not consumed
			GridBoxRow row = getRowByPoint(x, y);
			if (row != null) {
				GridBox grid = getGridBox();

				// Suppresses gotCurrent and updateCurRow editor handling while the current cell is
				// moved, so editors are closed and opened once below.
				ignoreCurrentChange = true;

				int oldRow = getCurRow();

				grid.setCurColumn(grid.getColumnIndex(this));
				grid.setCurRow(getRowIndex(row));
				ignoreCurrentChange = false;
				
				// The old row's editor is saved and closed even when the same row is clicked, so
				// gotCurrent then reopens it.
				if (oldRow != -1) {
					GridBoxRow r = getRow(oldRow);
					if (r instanceof PropertyRow)
						if (r != null)
							((PropertyRow)r).closeEditor();
				}
				gotCurrent();

				return true;
			}

		}
		return false;
	}


	protected void paintTitle() { }

	public void removeListener(PropValueColListener listener) {
		if (listeners.contains(listener)) {
			listeners.removeElement(listener);
		}
	}
	
	/**
	 * Only the flag changes; an editor already open stays open.
	 */
	public void setReadOnly(boolean flag) {
		if (flag) {
			status |= READ_ONLY_FLAG;
		} else {
			status &= (~READ_ONLY_FLAG);
		}
	}
	
}
