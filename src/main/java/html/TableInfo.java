/*
 * Places a table block once its width is known. setTableWidth takes a plain pixel "width"
 * attribute over the viewport, gets column widths from the HTMLTable and uses their top value as
 * the table width, then shifts the panel inside the viewport; getTableWidth rereads that top
 * value, so setTableWidth must run first.
 */
package html;

import guitools.toolkit.IntStack;

import java.awt.Point;

public class TableInfo extends BlockInfo {
  HTMLTable table;
  IntStack columnWidths;

  public TableInfo() {
  }

  public TableInfo(String initAlign, HTMLNode node, HTMLTable table) {
    super(initAlign, node);
    this.table = table;
  }

  public void setTableWidth(int viewPort) {
    String value = node.getProperty("width");
    if ((value != null) &&
	!value.endsWith("%")) {
      try {
	viewPort = Integer.parseInt(value);
      } catch (Exception ex) {}
    }
    columnWidths = table.width(viewPort);
    bw = columnWidths.peek();
    int paleftMargin;
    // align the table inside the allowed screen area
    Point p = panel.getLocation();
    if (align == null || align.isAlign(-65535)) {
      // Centring example: viewport 600 and table 400 shift the panel 100 right.
      paleftMargin = p.x + (viewPort - bw)/2;
    } else if (align.isAlign(-65536)) {
      paleftMargin = p.x;
    } else {
      paleftMargin = p.x + viewPort - bw;
    }
    // A table wider than the viewport stays at its original left edge.
    if (paleftMargin < p.x) paleftMargin = p.x;
    panel.setLocation(paleftMargin, p.y);
  }

  public int getTableWidth() {
    return columnWidths.peek();
  }

}
