/*
 * Name column for the property grid: it caches its preferred width, passes clicks on a name to the
 * value cell of the same row, repaints its rows on one message ID, and draws no title.
 */
package jet.JetObjInspector;

import guitools.gridbox.ExpandableCol;
import guitools.gridbox.ExpandableData;
import guitools.gridbox.ExpandableGridBox;
import guitools.gridbox.GridBoxColMsg;
import guitools.gridbox.GridBoxRow;

import java.awt.event.MouseEvent;

public class CategorizedPropNameCol extends ExpandableCol {
	/**
	 * -1 means not yet computed; CategoriezedPropBox.setExpandableData resets it when the data
	 * changes.
	 */
	int cachedPreferredWidth = -1;

	public CategorizedPropNameCol(ExpandableGridBox gridBox, String title, ExpandableData data) {
		super(gridBox, title, data);
	}

	@Override
	public int getPreferredWidth() {
		if (cachedPreferredWidth == -1)
			cachedPreferredWidth = super.getPreferredWidth();
		return cachedPreferredWidth;
	}

	@Override
	protected boolean mouseDown(MouseEvent e, int xpos, int ypos) {
		// When the base class does not handle the click, the row under the point becomes current
		// in column 1; the method always returns false.
		if (!super.mouseDown(e, xpos, ypos)) {
			GridBoxRow row = getRowByPoint(xpos, ypos);
			if (row != null)
				getGridBox().setCurCell(1, getRowIndex(row)); //select the value cell of the clicked row
		}
		return false;
	}

	@Override
	public void gotMessage(GridBoxColMsg msg) {
		switch (msg.getID()) {
			case 1001:
				paintRows(true);
				break;
		}
	}

	@Override
	protected void paintTitle() {}
}
