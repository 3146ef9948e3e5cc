/*
 * An abstract AWT panel that draws one column of a grid: a title bar at the top and a vector of
 * GridBoxRow objects stacked beneath it. computeRowPoint places each row. Fixed rows stack down
 * from the title bar, and scrolled rows start from the owning GridBox's top row index. layoutRows
 * applies those positions and marks rows valid or invalid. Every change to the row list and every
 * paint locks gridBox.rowsInfor, which this class shares with the GridBox. Most mouse events go to
 * the GridBox, which handles borders, title clicks and cell selection. Subclasses supply
 * addRow(int), addRows and paintTitle.
 */
package guitools.gridbox;

import guitools.UIResource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

// Row builders are responsible to insert new rows to GridBoxCol
public abstract class GridBoxCol extends Panel implements MouseMotionListener, MouseListener
{
	/**
	 * Row objects in display order; a row's position in this vector is its row index, and every
	 * element is cast to GridBoxRow.
	 */
	protected Vector	rows = new Vector(GridBox.DEFAULT_ROW_COUNT);
	private String title;
	private GridBox gridBox;
	private Object command;
	private int titleHeight;
	/**
	 * Cached column width used for border hit tests and the title rectangle; paint resyncs it when
	 * the real panel width differs.
	 */
	private int width;
	/**
	 * Bold variant of the UIResource "Control Font", keeping its name and size.
	 */
	private Font titleFont = new Font(UIResource.getFont("Control Font").getName(),
										Font.BOLD, UIResource.getFont("Control Font").getSize());
	private Color background = Color.white;
	private boolean highLight = false;
	/**
	 * verticalScroll stores the new top row index in y; computeRowPoint reads only x, as the left
	 * offset of the first fixed row.
	 */
	private Point origin = new Point(0, 0);
	/**
	 * Mark bit captured by saveMarkStatus so restoreMarkStatus can put it back later.
	 */
	private boolean savedMark = false;
	
	// vertical scrolling
	protected void verticalScroll(int newTopRowIndex)
	{
		synchronized (gridBox.rowsInfor)
		{
			origin.y = newTopRowIndex;

			int fixedRowCount = gridBox.getFixedRowCount();

			// Fixed rows do not move when scrolling, so layout starts at the first non-fixed row.
			layoutRows(fixedRowCount);

			Graphics g = getGraphics();

			if (g != null)
			{
				clearRowsBackground(g, null);
				paintRows(false);
				g.dispose();
			}
		}
	}
	/**
	 * Read by canUnfixed; while false, updateFixedFlag will not clear the FIXED bit.
	 */
	private boolean unfixable = true;
	protected boolean mouseEnter(MouseEvent e, int x, int y)
	{
		gridBox.mouseEnter(this, e, x, y);
		return true;
	}
	
	/**
	 * Rows are laid out in ascending order because computeRowPoint places most rows just below
	 * their predecessor's already updated location. Rows that get no point, those scrolled above
	 * the top index, are marked invalid, which makes isOnScreen report false. A negative start,
	 * such as -1 from getRowIndex, is treated as 0.
	 */
	private void layoutRows(int beginIndex)
	{
		int rowNumber = rows.size();

		if (beginIndex < 0)	// empty row
		{
			beginIndex = 0;
		}

		for (int i = beginIndex; i < rowNumber; i++)
		{
			Point p = computeRowPoint(i);
			GridBoxRow r = (GridBoxRow)rows.elementAt(i);

			if (p != null)
			{
				r.setLocation(p.x, p.y);
				r.setValid(true);
			}
			else
			{
				r.setValid(false);
			}
		}
	}

	//**************************************************************
	//
	//			MouseListener event handlers
	//
	//**************************************************************
	public void mouseReleased(MouseEvent e)
	{
		mouseUp(e, e.getX(), e.getY());
	}

	/**
	 * Inserting or removing a row shifts every later row, so only rows from firstRowIndex onward
	 * need new positions.
	 */
	protected void rowNumberChanged(int firstRowIndex)
	{
		layoutRows(firstRowIndex);
	}
	
