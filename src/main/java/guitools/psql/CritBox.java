package guitools.psql;

import guitools.GuiInput;
import guitools.GuiInputCreator;
import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxCol;

import java.awt.Container;
import java.awt.Point;

import toolkit.db.PsqlSelColumn;

/**
 * The criteria grid of a QBE view: one CritBoxCol for each selected column. Row 0 holds the
 * table names and row 1 the order and group marks; each can be hidden, which gives it no height.
 * The rows from 2 on hold the conditions, edited in QbeTextFields. The title bar is as high as a
 * row, so the QBE's labels line up with the rows.
 */
public class CritBox extends GridBox
{
  static final int CONDITION_ROWS = 10;

  private static int defaultColWidth = 100;

  private boolean tableNameShown;
  private boolean orderShown;
  private int rowHeight = GridBox.DEFAULT_ROW_HEIGHT;
  private boolean columnsVisible = true;

  /** makes the editors of the condition cells */
  private GuiInputCreator creator = new GuiInputCreator() {
    public GuiInput createGuiInput() {
      return new QbeTextField();
    }
  };

  public static void setDefaultColWidth(int width)
  {
    defaultColWidth = width;
  }

  public CritBox(boolean tableNameShown, boolean orderShown)
  {
    super(2 + CONDITION_ROWS, GridBox.DEFAULT_ROW_HEIGHT);
    this.tableNameShown = tableNameShown;
    this.orderShown = orderShown;
    setTitleHeight(rowHeight);
    setBackground(PsqlTools.BACKGROUND);
  }

  public int defaultColWidth()
  {
    return defaultColWidth;
  }

  /**
   * The PSQL the grid belongs to, or null while it is not in one.
   */
  public PSQL getPSQL()
  {
    Container c = getParent();
    while (c != null && !(c instanceof PSQL))
      c = c.getParent();
    return (PSQL)c;
  }

  /**
   * A hidden table name or order row has no height.
   */
  public int getRowHeight(int index)
  {
    if ((index == 0 && !tableNameShown) || (index == 1 && !orderShown))
      return 0;
    return super.getRowHeight(index);
  }

  public Point getAbsoluteRowPos(int rowIndex)
  {
    int y = 0;
    for (int i = 0; i < rowIndex && i < numberOfRows(); i++)
      y += getRowHeight(i);
    return new Point(0, y);
  }

  public void setDefaultRowHeight(int h)
  {
    if (h > 0)
    {
      rowHeight = h;
      setTitleHeight(h);
    }
    super.setDefaultRowHeight(h);
  }

  public void showTableName(boolean show)
  {
    tableNameShown = show;
    super.setDefaultRowHeight(rowHeight);
    doLayout();
  }

  public void showOrderGroup(boolean show)
  {
    orderShown = show;
    super.setDefaultRowHeight(rowHeight);
    doLayout();
  }

  /**
   * The height that shows the title, the header rows shown, three condition rows and a
   * horizontal scroll bar.
   */
  public int getMinHeight()
  {
    return getTitleHeight() + getRowHeight(0) + getRowHeight(1) + 3 * rowHeight + GridBox.DEFAULT_ROW_HEIGHT;
  }

  public GridBoxCol addEditColumn(PsqlSelColumn selCol)
  {
    CritBoxCol col = new CritBoxCol(this, selCol, new ColData(selCol, creator), creator);
    col.setVisible(columnsVisible);
    addColumn(col, -1);
    return col;
  }

  public CritBoxCol[] addEditColumns(PsqlSelColumn[] selCols)
  {
    CritBoxCol[] cols = new CritBoxCol[selCols.length];
    for (int i = 0; i < selCols.length; i++)
      cols[i] = (CritBoxCol)addEditColumn(selCols[i]);
    return cols;
  }

  public void delColumn(int index)
  {
    GridBoxCol col = getColumn(index);
    if (col != null)
      delColumn(col);
  }

  public void delColumns(GridBoxCol[] cols)
  {
    for (int i = 0; i < cols.length; i++)
      if (cols[i] != null)
        delColumn(cols[i]);
  }

  /**
   * Repaints every column, after the sort or group marks of the columns changed.
   */
  public void updateColumns()
  {
    for (int i = 0; i < numberOfColumns(); i++)
      getColumn(i).repaint();
    repaint();
  }

  /**
   * Adds the columns to their panel again, after the grid was first shown.
   */
  public void reAddCols()
  {
    for (int i = 0; i < numberOfColumns(); i++)
    {
      GridBoxCol col = getColumn(i);
      unfixedColPanel.remove(col);
      unfixedColPanel.add(col);
    }
    doLayout();
  }

  public void setColumnsVisible(boolean visible)
  {
    columnsVisible = visible;
    for (int i = 0; i < numberOfColumns(); i++)
      getColumn(i).setVisible(visible);
  }
}
