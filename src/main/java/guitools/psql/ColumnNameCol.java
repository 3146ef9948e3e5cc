package guitools.psql;

import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxRow;
import guitools.gridbox.PlainColumn;

import java.awt.event.MouseEvent;
import java.util.Vector;

import toolkit.db.PsqlColumn;

/**
 * The name column of a table window (column 2): the show names of the "*" entry and of the
 * table's columns, which are its command. Its rows are marked, and dragged to make joins; the
 * events go to the grid item listeners as for CheckCol.
 */
public class ColumnNameCol extends PlainColumn
{
  private Vector itemListeners = new Vector();
  private GridBoxRow pressedRow = null;
  private boolean dragged = false;

  public ColumnNameCol(GridBox g, Vector columns)
  {
    super(g, "", columns);
  }

  public void setItemListeners(Vector listeners)
  {
    itemListeners = listeners;
  }

  public GridBoxRow addRow(int pos)
  {
    return addRow(new ColumnNameRow(this, columnName(pos < 0 ? numberOfRows() : pos)), pos);
  }

  public int addRows(int count, int pos)
  {
    for (int i = 0; i < count; i++)
    {
      int index = pos < 0 ? numberOfRows() : pos + i;
      _addRow(new ColumnNameRow(this, columnName(index)), pos < 0 ? -1 : index);
    }
    rowNumberChanged(pos < 0 ? 0 : pos);
    return count;
  }

  /** The show name of the column at index in the command vector, or "". */
  private String columnName(int index)
  {
    Vector columns = (Vector)getCommand();
    if (columns == null || index < 0 || index >= columns.size())
      return "";
    return ((PsqlColumn)columns.elementAt(index)).getShowName();
  }

  protected void paintTitle()
  {
  }

  protected boolean mouseDown(MouseEvent e, int x, int y)
  {
    boolean ret = super.mouseDown(e, x, y);
    pressedRow = getRowByPoint(x, y);
    dragged = false;
    CheckCol.fire(this, itemListeners, CheckCol.PRESSED, e, pressedRow);
    return ret;
  }

  public void mouseDragged(MouseEvent e)
  {
    super.mouseDragged(e);
    if (pressedRow != null)
    {
      dragged = true;
      CheckCol.fire(this, itemListeners, CheckCol.DRAGGED, e, pressedRow);
    }
  }

  protected boolean mouseUp(MouseEvent e, int x, int y)
  {
    if (pressedRow != null)
    {
      if (dragged)
        CheckCol.fire(this, itemListeners, CheckCol.DROPPED, e, pressedRow);
      CheckCol.fire(this, itemListeners, CheckCol.RELEASED, e, pressedRow);
    }
    pressedRow = null;
    dragged = false;
    return super.mouseUp(e, x, y);
  }

  protected boolean mouseClick(MouseEvent e, int x, int y)
  {
    CheckCol.fire(this, itemListeners, CheckCol.CLICKED, e, getRowByPoint(x, y));
    return true;
  }
}