	/**
	 * Removes all marked rows, then reinserts them in their original order just before beforeRow.
	 * Example: in A B C D with B and D marked and C as beforeRow, removal leaves A C, then
	 * inserting B gives A B C and inserting D gives A B D C. If beforeRow is itself marked,
	 * indexOf returns -1 and the rows are appended.
	 */
	protected void moveMarkedRowsBefore(int beforeRowIndex, int firstRowIndex)
	{
		synchronized (gridBox.rowsInfor)
		{
			Vector markedRows = getMarkedRows();
			// Kept as an object rather than an index because the removals below shift indices.
			GridBoxRow beforeRow = (GridBoxRow)rows.elementAt(beforeRowIndex);
			int rowNumber = markedRows.size();
			
			for (int i = 0; i < rowNumber; i++)
			{
				_delRow((GridBoxRow)markedRows.elementAt(i));
			}
			
			// beforeRow's index is looked up again on each insertion, because each earlier
			// insertion pushes it down by one.
			int j = rowNumber;
			
			for (int i = 0; i < j; i++)
			{
				_addRow((GridBoxRow)markedRows.elementAt(i), rows.indexOf(beforeRow));
			}
	
			layoutRows(firstRowIndex);
		}
	}

	// Handles
	public boolean isOnTitlebar(int x, int y)
	{
		// Both bounds are strict, so y equal to 0 or to titleHeight is not on the title bar.
		if (y > 0 && y < titleHeight)
			return true;
		else
			return false;
	}
	
	public boolean isOnBorder(int x, int y)
	{
		// The border is the rightmost five pixels: with width 100, x from 96 to 100 matches.
		if (x > width - 5 && x <= width)
			return true;
		else
			return false;
	}

	public void	setHighLight(boolean flag)
	{
		highLight = flag;
	}
	public void updateHeight()
	{
		int clientHeight = gridBox.getClientHeight();

		// Uses the superclass setSize because this class's own setSize overloads throw.
		super.setSize(getSize().width, clientHeight);
	}

	/**
	 * A new title height moves every row's y, so the whole column is laid out again from row 0.
	 */
	public void updateTitleHeight()
	{
		titleHeight = gridBox.getTitleHeight();

		synchronized (gridBox.rowsInfor)
		{
			layoutRows(0);
			repaint();
		}
	}

	/**
	 * Inserts without locking, measuring or relayout. A negative pos appends; otherwise the row is
	 * inserted at pos and later rows shift up by one index.
	 */
	protected GridBoxRow __addRow(GridBoxRow row, int pos)
	{
		if (pos < 0)
		{
			rows.addElement(row);
			rows.indexOf(row);
		}
		else
			rows.insertElementAt(row, pos);

		return row;
	}
	/**
	 * Inserts under the lock and lets the row measure its height, but does not relay out. Batch
	 * operations call layoutRows once at the end.
	 */
	protected GridBoxRow _addRow(GridBoxRow row, int pos)
	{
		synchronized (gridBox.rowsInfor)
		{
			__addRow(row, pos);
			row.updateHeight();
		}

		return row;
	}
	protected GridBoxRow addRow(GridBoxRow row, int pos)
	{
		synchronized (gridBox.rowsInfor)
		{
			_addRow(row, pos);
			// Relayout starts from the row's actual index, which for an appended row is the last
			// index.
			rowNumberChanged(getRowIndex(row));
		}

		return row;
	}
	
	abstract public GridBoxRow addRow(int pos);
	
	/**
	 * Asks the row at will_gain_index whether it allows losing current status; an out-of-range
	 * index yields null and the answer true.
	 */
	boolean canCellLostCurrent(int will_gain_index)
	{
		GridBoxRow r = getRow(will_gain_index);

		if (r != null)
		{
			return r.canLostCurrent();
		}
		else
		{
			return true;
		}
	}

	//**************************************************************
	//   From MouseListener
	//**************************************************************
	public void mouseExited(MouseEvent e)
	{
		mouseExit(e, e.getX(), e.getY());
	}

