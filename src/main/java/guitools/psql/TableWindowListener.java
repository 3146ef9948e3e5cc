package guitools.psql;

import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseEvent;

/**
 * The grid item events of a TableWindow, passed on with the window where the listener needs it,
 * and presses anywhere in the window.
 */
public interface TableWindowListener {
  void pressedItem(MouseEvent event, int column, int row, GridBoxRow item);
  void releasedItem(MouseEvent event, int column, int row, GridBoxCol item);
  void clickedItem(int column, int row, GridBoxRow item);
  void draggedItem(MouseEvent event, int column, int row, GridBoxRow item, TableWindow window);
  void droppedItem(MouseEvent event, int column, int row, GridBoxRow item, TableWindow window);
  void adjustmentChanged(AdjustmentEvent e, SGGridListForPsql gridList);
  void mousePressedinWindow(TableWindow window);
}
