package guitools.gridbox;

import java.util.Vector;

/**
 * This class is subclass of GridBox.  When using this
 * class, first column is a tree structure so user can expand and
 * collapse rows.
 * <p/>
 * <p> ExpandableGridBox content is automatically created and
 * updated via an ExpandableData object.  All you have to provide is an
 * ExpandableData object.
 *
 */
/*There are two data structure used in this class.
 * The first structure is expandableCol which is a tree structure that store
 * command keys of objects fetch from ExpandableData.  The command of each
 * cell stores the object fetched from ExpandableData.
 * The second structure is all other cols.
 */
public class ExpandableGridBox extends GridBox
{
  /**
   * Message codes sent to the columns through GridBoxColMsg. UPDATE_CELL carries the affected row
   * index as an Integer, and UPDATE_VIEW carries null.
   */
  public static final short UPDATE_CELL = 1000;
  public static final short UPDATE_VIEW = 1001;

  // The first column of this GridBox.
  protected ExpandableCol expandableCol = null;

  protected ExpandableData oData;

  /**
   * Update content of expandableCol follow new oData data structure.
   * If there are changed between this method call with last time it's called,
   * only necessary rows will be added.
   */
  private synchronized void updateRootNodes()
  {
    int rowIndex;
    ExpandableCell column0Cell;
    Vector nodes = oData.getNodes();
    int nodeCount = nodes.size();
    int numberOfCols = numberOfColumns();
    for(int order = 0; order < nodeCount; order++)
    {
      Object node = nodes.elementAt(order);
      column0Cell = expandableCol.getChildByNode(oData, node);
      // There are no corresponding row
      if(column0Cell == null)
      {
        ExpandableCell cell = createExpandColRow(oData.getText(node),
            oData.canExpand(node));
        cell.setCommand(node);
        // Same placement rule as for child rows: root 0 goes to row 0, and any later root goes
        // after the previous root's subtree.
        if(order > 0)
        {
          // Get last row of previous item but at the same level.
          ExpandableCell previousItem = expandableCol.getChild(order - 1);
          rowIndex = getRowAfterSubtree(previousItem);
        }
        else
        {
          rowIndex = 0;
        }
        /*Add child to a parent cell.*/
        expandableCol.addChild(cell, order);
        /*Add row for object*/
        beforeInsertARow(rowIndex);
        expandableCol.addRow(cell, rowIndex);
        for(int i = 1; i < numberOfCols; i++)
        {
          GridBoxCol col = getColumn(i);
          col.addRow(rowIndex);
        }
      }
      // Update rows.
      else
      {
        column0Cell.setCommand(node);
        updateChildRows(column0Cell);
      }
    }
  }

  /**
   * cell is a cell in expandableCol.
   */
  private synchronized int getRowAfterSubtree(ExpandableCell cell)
  {
    // Get the row following the subtree rooted by cell.
    ExpandableCell nextSbling = cell.getNextSibling();
    if(nextSbling == null)
    {
      /*Check for next sibling of cell's parent*/
      cell = cell.getParent();
      while(cell != null)
      {
        nextSbling = cell.getNextSibling();
        if(nextSbling != null)
        {
          break;
        }
        cell = cell.getParent();
      }
    }
    /*There are no any sibling following this item*/
    int rowIndex;
    if(nextSbling != null)
    {
      rowIndex = expandableCol.getRowIndex(nextSbling);
    }
    else
    {
      rowIndex = numberOfRows();
    }
    return rowIndex;
  }

  /**
   * Constructor
   *
   * @param creator      We use this column creator to create ExpandableCol.
   * @param oData        An interface that contain all information need for
   *                     creating/updating ExpandableGridBox contents
   * @param numberOfRows initial number of rows contain in grid box
   */
  public ExpandableGridBox(ExpandableColCreator creator, ExpandableData oData, int numberOfRows)
  {
    super(0, numberOfRows);
    setTitleHeight(0);
    this.oData = oData;
    // The expandable column is created and added before any rows are built, so
    // createExpendProperty finds it as column 0.
    expandableCol = creator.createCol(this, oData);
    expandableCol.updateWidth(100);
    addColumn(expandableCol, -1);
    createExpendProperty(null, 0);
  }