	//**************************************************************
	//		Manage the command attached
	//**************************************************************
	public Object getCommand()
	{
		return command;
	}
	public void setCommand(Object command)
	{
		this.command = command;
	}

	//**************************************************************
	//
	//		Delete one row
	//
	//**************************************************************
	protected GridBoxRow _delRow(int index)
	{
		GridBoxRow removed = null;

		removed = (GridBoxRow)rows.elementAt(index);
		rows.removeElementAt(index);
		return removed;
	}
	/**
	 * Rows after the removed one move up, so layout restarts at its old index.
	 */
	protected GridBoxRow delRow(int index)
	{
		synchronized (gridBox.rowsInfor)
		{
			GridBoxRow removed = _delRow(index);
			rowNumberChanged(index);
			
			return removed;		
		}
	}
	
	protected GridBoxRow _delRow(GridBoxRow row)
	{
		// A row not in this column maps to index -1, which makes elementAt throw.
		return _delRow(getRowIndex(row));
	}
	
	protected GridBoxRow delRow(GridBoxRow row)
	{
		return delRow(getRowIndex(row));
	}

	// Fixedness
	private int	flags = 0;
	/**
	 * Two independent bits in flags: bit 0 records the column mark and bit 1 records fixedness.
	 */
	private static final int FIXED = 0x00000002;
	private static final int IS_MARKED = 0x00000001;
	
	/**
	 * Fixing is always applied; unfixing happens only when canUnfixed allows it.
	 */
	void updateFixedFlag(boolean beFixed)
	{
		if (beFixed && ! isFixed())	// was not fixed; so fix it!
		{
			flags |= FIXED;
		}
		else if (!beFixed && canUnfixed())
		{
			flags &= ~FIXED;
		}
	}

	public void saveMarkStatus()
	{
		savedMark = isMarked();
	}

	public boolean isHighLight()
	{
		return highLight;
	}
	
	/**
	 * A height change moves every row below, so layout restarts at rowIndex even when that row
	 * does not exist.
	 */
	protected void updateRowHeight(int rowIndex)
	{
		synchronized (gridBox.rowsInfor)
		{
			GridBoxRow row = getRow(rowIndex);

			if (row != null)
			{
				row.updateHeight();
			}

			layoutRows(rowIndex);
		}
	}
	
	/**
	 * Reads the new current row from the GridBox, clears the current flag on the old row and sets
	 * it on the new one; out-of-range indices are skipped.
	 */
	protected void updateCurRow(int oldRowIndex)
	{
		synchronized (gridBox.rowsInfor)
		{
			int curRow = gridBox.getCurrentRow();
			GridBoxRow oldRow = getRow(oldRowIndex);
			GridBoxRow newRow = getRow(curRow);

			if (oldRow != null)
			{
				oldRow.setCurrent(false);
			}

			if (newRow != null)
			{
				newRow.setCurrent(true);
			}
		}
	}
	
	/**
	 * Sets the row's horizontal mark, the per-row selection that getMarkedRows and delMarkedRows
	 * read, and redraws that row.
	 */
	protected void markRow(int rowIndex, boolean aFlag)
	{
		synchronized (gridBox.rowsInfor)
		{
			GridBoxRow row = getRow(rowIndex);
	
			if (row != null)
			{
				row.setHorizontallyMarked(aFlag);
				row.update();
			}
		}
	}

	/**
	 * Both setSize overloads throw, so outside callers go through the GridBox; internal resizing
	 * calls super.setSize directly.
	 */
	public void setSize(int newWidth, int newHeight)
	{
		throw new Error("Call GridBox.changeColWidth() instead.");
	}

	/**
	 * Default click handler does nothing and returns false; subclasses may override it.
	 */
	protected boolean mouseClick(MouseEvent e, int x, int y)
	{
		return false;
	}

	public void setSize(Dimension d)
	{
		throw new Error("Call GridBox.changeColWidth() instead.");
	}

	protected boolean mouseExit(MouseEvent e, int x, int y)
	{
		gridBox.mouseExit(this, e, x, y);
		return true;
	}

