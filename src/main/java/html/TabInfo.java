package html;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Stack;

/**
 * Lays out the rows of one table. rows holds one Stack of CellInfo per row, with the row being
 * filled on top. A cell spanning n columns takes n entries, the extra ones being empty CellInfo
 * placeholders, so an entry's index is its column.
 */
public class TabInfo extends BlockInfo {
  Stack rows = new Stack();
  int cellSpacing;
  // x offset of the next cell to be added to the current <tr>
  int currentX;

  public TabInfo() {
    bh = -1;
  }

  public TabInfo(HTMLNode node, int border, int cellPadding, int cellSpacing) {
    // The GUITable gets the spacing widened by the border on both sides, e.g. spacing 2 and border
    // 1 give 4.
    super(new GUITable(border, cellPadding, cellSpacing+border*2), null, node);
    this.cellSpacing = cellSpacing;
    bh = -1;
  }

  private static int parseSpan(String value) {
    if (value == null) return 1;
    try {
      return Integer.parseInt(value.trim());
    } catch (NumberFormatException e) {
      return 1;
    }
  }

  // creates the cell for node and places it in the current row
  public CellInfo getCellInfo(HTMLNode node) {
    String value = node.getProperty("rowspan");
    // A missing, blank or non-numeric rowspan or colspan counts as 1.
    int rowspan = parseSpan(value);
    value = node.getProperty("colspan");
    int colspan = parseSpan(value);
    CellInfo ci;
    // The current row is popped so the previous one can be peeked; it is pushed back before
    // returning.
    Stack row = (Stack) rows.pop(), firstRow = row;
    int columns = row.size();
    // skip the columns still covered by rowspans of the previous row
    if (!rows.isEmpty()) {
      row = (Stack) rows.peek();
      while (row.size() > columns) {
	ci = (CellInfo) row.elementAt(columns);
	if (ci.rowSpan <= 1) break;
	columns++;
	firstRow.push(ci);
	// Each row that inherits a spanning cell lowers its rowSpan by one, so the count left is the
	// rows still to cover.
	ci.rowSpan--;
	for (int i=1; i<ci.colSpan; i++) {
	  firstRow.push(new CellInfo());
	  columns++;
	}
	currentX += cellSpacing + ci.bw;
      }
    }
    // Each spanned column adds its width plus 2, and spacing goes between columns, e.g. widths 50
    // and 60 with spacing 3 give 52 + 3 + 62 = 117.
    int cellWidth = ((TableInfo) parent).columnWidths.elementAt(columns) + 2;
    for (int i=1; i<colspan; i++)
      cellWidth += cellSpacing +
	((TableInfo) parent).columnWidths.elementAt(columns + i) + 2;
    currentX += cellSpacing;
    value = node.getProperty("align");
    if (value == null)
      value = (node.token == 358) ? "center" : "left";
    ci = 
      new CellInfo(value, node, ((GUITable) panel).border > 0, cellWidth);
    ci.parent = this;
    ci.bw = cellWidth;
    ci.bh = -1;
    ci.rowSpan = rowspan;
    ci.colSpan = colspan;
    ci.padding = ((TableInfo) parent).table.cellPadding;
    // The cell starts at the table's current height less the border, just below the rows laid out
    // so far.
    ci.panel.setLocation(currentX,
		       panel.getSize().height - ((GUITable) panel).border);
    panel.add(ci.panel);
    firstRow.push(ci);
    currentX += cellWidth;
    for (int i=1; i<colspan; i++)
      firstRow.push(new CellInfo());
    value = node.getProperty("bgcolor");
    if (value == null)
      value = this.node.getProperty("bgcolor");
    if (value != null)
      ((GUICell) ci.panel).bgColor = HTMLColor.getColor(value);
    rows.push(firstRow);
    return ci;
  }

  /**
   * Gives every cell of the current row the same bottom and grows the table to it. Returns false
   * when there is no row or the row is empty.
   */
  public boolean breakBlock() {
    if (rows.isEmpty()) return false;
    int height2, width2;
    Stack row = (Stack) rows.peek();
    if (row.isEmpty()) return false;
    Dimension d = panel.getSize();
    Rectangle r;
    CellInfo ci;
    // The cells starting in this <tr> lie lowest, at the row's top; a second call for the same
    // row finds the same top and bottom.
    int rowY = 0;
    for (int i=0; i<row.size(); i++) {
      r = ((CellInfo) row.elementAt(i)).panel.getBounds();
      if (r.y > rowY) rowY = r.y;
    }
    height2 = rowY;
    // look for the lowest bottom of a cell starting in this <tr>
    for (int i=0; i<row.size(); i++) {
      ci = (CellInfo) row.elementAt(i);
      if (ci.rowSpan != 1) continue;
      r = ci.panel.getBounds();
      // The y test leaves out cells carried down from earlier rows, whose rowSpan may already have
      // dropped to 1.
      if (height2 < r.y + r.height  &&  r.y == rowY)
	height2 =  r.y + r.height;
    }
    width2 = 0;
    // line up cells in height
    for (int i=0; i<row.size(); i++) {
      ci = (CellInfo) row.elementAt(i);
      r = ci.panel.getBounds();
      // Carried spanning cells are stretched too, so they reach this row's bottom.
      if ((r.y + r.height) < height2) {
	r.height = height2 - r.y;
	ci.panel.setSize(r.width, r.height);
      }
      if (width2 < (r.x + r.width))
	width2 = r.x + r.width;
      ci.updateContents();
    }
    // set new size of this with <tr> bottom aligned and return
    if (width2 > d.width) d.width = width2;
    panel.setSize(d.width, height2 + cellSpacing + ((GUITable) panel).border);
    return parent.breakBlock();
  }

  /**
   * Closes the current row and opens an empty one. A lone row is padded to the table's column
   * count. A later row is padded to the previous row's length, carrying down cells whose rowspan
   * is not used up.
   */
  public void addTr() {
    Stack row;
    CellInfo ci;
    if (rows.size() == 1) {
      row = (Stack) rows.peek();
      for (int i=row.size(); i<((TableInfo) parent).table.columnCount; i++)
	row.push(new CellInfo());
    } else if (rows.size() > 1) {
      row = (Stack) rows.pop();
      Stack prevRow = (Stack) rows.peek();
      for (int i=row.size(); i<prevRow.size(); i++) {
	ci = (CellInfo) prevRow.elementAt(i);
	if (ci.rowSpan > 1) {
	  row.push(ci);
	  ci.rowSpan--;
	  for (int j=1; j<ci.colSpan; j++) {
	    row.push(new CellInfo());
	    i++;
	  }
	} else {
	  row.push(new CellInfo());
	}
      }
      rows.push(row);
    }
    breakBlock();
    rows.push(new Stack());
    currentX = ((GUITable) panel).border;
  }

  // tables cannot contain any other block elements
  public BlockInfo addBlock(BlockInfo bi) {
    // Only logs; the block is handed back without being added.
    new Exception(bi.toString()).printStackTrace();
    return bi;
  }
}