  /**
   * This method is responsible to change or create rows for all subnodes
   * information of a cell.
   *
   * @param cell A ExpandableCell object.
   */
  private synchronized void updateChildRows(ExpandableCell cell)
  {
    // The parent's row is refreshed in every other column even when the cell is collapsed; only
    // the child rows are skipped below.
    int parentRow = expandableCol.getRowIndex(cell);
    int numberOfCols = numberOfColumns();
    int order;
    GridBoxColMsg msg = new GridBoxColMsg(UPDATE_CELL, this, new Integer(parentRow));
    /*Send message to update the cell's row in the other columns.*/
    for(order = 1; order < numberOfCols; order++)
    {
      GridBoxCol col = getColumn(order);
      col.gotMessage(msg);
    }
    /* If cell is not expand, it's sub node are not necessary to update
     * because they are not show.
     */
    if(!cell.isExpand())
    {
      return;
    }
    // Start create rows for children's of this
    Object command = cell.getCommand();
    Vector commands = oData.getSubNodes(command);
    int commandCount = commands.size();
    int rowIndex;
    ExpandableCell childCell;

    // order is reset here because it was used as the column counter above; it advances on every
    // item, so it always equals i.
    order = 0;
    for(int i = 0; i < commandCount; i++)
    {
      command = commands.elementAt(i);
      childCell = cell.getChildByCommand(oData, command);
      // There are no expandable row correspond to this item yet.
      if(childCell == null)
      {
        // Create the expandable cell.
        ExpandableCell expandableCell = createExpandColRow(oData.getText(command), oData.canExpand(command));
        expandableCell.setCommand(command);
        // The row is computed before the child is attached, so the new cell's sibling links cannot
        // affect it. The first child goes directly under the parent; later ones go after the
        // previous sibling's whole subtree.
        if(order > 0)
        {
          // Get last row of previous item but at the same level.
          ExpandableCell previousItem = cell.getChild(order - 1);
          rowIndex = getRowAfterSubtree(previousItem);
        }
        else
        {
          // There are no last sibling item at the same level
          // Go to next row from cell row
          rowIndex = expandableCol.getRowIndex(cell) + 1;
        }
        /*Add child to a parent cell.*/
        cell.addChild(expandableCell, order);
        /*Add row for object*/
        beforeInsertARow(rowIndex);
        expandableCol.addRow(expandableCell, rowIndex);
        for(int j = 1; j < numberOfCols; j++)
        {
          GridBoxCol col = getColumn(j);
          col.addRow(rowIndex);
        }
      }
      // The object correspond to current command have been exist in grid box
      else
      {
        /*Update command and trigger update event for update all children rows*/
        childCell.setCommand(command);
        updateChildRows(childCell);
      }
      order++;
    }
  }

  /**
   * Expand all rows
   */
  public synchronized void expandAll()
  {
    // Only top-level cells are visited here.
    int count = expandableCol.numberOfChildren();
    for(int i = 0; i < count; i++)
    {
      ExpandableCell cell = expandableCol.getChild(i);
      cell.expand();
    }
  }

  /**
   * Remove the cells whose commands have no equal object in the current
   * data source, and check their children the same way.
   */
  private synchronized void pruneStaleCells()
  {
    ExpandableCell[] topLevelCells = expandableCol.getChildren();
    int size = topLevelCells.length;
    Object equalObject = null;
    Vector newData = oData.getNodes();
    int nodeCount = newData.size();
    // Get a list of command of all row
    for(int i = (size - 1); i >= 0; i--)
    {
      ExpandableCell cell = topLevelCells[i];
      Object command = cell.getCommand();
      boolean haveEqualObject = false;
      for(int j = 0; j < nodeCount; j++)
      {
        equalObject = newData.elementAt(j);
        if(oData.isEqual(equalObject, command) == true)
        {
          haveEqualObject = true;
          break;
        }
      }
      // There are no object has data equal to old object.
      if(haveEqualObject == false)
      {
        removeCell(cell);
      }
      else
      {
        // Continue test for child rows of this child
        Vector subNodes = oData.getSubNodes(equalObject);
        pruneChildren(cell, subNodes);
      }
    }
  }