	//**************************************************************
	//
	//			MouseMotionListener event handlers
	//
	//**************************************************************
	public void mouseMoved(MouseEvent e)
	{
		int x = e.getX();
		int y = e.getY();

		// The border test comes first, so the GridBox can switch to resize handling before an
		// ordinary move.
		if (isOnBorder(x, y))
		{
			gridBox.mouseMoveOnBorder(this);
		}
		else
		{
			gridBox.mouseMove(this, e, x, y);
		}
	}
	public boolean isFixed()
	{
		if ((flags & FIXED) == 0)
			return false;
		else
			return true;
	}
	protected boolean mouseUp(MouseEvent e, int x, int y)
	{
		return gridBox.mouseUp(this, e, x, y);
	}
	
	/**
	 * Clears the vector without locking and without relaying out or repainting.
	 */
	protected void delAllRows()
	{
		rows.removeAllElements();
	}
	
	/**
	 * Walks from the end so removals never shift rows not yet visited. firstRowIndex ends as the
	 * smallest removed index, or stays at size when nothing is marked, so layoutRows then does
	 * nothing. Example: with rows 1 and 3 of 5 marked, row 3 is deleted, then row 1, and layout
	 * restarts at 1.
	 */
	protected void delMarkedRows()
	{
		synchronized (gridBox.rowsInfor)
		{
			int rowNumber = rows.size();
			GridBoxRow row;
			int firstRowIndex = rowNumber;
			
			for (int i = rowNumber - 1; i >= 0; i--)
			{
				row = (GridBoxRow)rows.elementAt(i);
				
				if (row.isHorizontalMarked())
				{
					_delRow(row);
					firstRowIndex = i;
				}
			}
			
			rowNumberChanged(firstRowIndex);
		}
	}

	//**************************************************************
	//
	//Initialize me
	//
	//**************************************************************
	protected void	createRows(int []heights)
	{
		synchronized (gridBox.rowsInfor)
		{
			if (heights != null)
			{
				int numberOfRows = heights.length;
	
				for (int i = 0; i < numberOfRows; i++)
				{
					addRow(-1);	// Add to the end of the list
				} // end of for
			} // end of if
		}
	} // end of createRows()

	//**************************************************************
	//		Paint me and painting me
	//**************************************************************
	protected void paintRows(Graphics g, boolean clearBackground)
	{
		if (g == null)
			return;

		Rectangle r = null;
		Shape beforePaint = g.getClip();

		if (beforePaint != null)
		{
			r = beforePaint.getBounds();
		}

		Dimension size = getSize();
		int count1, count3;
		GridBoxRow lastPaintedRow = null;
		GridBoxRow row;

		int topRowIndex = gridBox.getTopRowIndex();
		int numberOfRows = gridBox.numberOfRowsOnScreen(false);

		count1 = 0;
		
		synchronized (gridBox.rowsInfor)
		{
			if (count1 < numberOfRows)
			{
				int rowIndex = 0;
				int fixedRowCount = gridBox.getFixedRowCount();

				while (count1 < numberOfRows && rowIndex < fixedRowCount)
				{
					row = paintRow(rowIndex++, g, clearBackground, r);
	
					if (row != null)
					{
						lastPaintedRow = row;
					}
	
					count1++;
				}
	
				rowIndex = topRowIndex;
	
				// Slots past the end of the column still use up the count; paintRow just returns
				// null for them.
				while (count1 < numberOfRows)
				{
					count1++;
					row = paintRow(rowIndex++, g, clearBackground, r);
					
					if (row != null)
					{
						lastPaintedRow = row;
					}
				}
			}
			
			// The area below the rows is cleared only when nothing was painted or the last painted
			// row is the column's final row, which means empty space shows beneath it.
			if (clearBackground && 
					(lastPaintedRow == null || 
					 getRowIndex(lastPaintedRow) == rows.size()-1)) // the last painted is the last of this column
				{
				// clear the bottom background
				Rectangle clearRect = null;

				if (lastPaintedRow != null)
				{
					Point p = lastPaintedRow.getLocation();
					
					// Bottom y of the last painted row; the clear rectangle runs from there to the
					// panel bottom.
					count3 = p.y + lastPaintedRow.getHeight();
					clearRect = new Rectangle(0, count3, size.width, size.height - count3);
				}

				clearRowsBackground(g, clearRect);
			}
		} // end of synchronized (rowsInfor)
	}
	/**
	 * Creates its own Graphics and disposes of it afterwards; a null Graphics means nothing is
	 * drawn.
	 */
	protected void	paintRows(boolean clearBackground)
	{
		Graphics g = getGraphics();

		paintRows(g, clearBackground);

		if (g != null)
			g.dispose();
	}

