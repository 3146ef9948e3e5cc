/*
 * Presents one query column in a criteria grid with a fixed row layout: row 0 shows the table
 * name, row 1 holds the order-by and group-by markers, and rows 2 and up are editable criteria
 * text rows. Mouse clicks and arrow keys move the grid's current cell, and gotCurrent, lostCurrent
 * and updateCurRow open and close the text editor of the current criteria row. The linked
 * PsqlSelColumn holds the sort direction, computed-column and hidden flags that clicks toggle and
 * the title painting reads.
 */
package guitools.psql;

import guitools.GuiInput;
import guitools.GuiInputCreator;
import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxRow;
import guitools.gridbox.PlainColumn;
import guitools.gridbox.TextRow;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import toolkit.db.PsqlSelColumn;

public class CritBoxCol extends PlainColumn implements KeyListener
{
  /**
   * Preferred source of editors for rows added through addRows; when null, the creator stored in
   * the column's ColData command is used.
   */
  private GuiInputCreator inputCreator;
  private PsqlSelColumn psqlSelColumn;  //link to data-object that has this object's ascending and descending
                      // order data. (Sort and groupby checkbox data)
  private boolean inMouseSelect= false;   //it is in a mouse selection
  private boolean hidden = true;
  /**
   * Tracks whether the hand cursor is set, so mouseMoved changes the cursor only when the pointer
   * enters or leaves the calculation image.
   */
  private boolean handCursorShown = false;

  /**
   * Row 0 is cast to TableNameRow and every other index to QbeTextRow; a missing row is ignored.
   */
  public void setTextToRow(int _rowNo, String text)
  {

    QbeTextRow textRow;
    TableNameRow tableNameRow;

    if ( _rowNo == 0 )
    {
      tableNameRow = (TableNameRow)getRow(0);
      if ( tableNameRow != null )
	tableNameRow.setText(text);
    }
    else
    {
      textRow = (QbeTextRow)getRow(_rowNo);
      if ( textRow != null )
	textRow.setText(text);
    }
  }

  /**
   * Clicks on the table-name row and the order/group row act only on their images; any other row
   * becomes the grid's current cell, and a click outside all rows goes to the superclass.
   */
  protected boolean mouseDown(MouseEvent E, int _x, int _y)
  {

    TableNameRow tableNameRow;
    OrderGroupRow orderGroupRow;
    TextRow row;
    int rowIndex;
    int x,y;
    GridBox gridBox;

    x= E.getX();
    y= E.getY();
    GridBoxRow clickedRow = this.getRowByPoint(x,y);

    if (clickedRow instanceof TableNameRow)
    {
      tableNameRow = (TableNameRow)clickedRow;
      if ( psqlSelColumn != null)
	{
	  if (psqlSelColumn.isCompCol())
	    {
	      // Only a computed column's calculation image notifies the PSQL listeners with "Replace
	      // Formula", passing this column as the source.
	      if (tableNameRow.isOnCalcImage(_x, _y))
		{
		  PSQL psql = ((CritBox)getGridBox()).getPSQL();
		    psql.sendToPsqlStateChangeListeners("Replace Formula", false, this);
		}
	    }
	}
    }
    else if ( clickedRow instanceof OrderGroupRow )
    {
	orderGroupRow = (OrderGroupRow)clickedRow;
	if (psqlSelColumn != null)
	{
	  if (psqlSelColumn.isSort())
          {
	    if (orderGroupRow.isOnOrderbyImage(_x, _y))
	    {
	      // Toggles the sort direction on each click, for example ascending becomes descending,
	      // then repaints the row so the new marker shows.
	      psqlSelColumn.setAscent( !(psqlSelColumn.isAscent()));
	      orderGroupRow.repaint();
	    }
          }
	  if (psqlSelColumn.isGrpBy())
          {
	    if (orderGroupRow.isOnGroupbyImage(_x,_y))
	    {
	      ((CritBox)getGridBox()).getPSQL();
	    }
	  }
	}
    }
    else
    {
	if (clickedRow != null)
	{
	    //otherwise normal selection procedure

	    gridBox = getGridBox();
	    inMouseSelect = true;
	    // Saves the previous current row before the grid moves, so its editor can be closed
	    // afterwards; rows 0 and 1 have no editor.
	    rowIndex = getCurRow();
	    gridBox.setCurColumn(gridBox.getColumnIndex(this));
	    gridBox.setCurRow(getRowIndex(clickedRow));
	    gridBox.unMarkAllRows();
	    gridBox.unMarkAllColumns();
	    inMouseSelect = false;
	    gridBox = getGridBox();
	    if (rowIndex >= 2)
	    {
		row = (QbeTextRow)getRow(rowIndex);
	    if (row != null)
	    {
		row.closeEditor();
	    }
          }
	    // Opens the editor of the newly selected row, which the grid updates skipped because
	    // inMouseSelect was set.
	    gotCurrent();
	}
	else return super.mouseDown(E,  _x,  _y);
    }
    return true;
}

