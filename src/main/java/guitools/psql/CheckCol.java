package guitools.psql;

import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;
import guitools.gridbox.PlainColumn;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * The check box column of a table window (column 1): one CheckRow for the "*" entry and each
 * column of the table. Presses, drags, releases and clicks on its rows go to the grid item
 * listeners, with the point in the grid's coordinates.
 */
public class CheckCol extends PlainColumn
{
  private Vector itemListeners = new Vector();
  private boolean selectable = true;
  /** the row a press started on, and whether the mouse was dragged since */
  private GridBoxRow pressedRow = null;
  private boolean dragged = false;

  public CheckCol(GridBox g, Vector columns)
  {
    super(g, "", columns);
  }

  public void setItemListeners(Vector listeners)
  {
    itemListeners = listeners;
  }

  public boolean isSelectable()
  {
    return selectable;
  }

  public void setSelectable(boolean b)
  {
    selectable = b;
    repaint();
  }

  public GridBoxRow addRow(int pos)
  {
    return addRow(new CheckRow(this), pos);
  }

  public int addRows(int count, int pos)
  {
    for (int i = 0; i < count; i++)
      _addRow(new CheckRow(this), pos < 0 ? -1 : pos + i);
    rowNumberChanged(pos < 0 ? 0 : pos);
    return count;
  }

  protected void paintTitle()
  {
  }

  protected boolean mouseDown(MouseEvent e, int x, int y)
  {
    boolean ret = super.mouseDown(e, x, y);
    pressedRow = getRowByPoint(x, y);
    dragged = false;
    fire(this, itemListeners, PRESSED, e, pressedRow);
    return ret;
  }

  public void mouseDragged(MouseEvent e)
  {
    super.mouseDragged(e);
    if (pressedRow != null)
    {
      dragged = true;
      fire(this, itemListeners, DRAGGED, e, pressedRow);
    }
  }

  protected boolean mouseUp(MouseEvent e, int x, int y)
  {
    if (pressedRow != null)
    {
      if (dragged)
        fire(this, itemListeners, DROPPED, e, pressedRow);
      fire(this, itemListeners, RELEASED, e, pressedRow);
    }
    pressedRow = null;
    dragged = false;
    return super.mouseUp(e, x, y);
  }

  protected boolean mouseClick(MouseEvent e, int x, int y)
  {
    fire(this, itemListeners, CLICKED, e, getRowByPoint(x, y));
    return true;
  }

  static final int PRESSED = 0, DRAGGED = 1, DROPPED = 2, RELEASED = 3, CLICKED = 4;

  /**
   * Tells the listeners about an event on a row of col. Column and row numbers count from 1, and
   * the event's point is moved into the grid's coordinates. Nothing is told without a row.
   */
  static void fire(GridBoxCol col, Vector listeners, int kind, MouseEvent e, GridBoxRow row)
  {
    if (row == null || listeners == null)
      return;
    int column = col.getIndex() + 1;
    int rowNo = col.getRowIndex(row) + 1;
    Point p = col.getLocation();
    MouseEvent ev = new MouseEvent(col.getGridBox(), e.getID(), e.getWhen(), e.getModifiers(),
                                   e.getX() + p.x, e.getY() + p.y, e.getClickCount(), e.isPopupTrigger());
    for (int i = 0; i < listeners.size(); i++)
    {
      GridItemListener l = (GridItemListener)listeners.elementAt(i);
      switch (kind)
      {
        case PRESSED: l.pressedItem(ev, column, rowNo, row); break;
        case DRAGGED: l.draggedItem(ev, column, rowNo, row); break;
        case DROPPED: l.droppedItem(ev, column, rowNo, row); break;
        case RELEASED: l.releasedItem(ev, column, rowNo, col); break;
        case CLICKED: l.clickedItem(column, rowNo, row); break;
      }
    }
  }
}