	/**
	 * Draws a black bar five pixels wide down the full left edge of the column.
	 */
	protected void	drawInsertFlag()
	{
		Graphics g = getGraphics();

		g.setColor(Color.black);
		g.fillRect(0, 0, 5, getSize().height);
		g.dispose();
	}
	public void	setTitleFont(Font aFont)
	{
		titleFont = aFont;
	}
	public Font	getTitleFont()
	{
		return titleFont;
	}
	
	/**
	 * Does nothing when new_index equals the GridBox's current row; out-of-range indices yield
	 * null rows, which are skipped.
	 */
	protected void focusedRowChanged(int new_index)
	{
		synchronized (gridBox.rowsInfor)
		{
			int oldRow = getCurRow();
	
			if (oldRow != new_index)
			{
				GridBoxRow r = getRow(new_index);
				
				if (r != null)
				{
					r.lostFocus();
				}
				
				r = getRow(oldRow);
				
				if (r != null)
				{
					r.gotFocus();
				}
			}
		}
	}

	/**
	 * Resizes the panel through the superclass, stores the width, then has every row update its
	 * own width.
	 */
	public void	updateWidth(int newWidth)
	{
		// Adjust the me
		super.setSize(newWidth, getSize().height);
		width = newWidth;

		synchronized (gridBox.rowsInfor)
		{
			int rowCount = rows.size();

			for (int i = 0; i < rowCount; i++)
			{
				((GridBoxRow)rows.elementAt(i)).updateWidth();
			}
		}
	}

	/**
	 * Unlocked helper; its only caller here, paint, already holds rowsInfor.
	 */
	private void updateWidths()
	{
		int count = rows.size();

		for (int i = 0; i < count; i++)
		{
			((GridBoxRow)rows.elementAt(i)).updateWidth();
		}
	}

	/**
	 * Widest preferred width among the rows, or 0 for an empty column.
	 */
	public int	getPreferredWidth()
	{
		synchronized (gridBox.rowsInfor)
		{
			int max = 0, rowIndex = rows.size();
	
			for (int i = 0; i < rowIndex; i++)
			{
				int w = ((GridBoxRow)rows.elementAt(i)).getPreferredWidth();
	
				if (max < w)
					max = w;
			}
	
			return max;
		}
	}
	
	/**
	 * Sets or clears the column's mark bit and passes the same value to every row as its vertical
	 * mark.
	 */
	public void		setMark(boolean mark)
	{
		if (mark == true)
			flags |= IS_MARKED;
		else
			flags &= ~IS_MARKED;

		synchronized (gridBox.rowsInfor)
		{
			int rowNumber = rows.size();
			GridBoxRow row;
	
			for (int i = 0; i < rowNumber; i++)
			{
				row = (GridBoxRow)rows.elementAt(i);
				row.setVerticallyMarked(mark);
			}
		}
	}

	/**
	 * Checks in priority order: border, then title bar, then the row area. A title click also
	 * moves the current cell into this column while keeping the current row.
	 */
	protected boolean mouseDown(MouseEvent e, int x, int y)
	{
		// ret == true means this event is finished
		boolean ret = false;

		if (isOnBorder(x, y))	// On the buffers of Columns
		{
			gridBox.mouseDownOnBorder(this, x, y);
			ret = true;
		}
		else if (isOnTitlebar(x, y))
		{
			gridBox.mouseDownOnTitlebar(this, e.getModifiers());
			gridBox.setCurCell(getIndex(), gridBox.getCurrentRow());
			ret = true;
		}
		else
		{
			// Clicks below the last row or between rows hit nothing and change nothing.
			GridBoxRow toBeCurrent = getRowByPoint(x, y);

			if (toBeCurrent != null)
			{
				gridBox.setCurCell(getIndex(), getRowIndex(toBeCurrent));
			}
		}
		
		return ret;
	}