  public PsqlSelColumn getPsqlSelColumn()
  {
    // Reads the column from the ColData command, not from the psqlSelColumn field; the constructor
    // sets only the field, and setPsqlSelColumn keeps both in step.
    return ((ColData)getCommand()).column;
  }

  public void setPsqlSelColumn(PsqlSelColumn psqlSelColumn)
  {
    this.psqlSelColumn = psqlSelColumn;
    ((ColData)getCommand()).column = psqlSelColumn;
  }

  public PsqlSelColumn getPsqlSelCol()
  {
    return psqlSelColumn;

  }

  /** Gets the text from row.
   * Row 0 is the row that holds the table name.
   * @param _rowNo  the row number, beginning from 0.
   * @return  the text of the row, or null if the row does not exist.
   */
  public String getTextFromRow(int _rowNo)
  {

    TextRow textRow;
    TableNameRow tableNameRow;

    if ( _rowNo == 0 )
    {
      tableNameRow = (TableNameRow)getRow(0);
      if ( tableNameRow != null )
	return tableNameRow.getText();
    }
    else
    {
      textRow = (QbeTextRow)getRow(_rowNo);
      if ( textRow != null )
	return textRow.getText();
    }
    return null;
  }


  /**
   * Typed and released keys are ignored; all navigation happens in keyPressed.
   */
  public void keyTyped(KeyEvent E)
  {
  }

  /**
   * Registered on the current row's editor by gotCurrent. Moves the current cell between criteria
   * rows and neighbouring columns, but does nothing on rows 0 and 1, without an editor, or when
   * the editor claims the key.
   */
  public void keyPressed(KeyEvent E)
  {


    GridBox		GrBox;
    QbeTextRow		row;
    int			rowNo;
    GuiInput		editor;
    int			code;
    int			colIndex;

    GrBox = getGridBox();

    rowNo = GrBox.getCurrentRow();
    if ( rowNo < 2 )
      return;
    row = (QbeTextRow)getRow(rowNo);

    if ( row == null || (editor = row.getEditor()) == null )
      return;

    code = E.getKeyCode();
    if ( editor.isHandleKey(code) )
      return ;

    switch ( code )
    {
      case KeyEvent.VK_UP:
	// Up stops at row 2: from row 2 the decrement gives 1, so the current row stays in the
	// editable range.
	if ( --rowNo >= 2 )
	{
	  GrBox.setCurRow(rowNo);
	}
	break;

      case KeyEvent.VK_DOWN:
	// Down moves only while a row exists below; from the last row the index equals numberOfRows()
	// and nothing changes.
	if ( ++rowNo < numberOfRows() )
	{
	  GrBox.setCurRow(rowNo);
	}
	break;
      case KeyEvent.VK_LEFT:
	colIndex = GrBox.getCurColumn();
	if (colIndex > 0 && colIndex < 32760 )
	{
	  // Left moves only when this column is the current one and a column exists to its left.
	  if ( colIndex == GrBox.getColumnIndex(this) && GrBox.getColumn(colIndex-1) != null )
	  {
	    GrBox.setCurColumn(colIndex - 1);
	  }
	}
	break;
      case KeyEvent.VK_RIGHT:
	colIndex = GrBox.getCurColumn();
	if (colIndex >= 0 && colIndex < 32760 )
	{
	  if ( colIndex == GrBox.getColumnIndex(this) )
	    GrBox.setCurColumn(colIndex + 1);
	}
	break;
    }
  }




