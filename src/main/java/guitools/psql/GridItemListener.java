package guitools.psql;

import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseEvent;

/**
 * Mouse and scroll events on the cells of an SGGridListForPsql. Columns and rows are counted from
 * 1 and passed column first.
 */
public interface GridItemListener {
  void pressedItem(MouseEvent event, int column, int row, GridBoxRow item);
  void releasedItem(MouseEvent event, int column, int row, GridBoxCol item);
  void clickedItem(int column, int row, GridBoxRow item);
  void draggedItem(MouseEvent event, int column, int row, GridBoxRow item);
  void droppedItem(MouseEvent event, int column, int row, GridBoxRow item);
  void adjustmentChanged(AdjustmentEvent e, SGGridListForPsql gridList);
}