	public int 		getTitleHeight()
	{
		return titleHeight;
	}

	/**
	 * Returns null for any index outside 0 to size-1 instead of throwing.
	 */
	public GridBoxRow getRow(int index)
	{
		if (index < 0 || index >= rows.size())
		{
			return null;
		}
		else
		{
			return ((GridBoxRow)rows.elementAt(index));
		}
	}

	/**
	 * A row counts as on screen when it is valid and its top edge lies between the title bar
	 * bottom and the panel height, so a row cut off at the bottom still counts.
	 */
	public boolean	isOnScreen(GridBoxRow r)
	{
		if (r.isValid())
		{
			int r_top = r.getLocation().y;

			if (r_top >= titleHeight)
				if (r_top < getSize().height)
					return true;
		}

		return false;
	}

	//Support Mark status
	public boolean	isMarked()
	{
		if ((flags & IS_MARKED) == 0)
			return false;
		else
			return true;
	}

	//**************************************************************
	//
	//			Get row by ...
	//
	//**************************************************************
	public GridBoxRow	getRowByCommand(Object command)
	{
		// A null command matches no row; otherwise the first row whose command equals it is
		// returned.
		if (command == null)
			return null;
		
		GridBoxRow r = null;
		Object c = null;
		int cnt;
		
		synchronized (gridBox.rowsInfor)
		{
			cnt = rows.size();
	
			for (int i = 0; i < cnt; i++)
			{
				r = (GridBoxRow)rows.elementAt(i);
				c = r.getCommand();
	
				if (c != null && c.equals(command))
				{
					return r;
				}
			}
		}

		return null;
	}
	
	/**
	 * A row matches when y falls in the range from its top (exclusive) to its bottom (inclusive).
	 * Fixed rows are searched first, then rows from the top index to the end. Points on the title
	 * bar, or in an empty column, return null.
	 */
	public GridBoxRow getRowByPoint(int x, int y)
	{
		synchronized (gridBox.rowsInfor)
		{
			if (y <= titleHeight || rows.size() == 0)
				return null;
	
			int i, cnt;
			GridBoxRow r;
			Point p;
			int top_index = getTopRowIndex(), fixedRowCount = gridBox.getFixedRowCount();
			
			// First search for in the fixed rows
			
			for (i = 0; i < fixedRowCount; i++)
			{
				r = (GridBoxRow)rows.elementAt(i);
				p = r.getLocation();
	
				if (y > p.y && y <= p.y + r.getHeight())
				{
					return r;
				}
			}
	
			// A negative top index means every row is fixed, so the fixed search was the whole
			// search.
			if (top_index < 0)	// there are no non-fixed rows to search
				return null;
	
			// Then in the non-fixed rows
	
			cnt = numberOfRows();
	
			for (i = top_index; i < cnt; i++)
			{
				r = (GridBoxRow)rows.elementAt(i);
				p = r.getLocation();
		
				if (y > p.y && y <= p.y + r.getHeight())
				{
					return r;
				}
			}
	
			// Not found in all visual rows
	
			return null;
		}
	}

	//**************************************************************
	//
	//		Clear the rows' background
	//
	//**************************************************************
	protected void	clearRowsBackground(Graphics g, Rectangle r)
	{
		// A null rectangle clears the whole area below the title bar; a null Graphics draws
		// nothing.
		if (g != null)
		{
			g.setColor(getBackground());

			if (r == null)
			{
				Dimension size = getSize();
	
				g.fillRect(0, titleHeight, size.width, size.height - titleHeight);
			}
			else
				g.fillRect(r.x, r.y, r.width, r.height);
		}
	}