  public void keyReleased(KeyEvent E)
  {
  }
  
  /**
   * Column titles come from the PsqlSelColumn's super show name and use the shared PSQL title
   * font.
   */
  public CritBoxCol( GridBox GrBox, PsqlSelColumn Column, Object titleColumnData,  GuiInputCreator creater )
  {
    super(GrBox, Column.getSuperShowName(),  titleColumnData);
    setTitleFont( PsqlTools.psqlTitleFont );
    psqlSelColumn = Column;
    inputCreator = creater;
  }



  /**
   * An index of -1 appends, for example with 3 rows it becomes 3 and a QbeTextRow is added;
   * indices 0 and 1 always receive the table-name and order/group rows.
   */
  public GridBoxRow addRow(int row)
  {
    ColData		rowCmd;

    if ( row == -1 )
	row = numberOfRows();

    if ( row == 0 )
	return super.addRow(new TableNameRow(this, null), 0);

    /*
     * The ORDERBY / GROUPBY check boxes
     */
    if ( row == 1 )
      return super.addRow(new OrderGroupRow(this, null), 1);

    rowCmd = (ColData)getCommand();
    return super.addRow(new QbeTextRow(this, null, rowCmd.creator), row);
  }

  protected GridBoxRow _delRow(int row)
  {
    QbeTextRow	curRow;

    // Rows 0 and 1 have no editor, so they are deleted directly; criteria rows close their editor
    // first.
    if ( row == 0 || row == 1 )
      return super._delRow(row);
    else
    {
      curRow = (QbeTextRow)getRow(row);
      if ( curRow != null )
	curRow.closeEditor();
      return super._delRow(row);
    }
  }


  /**
   * Inserts count criteria rows at the same index, each pushing the previous one down, then
   * reports the change once from that index; returns count unchanged.
   */
  public int addRows(int count, int row)
  {
    int			i;

    if ( inputCreator != null )
    {
      for ( i = count-1 ; i >= 0 ; --i )
	_addRow(new QbeTextRow(this, null, inputCreator), row);
    }
    else
    {
      for ( i = count-1 ; i >= 0 ; --i )
	_addRow(new QbeTextRow(this, null, ((ColData)getCommand()).creator), row);
    }
    rowNumberChanged(row);
    return count;
  }

  public void lostCurrent()
  {
    int rowNo;
    GridBox GrBox;
    PSQL	psql;
    TextRow     row;

    GrBox = getGridBox();
    rowNo = GrBox.getCurrentRow();
    psql= ((CritBox)GrBox).getPSQL();

    // Rows 0 and 1 carry no editor, so leaving the column closes an editor only on criteria rows.
    if ( rowNo < 2 )
      return;
    row = (QbeTextRow)getRow(rowNo);
    if (row != null)
    {
      row.closeEditor();
    }
    return;

  }

  public void gotCurrent() {

    int rowNo;
    GridBox GrBox;
    QbeTextField editor;
    QbeTextRow row;


    // Skipped during a mouse selection; mouseDown calls this once the new current cell is set.
    if ( inMouseSelect)
      return;
    GrBox = getGridBox();

    rowNo = GrBox.getCurrentRow();

    if ( rowNo < 2 )
      return;

    row = (QbeTextRow)getRow(rowNo);

    // The editor is created before it is read, and this column listens to its keys so arrow keys
    // reach keyPressed.
    row.createEditor();
    editor = (QbeTextField)row.getEditor();
    if ( editor != null )
    {
      editor.addKeyListener(this);
      return;
    }
    return;
  }


  /**
   * Repaints the title bar at once so the new title shows without a full repaint.
   */
  public void setTitle(String title) {

    super.setTitle(title);
    paintTitle();
  }

  public void setGroupbyIndex(int index)
  {

    OrderGroupRow row;

    // Assumes row 1 exists and is the OrderGroupRow created by addRow.
    row = (OrderGroupRow)this.getRow(1);
    row.setGroupNo(index);
  }