  /**
   * Expand row
   */
  synchronized void expandCell(ExpandableCell cell)
  {
    int rowIndex = expandableCol.getRowIndex(cell);
    // A negative index means the cell has no row, so nothing is created. New child rows start
    // directly under the cell.
    if(rowIndex >= 0)
    {
      createExpendProperty(cell, rowIndex + 1);
    }
  }

  /**
   * Return data associated with this row
   *
   * @param rowNum specify row's number that we want to get command
   * @return An object that store information of this row.  This information
   * is the one that created by ExpandableData interface.
   * It may be null
   */
  public synchronized Object getData(int rowNum)
  {
    // Out-of-range row numbers give null instead of reaching the column.
    if((rowNum < 0) || (rowNum >= numberOfRows()))
    {
      return null;
    }
    GridBoxRow row = expandableCol.getRow(rowNum);
    if(row != null)
    {
      return row.getCommand();
    }
    return null;
  }

  /**
   * Remove the rows of a node and its subtree and detach the node
   *
   * @param cell - a cell has to be delete. All columns will be affected.
   */
  private synchronized void removeCell(ExpandableCell cell)
  {
    ExpandableCell parent = cell.getParent();
    int cellRow = expandableCol.getRowIndex(cell);
    // The row range must be computed while the cell is still linked into the tree; after delChild
    // its sibling and parent links could no longer locate the subtree's end.
    delRows(cellRow, getRowAfterSubtree(cell) - 1, false);
    if(parent != null)
    {
      parent.delChild(cell);
    }
    else
    {
      expandableCol.delChild(cell);
    }
  }

  /**
   * Prune children nodes when updating from new data
   *
   * @param cell  - The cell that contain information about parent row
   * @param nodes - Information about parent's node
   */
  private synchronized void pruneChildren(ExpandableCell cell, Vector nodes)
  {
    int childCount = cell.numberOfChildren();
    if(childCount <= 0)
    {
      return;
    }
    Object equalObject = null;
    ExpandableCell childCell;
    int nodeCount = nodes.size();
    // Get count of children
    for(int i = (childCount - 1); i >= 0; i--)
    {
      childCell = cell.getChild(i);
      Object command = childCell.getCommand();
      boolean haveEqualObject = false;
      for(int j = 0; j < nodeCount; j++)
      {
        equalObject = nodes.elementAt(j);
        if(oData.isEqual(equalObject, command) == true)
        {
          haveEqualObject = true;
          break;
        }
      }
      // There are no object has data equal to old object.
      if(haveEqualObject == false)
      {
        removeCell(childCell);
      }
      else
      {
        // Continue test for child rows of this child
        Vector subNodes = oData.getSubNodes(equalObject);
        pruneChildren(childCell, subNodes);
      }
    }
  }

  /**
   * Change data source.  If grid box rows already have data, those data
   * will be changed follow new data state.
   *
   * @param newData may be null
   */
  public synchronized void setExpandableData(ExpandableData newData)
  {
    setExpandableData(newData, false);
  }

  /**
   * Change data source.  If grid box rows already have data, those data
   * will be changed follow new data state.
   *
   * @param newData Data source, may be null
   * @param force   true if want to force GridBox update new data
   */
  public synchronized void setExpandableData(ExpandableData newData, boolean force)
  {
    // Do not change old data if new data are equal to old data
    ExpandableData oldData = this.oData;
    // force reruns the update even when the same source object is passed again.
    if((force == true) || (oldData != newData))
    {
      this.oData = newData;
      if(oldData == null)
      {
        delAllRows();
        createExpendProperty(null, 0);
      }
      else if(newData == null)
      {
        // A null source leaves the grid with no rows; unlike createExpendProperty, it does not
        // create empty placeholder rows.
        expandableCol.delAllChildren();
        delAllRows();
      }
      else if(oldData.getClass().equals(newData.getClass()))
      {
        // Stale cells are pruned before new roots are inserted, so sibling-based row positions are
        // computed on the reduced tree.
        pruneStaleCells();
        updateRootNodes();
        updateView();
      }
      else
      {
        expandableCol.delAllChildren();
        delAllRows();
        createExpendProperty(null, 0);
      }
    }
  }