	protected Rectangle	getRectOfTitleBar()
	{
		return new Rectangle(0, 0, width, titleHeight);
	}

	/**
	 * setMark runs only when the bit actually differs, which avoids touching every row.
	 */
	public void	restoreMarkStatus()
	{
		if (savedMark != isMarked())
			setMark(savedMark);
	}

	protected int getTopRowIndex()
	{
		return gridBox.getTopRowIndex();
	}

	//**************************************************************
	//   From MouseListner
	//**************************************************************
	public void mouseEntered(MouseEvent e)
	{
		mouseEnter(e, e.getX(), e.getY());
	}
	/**
	 * Deletes the inclusive range from last down to first so the indices not yet removed stay
	 * valid; first greater than last does nothing.
	 */
	protected void	delRows(int first, int last)
	{
		if (first > last)
			return;
	
		synchronized (gridBox.rowsInfor)
		{
			for (int i = last; i >= first; i--)
			{
				_delRow((GridBoxRow)rows.elementAt(i));
			}

			rowNumberChanged(first);
		}
	}

	abstract public int addRows(int where, int howMany);

	public void	setTitle(String aTitle)
	{
		title = aTitle;

		// The title is repainted at once only while the panel is showing; otherwise the next paint
		// draws it.
		if (isShowing() && isVisible() == true)
			paintTitle();
	}
	public String	getTitle()
	{
		return title;
	}

	/**
	 * Empty default handler for column messages.
	 */
	public void	gotMessage(GridBoxColMsg msg)
	{
	}
	
	public GridBox getGridBox()
	{
		return gridBox;
	}
	
	public int getWidth()
	{
		return width;
	}

	abstract protected void paintTitle();

	public int getRowHeight(GridBoxRow aRow)
	{
		return gridBox.getRowHeight(getRowIndex(aRow));
	}

	public int getRowHeight(int index)
	{
		return gridBox.getRowHeight(index);
	}
	
	/**
	 * Fixed row 0 sits at the title bar bottom, and each other fixed row sits just below its
	 * predecessor. For example, with title 20 and fixed rows 15 high, rows sit at y 20 and 35. The
	 * top-index row takes the GridBox's absolute position for fixedRowCount plus the title height,
	 * and later rows stack below it. Rows between the fixed ones and the top index get null.
	 */
	private Point 	computeRowPoint(int rowIndex)
	{
		int bottom_of_title_bar = titleHeight;
		Point ret = null;
		int fixedRowCount = gridBox.getFixedRowCount();
		int top_index = getTopRowIndex();

		if (rowIndex < fixedRowCount)
		{
			if (rowIndex == 0)
			{
				ret = new Point(origin.x, bottom_of_title_bar);
			}
			else
			{
				GridBoxRow row = getRow(rowIndex - 1);

				if (row != null)
				{
					ret = row.getLocation();
					ret.y += row.getHeight();
				}
			}
		}
		else if (rowIndex == top_index)
		{
			ret = gridBox.getAbsoluteRowPos(fixedRowCount);
			ret.y += bottom_of_title_bar;
		}
		else if (rowIndex > top_index)	// Not on the row of top_index. Layout from the row of top_index
		{
			GridBoxRow row = getRow(rowIndex - 1);

			if (row != null)
			{
				ret = row.getLocation();
				ret.y += row.getHeight();
			}
		}

		return ret;
	}

	public int	getCurRow()
	{
		return getGridBox().getCurrentRow();
	}
	
	/**
	 * Removes the row and then inserts it at to in the shortened list. Example: in A B C D E,
	 * moving 1 to 3 gives A C D B E. Layout restarts at the smaller index.
	 */
	protected void moveRow(int from, int to)
	{
		if (from == to)
		{
			return;
		}

		synchronized (gridBox.rowsInfor)
		{
			Object row = rows.elementAt(from);

			_delRow((GridBoxRow)row);
			_addRow((GridBoxRow)row, to);

			layoutRows((from < to)? from: to);
		}
	}
	