  public void setTableName(String tableName)
  {

    TableNameRow row;

    row = (TableNameRow)this.getRow(0);
    row.setText(tableName);
  }

  public boolean isHidden()
  {
    return hidden;
  }

  /**
   * Mirrors the flag into the linked PsqlSelColumn, whose isHide value paintTitle uses for the
   * title colours.
   */
  public void setHidden(boolean flag)
  {

    hidden = flag;
    if (psqlSelColumn != null)
      psqlSelColumn.setHide(flag);
    this.repaint();
  }

  /**
   * Draws the title bar directly, doing nothing when the column is not showing or the bar has zero
   * size; the Graphics object is disposed on every path that obtains it.
   */
  public void paintTitle() {

    int xs,xe, y1, y2;
    int xo;
    int shift;
    int width;
    int height;
    FontMetrics FM;
    String title;
    Graphics g;
    Rectangle rect;


    if (!(isShowing()) || !(isVisible()))
      return;
    g = getGraphics();
    if (g == null)
      return;
    rect = getRectOfTitleBar();
    width= rect.width;
    height= rect.height;

    if ( width == 0 || height == 0 )
    {
      g.dispose();
      return ;
    }
    y1 = rect.y;
    xs = rect.x;
    xe = rect.x + rect.width - 1;
    y2 = rect.y + rect.height - 3;

      // A hidden column gets a flat dark bar; a shown one gets a raised look with bright top and
      // left edges and dark right and bottom edges.
      if (psqlSelColumn.isHide())
      {
	g.setColor(PsqlTools.DARK_BACKGROUND);
	g.fillRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
	g.setColor(PsqlTools.BACKGROUND);
	g.drawLine(xe, y1, xe, y2);
      }
      else
      {
	g.setColor(PsqlTools.BACKGROUND);
	g.fillRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
	g.setColor(PsqlTools.BRIGHT_BACKGROUND);
	g.drawLine(xs, y1, xs, y2);
	g.drawLine(xs, y1, xe, y1);
	g.setColor(PsqlTools.DARK_BACKGROUND);
	g.drawLine(xe, y1, xe, y2);
	g.drawLine(xs + 1, y2+1, xe, y2+1);
	g.setColor(Color.black);
      }
      g.setFont(getTitleFont());
      FM = g.getFontMetrics();
      title = getTitle();
      shift = FM.stringWidth(title);
      xo = FM.getHeight();
      // Centres a title narrower than the bar, for example width 100 and text width 40 give an
      // offset of 30; a wider title starts at 1.
      if (shift < width)
      {
	shift = (width - shift) / 2;
      }
      else
      {
	shift = 1;
      }
      // The baseline sits 2 pixels above the font height.
      g.drawString(title, shift, xo - 2);
      g.dispose();
  }

  public void updateCurRow(int rowNo) {

    GridBox GrBox;
    TextRow row;

    // When this column holds the current cell, the editor of the row passed in is closed and
    // gotCurrent opens the one for the grid's current row; skipped during a mouse selection.
    if ( ! inMouseSelect )
    {
      GrBox = getGridBox();
      if ( GrBox.getCurColumn() == GrBox.getColumnIndex(this) )
      {
	row = (QbeTextRow)getRow(rowNo);
	if ( row != null )
	  row.closeEditor();
	gotCurrent();
      }
    }
    super.updateCurRow(rowNo);
  }

  public void mouseMoved(java.awt.event.MouseEvent E) {

    int x,y;
    GridBoxRow row;
    x = E.getX();
    y = E.getY();
    row = getRowByPoint(x,y);
    // The hand cursor appears only over the calculation image of a computed column's table-name
    // row.
    if (row instanceof TableNameRow && psqlSelColumn != null && psqlSelColumn.isCompCol() && ((TableNameRow)row).isOnCalcImage(x,y))
    {
      if (!handCursorShown)
      {
	handCursorShown = true;
	this.setCursor(PsqlTools.HAND_CURSOR);
      }
    }
    else
    {
     if (handCursorShown)
     {
       handCursorShown = false;
       this.setCursor(PsqlTools.DEFAULT_CURSOR);
     }
   }
  }


}
