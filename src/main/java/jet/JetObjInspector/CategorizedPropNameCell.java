/*
 * Property-name cell that highlights itself while its row is the column's current row: background
 * and text colors switch to the highlight resources, and paint clears the background first only
 * for that row.
 */
package jet.JetObjInspector;

import guitools.UIResource;
import guitools.gridbox.ExpandableCell;
import guitools.gridbox.ExpandableCol;
import guitools.gridbox.GridBoxCol;

import java.awt.Color;
import java.awt.Graphics;

public class CategorizedPropNameCell extends ExpandableCell {

	@Override
	protected Color getBackground() {
		GridBoxCol col = this.getColumn();
		// Row identity is checked on every call, so the highlight follows the current row without
		// stored state.
		if (col.getCurRow() == col.getRowIndex(this))
			return UIResource.getColor("Background of Hightlited Text");
		else
			return this.getColumn().getBackground();
	}

	public CategorizedPropNameCell(ExpandableCol col, String title, boolean value) {
		super(col, title, value);
	}

	@Override
	public void paint(Graphics g) {
		GridBoxCol col = this.getColumn();
		if (col.getCurRow() == col.getRowIndex(this))
			clearBackground(g);
		super.paint (g);
	}

	@Override
	public Color getTextColor() {
		GridBoxCol col = this.getColumn();
		if (col.getCurRow() == col.getRowIndex(this))
			return UIResource.getColor("Highlited Text Color");
		else
			return UIResource.getColor("Text Color");
	}
}