	/**
	 * Returns the row even when it was not repainted, so paintRows can track the last existing
	 * row.
	 */
	private GridBoxRow paintRow(int rowIndex, Graphics g, boolean needClear, Rectangle r)
	{
		GridBoxRow row = getRow(rowIndex);

		if (row != null)
		{
			boolean needPaint = false;
			Rectangle	row_rect = row.getBounds();

			if (r != null)	// Only specified rectangle need to be painted
			{
				Rectangle intersection = row_rect.intersection(r);

				if (intersection.width != 0 && intersection.height != 0)
				{
					needPaint = true;
				}
			}

			if (needPaint || row.needRepaint() == true)
			{
				if (needClear)
				{
					row.clearBackground(g);
				}

				row.paint(g);
			}
		}

		return row;
	}

	/**
	 * XOR drawing lets a second identical call erase the line. A SystemColor is first replaced by
	 * a plain Color with the same RGB, and paint mode is restored afterwards.
	 */
	protected void drawXORLine(Color color, int x1, int y1, int x2, int y2)
	{
		Graphics g = getGraphics();

		if (g != null)
		{
			// Can't use one of SystemColors
			if (color instanceof SystemColor)
			{
				color = new Color(color.getRGB());
			}

			g.setXORMode(color);
			g.drawLine(x1, y1, x2, y2);
			g.setPaintMode();
			g.dispose();
		}
	}

	public void mouseDragged(MouseEvent e)
	{
		gridBox.mouseDrag(this, e, e.getX(), e.getY());
	}

	public void mouseClicked(MouseEvent e)
	{
		mouseClick(e, e.getX(), e.getY());
	}

	public void mousePressed(MouseEvent e)
	{
		mouseDown(e, e.getX(), e.getY());
	}

	/**
	 * gridBox is assigned first because every later step reads from it. createRows calls the
	 * subclass's addRow while this constructor is still running, before subclass field
	 * initializers have run.
	 */
	public GridBoxCol(GridBox g, String s, Object command)
	{
		super();

		gridBox = g;
		setLayout(null);
		width = g.defaultColWidth();
		title = new String(s);
		titleHeight = g.getTitleHeight();
		super.setSize(width, g.getClientHeight());
		this.command = command;
		createRows(g.getRowsHeight());
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	/**
	 * Empty hooks that subclasses may override.
	 */
	protected void gotCurrent()
	{
	}
	protected void lostCurrent()
	{
	}

	/**
	 * If a layout manager resized the panel, the cached width and row widths are resynced before
	 * the rows and title are painted.
	 */
	public void paint(Graphics g)
	{
		super.paint(g);

		synchronized (gridBox.rowsInfor)
		{
			Dimension size = getSize();
	
			if (size.width != width)
			{
				width = size.width;
				updateWidths();
			}
	
			paintRows(g, false);
			paintTitle();
		}
	}

	public int getIndex()
	{
		return gridBox.getColumnIndex(this);
	}

	/**
	 * Returns a new Vector of horizontally marked rows in column order; it is empty when none are
	 * marked.
	 */
	public Vector getMarkedRows()
	{
		Vector ret = new Vector();
		int rowNumber;
		GridBoxRow row;
		
		synchronized (gridBox.rowsInfor)
		{
			rowNumber = rows.size();

			for (int i = 0; i < rowNumber; i++)
			{
				row = (GridBoxRow)rows.elementAt(i);

				if (row.isHorizontalMarked())
				{
					ret.addElement(row);
				}
			}
		}

		return ret;
	}

	/**
	 * Returns -1 for a null row or a row that belongs to another column.
	 */
	public int getRowIndex(GridBoxRow row)
	{
		int index;
		
		if (row == null || rows.contains(row) == false)
		{
			index = -1;
		}
		else
		{
			index = rows.indexOf(row);
		}

		return index;
	}

	public void setUnfixbility(boolean unfixability)
	{
		unfixable = unfixability;
	}

	public boolean canUnfixed()
	{
		return unfixable;
	}

	public int numberOfRows()
	{
		return rows.size();
	}
}