  /**
   * This method is responsibles for return a tree structure row used in first
   * column
   *
   * @param content  that will be put to the returning cell
   * @param isParent true if content is parent row
   */
  protected synchronized ExpandableCell createExpandColRow(String content, boolean isParent)
  {
    return new ExpandableCell(expandableCol, content, isParent);
  }

  /**
   * This method collapse all sub row of a cell.
   *
   * @param cell main cell
   */
  synchronized void collapseCell(ExpandableCell cell)
  {
    int numberOfChildren = cell.numberOfChildren();
    if(numberOfChildren <= 0)
    {
      return;
    }
    // Deletes from the row under the cell up to the row before the next following sibling of the
    // cell or an ancestor. Example: cell at row 2, next sibling at row 6: rows 3..5 go.
    // Descendants are dropped from the tree afterwards, and only then does the tree match the
    // rows.
    int startRow = expandableCol.getRowIndex(cell) + 1;
    int endRow;
    ExpandableCell nextSibling = null;

    ExpandableCell current = cell;
    while(current != null)
    {
      nextSibling = current.getNextSibling();
      if(nextSibling != null)
      {
        break;
      }
      current = current.getParent();
    }
    if(nextSibling != null)
    {
      endRow = expandableCol.getRowIndex(nextSibling) - 1;
    }
    else
    {
      endRow = numberOfRows() - 1;
    }
    // Delete all rows
    delRows(startRow, endRow);
    cell.delAllDescendant();
  }

  /**
   * Create rows for expandable node
   *
   * @param parentCell Either the parent of
   *                   rows that will be created, null for first column us
   *                   oData.getNodes, otherwise use oData.getSubNodes(cell)
   */
  protected synchronized void createExpendProperty(ExpandableCell parentCell, int startRow)
  {
    Vector nodes;
    // Create nodes for main node.
    if(oData != null)
    {
      if(parentCell != null)
      {
        Object command = parentCell.getCommand();
        nodes = oData.getSubNodes(command);
      }
      else
      {
        nodes = oData.getNodes();
      }
      ExpandableCell cell = null;
      Object item = null;
      int mainCount = numberOfColumns();
      int count = nodes.size();
      int rowIndex = startRow;
      // Cells are appended (-1) and rows are placed consecutively from startRow, so tree order
      // matches row order.
      for(int k = 0; k < count; k++)
      {
        item = nodes.elementAt(k);
        cell = createExpandColRow(oData.getText(item), oData.canExpand(item));
        cell.setCommand(item);
        if(parentCell != null)
        {
          parentCell.addChild(cell, -1);
        }
        else
        {
          expandableCol.addChild(cell, -1);
        }
        beforeInsertARow(rowIndex);
        expandableCol.addRow(cell, rowIndex);
        for(int j = 1; j < mainCount; j++)
        {
          getColumn(j).addRow(rowIndex);
        }
        rowIndex++;
      }
      // Reset rowIndex for all columns
      GridBoxColMsg msg = new GridBoxColMsg(UPDATE_VIEW, this, null);
      // Unlike updateView's loop, this one starts at column 0, so the expandable column also gets
      // UPDATE_VIEW.
      for(int i = 0; i < mainCount; i++)
      {
        GridBoxCol col = getColumn(i);
        col.gotMessage(msg);
      }
      afterRowNumberChanged();
    }
    else
    {
      // With no source, ten empty rows are inserted.
      insertRows(10, -1);     // Create an empty table
    }
  }

  /**
   * Update rowIndex property of all rows in all columns and trigger event
   */
  private synchronized void updateView()
  {
    GridBoxColMsg msg = new GridBoxColMsg(UPDATE_VIEW, this, null);
    expandableCol.gotMessage(msg);
    int mainCount = numberOfColumns();
    for(int i = 1; i < mainCount; i++)
    {
      getColumn(i).gotMessage(msg);
    }
    afterRowNumberChanged();
  }
}
