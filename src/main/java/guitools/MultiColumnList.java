/*
 * Displays MultiColumnListItem objects that flow top to bottom into columns, starting a new column
 * when the height runs out, and scrolls sideways one whole column at a time. Items live in one
 * flat vector. rebuild calls relayout: computeColumns measures the items and splits them into
 * column vectors, positionItems sets each item's bounds, and updateScrollbars picks the first
 * visible column and the paint offset. paintAll then draws. While the container is invalid,
 * rebuild only sets needsRebuild and the next paint retries it. Keyboard, mouse and type-ahead
 * input all end in selectAt, which scrolls the target column into view, moves the caret and
 * changes the selection, firing item events.
 */
package guitools;

import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import jet.util.IntVector;

public class MultiColumnList extends Container implements ItemSelectable, AdjustmentListener,
KeyListener, MouseListener, FocusListener
{

   /**
    * DEFAULT_COL_WIDTH replaces a widest-item width of zero when FIXED_COL_WIDTH is on.
    */
   private static final int
   DEFAULT_COL_WIDTH = 20,
   DEFAULT_ROW_HEIGHT = 20;

   /**
    * Flat item indexes in the order they were selected; the first entry is the anchor selectRange
    * extends from, and deletions shift entries above the removed index down by one.
    */
   private IntVector selectedIndexes = new IntVector();
   
   /**
    * All items in display order; caretIndex, selection entries and location indexes are positions
    * in this vector.
    */
   private Vector items = new Vector();
   
   /**
    * One Vector per column, each a consecutive run of the same item objects as items, so
    * concatenating them gives the flat order.
    */
   private Vector columns = new Vector();
                           
   /**
    * Pixel width of each column including 18 pixels of padding, parallel to columns;
    * MultiColumnListLocation hit-tests with it.
    */
   IntVector columnWidths = new IntVector();
   
   /**
    * Preferred sizes in flat order, captured by computeColumns so positionItems places items with
    * the same measurements the columns were split by.
    */
   private Vector itemSizes = new Vector();
   
   /**
    * Only columnScrollbar is added as a child; rowScrollbar is registered for events and kept
    * hidden.
    */
   Scrollbar columnScrollbar = new ExtScrollbar(Scrollbar.HORIZONTAL);
   Scrollbar rowScrollbar = new ExtScrollbar(Scrollbar.VERTICAL);

   /**
    * Set while updateScrollbars writes scrollbar values; adjustmentValueChanged drops an event
    * arriving while it is set and clears it.
    */
   boolean adjusting = false;

   /**
    * visibleColumns counts columns from firstColumn that fit at least partly; partialColumn is
    * true when the last of them is cut off.
    */
   private int visibleColumns;
   private int spanCount = 1;
   private boolean partialColumn = false;
   
   private int caretIndex = -1;
   private int anchorIndex = -1;

   int firstColumn = -1;

   private int
   spareCounter = 0, spareOffset = 0;

   /**
    * offx and offy are added to item bounds when painting, offx being minus the widths of the
    * columns left of firstColumn; totalWidth is the sum of columnWidths.
    */
   private int
   offx, offy,
   maxRowHeight = 0,
   maxWidth = 0,
   totalWidth = 0;


   /**
    * Bit flags combined in styles: HAS_ORDER inserts by text through binarySearch, IS_ASCENT picks
    * ascending order, IGNORE_CASE compares uppercased text, and the FIXED flags give every row and
    * column the largest item height or width.
    */
   public static final int
   MULTIPLE_MODE = 1,
   HAS_ORDER = 2,
   IS_ASCENT = 4,
   IGNORE_CASE = 16,
   FIXED_ROW_HEIGHT = 32,
   FIXED_COL_WIDTH = 64;

   /**
    * Every flag except MULTIPLE_MODE, so the default list is single-selection.
    */
   public static final int
   NORMAL = HAS_ORDER | IS_ASCENT | IGNORE_CASE | FIXED_ROW_HEIGHT | FIXED_COL_WIDTH;

   private int styles = NORMAL;

   private Insets
   insets = new Insets (1, 1, 1, 1);
   
   /**
    * Chains built by AWTEventMulticaster; null while no listener is registered.
    */
   private transient ActionListener actionListener;
   private transient ItemListener itemListener;


   /**
    * Toggled by relayout while the container is invalid, so only alternate calls run validate.
    */
   boolean needsRelayout = true;
   /**
    * Set when a rebuild is asked for while the container is invalid; paint retries it.
    */
   private boolean needsRebuild = false;

   /**
    * lockPaint makes paint return at once; hasFocus is this list's own flag, returned by
    * hasFocus().
    */
   private  boolean
   lockPaint = false, hasFocus = false;


	public int getOffx()
	{
		return offx;
	}


	/**
	 * Works out a target index idx for the key, then either returns early or falls through to the
	 * common selection code at the end; column keys keep the caret's vertical position.
	 */
	public void keyPressed (KeyEvent e)
	{
		int n = getItemCount();

		if (n == 0)
			return;
		
		// Holds the caret's column and row; with no caret both stay -1.
		MultiColumnListLocation here = new MultiColumnListLocation (this, caretIndex);
		int idx = here.index;

		switch (e.getKeyCode())
		{
			case KeyEvent.VK_HOME:
				idx = 0;
				break;
			
			case KeyEvent.VK_END:
				idx = n - 1;
				break;
			
			// Counts off columns left of firstColumn while their widths fit into the inner width.
			// Example: inner width 298, columns 120 wide, firstColumn 3: 178, then 58, then -62
			// stops at column 1.
			case KeyEvent.VK_PAGE_UP:
				int w = Math.max (1, getSize().width - insets.left - insets.right);
				here.col = firstColumn;
				
				for (;here.col != 0; here.col--)
				{
					w -= columnWidths.elementAt (here.col - 1);
					
					if (w < 0)
						break;
				}
				
				// Moves at least one column left even when none fits.
				if ((here.col == firstColumn) && (here.col > 0))
					here.col--;
				
				// With no caret row, the target column's last item is chosen.
				if (here.row == -1)
					here.row = getItemCount (here.col) - 1;
				
				idx = getItemCount (0, here.col) + here.row;
				break;
			
			// Jumps past the fully visible columns, by at least one and clamped to the last
			// column.
			case KeyEvent.VK_PAGE_DOWN:
				here.col = Math.min (getColumnCount() - 1, firstColumn + 
							  Math.max (1, visibleColumns - (partialColumn ? 1 : 0)));
				// getRow finds the row at the caret item's y, shifted by offy, in the target
				// column.
				here.row = (caretIndex < 0) ? -1 : here.getRow (getItem (caretIndex).y + offy, here.col);
				
				if (here.row == -1)
					here.row = getItemCount (here.col) - 1;
				
				idx = getItemCount (0, here.col) + here.row;
				break;
			
			// Left of column 0 goes to the first item; otherwise the same height in the previous
			// column, or its last item if it is shorter.
			case KeyEvent.VK_LEFT:
				here.col--;

				if (here.col < 0)
				{
				   idx = 0;
					break;
				}
				
				here.row = here.getRow (getItem (caretIndex).y + offy, here.col);
			
				if (here.row == -1)
					here.row = getItemCount (here.col) - 1;
				
				idx = getItemCount (0, here.col) + here.row;
				break;
			
			// Right of the last column goes to the last item.
			case KeyEvent.VK_RIGHT:
				here.col++;
				
				if (here.col >= getColumnCount())
				{
					idx = n - 1;
					break;
				}

				here.row = (caretIndex < 0) ? -1 : here.getRow (getItem (caretIndex).y + offy, here.col);
			
				if (here.row == -1)
					here.row = getItemCount (here.col) - 1;
				
				idx = getItemCount (0, here.col) + here.row;
				
				break;
			
			// Adds the caret item to an empty selection, then fires the same action event as a
			// double click.
			case KeyEvent.VK_ENTER:
				if ((selectedIndexes.size() == 0) && (idx >= 0))
					selectAt (idx, 2);

				if (actionListener != null)
					actionListener.actionPerformed (new ActionEvent (this, ActionEvent.ACTION_FIRST,
					            "MouseDoubleClicked"));
				break;
			
			// Moves one item in flat order, crossing column boundaries; past either end the key
			// does nothing.
			case KeyEvent.VK_UP:
				if (--idx < 0)
				return;
			break;
			
			case KeyEvent.VK_DOWN:
				if (++idx >= n)
					return;
			
			break;
			
			// In single mode only Ctrl+Space acts, toggling; in multiple mode Shift selects a
			// range, Ctrl toggles and plain Space adds the caret item.
			case KeyEvent.VK_SPACE:
				if (! isStyle (MULTIPLE_MODE))
				{
					if (e.isControlDown())
					selectAt (idx, 4);
					return;
				}

				if (e.isShiftDown())
				{
					selectAt (idx, 3);
					return;
				}

				if (e.isControlDown())
				{
					selectAt (idx, 4);
					return;
				}

				selectAt (idx, 2);
				return;
			
			default:
				// Type-ahead: finds the next item whose text starts with the typed character,
				// ignoring case, searching after the caret and then wrapping from the start; the
				// match becomes the only selection.
				char ch = e.getKeyChar();
				
				if (ch == KeyEvent.CHAR_UNDEFINED)
					return;
				
				for (int i = caretIndex + 1; i < n; i++)
				{
					String str = getItem (i).getText();
					if ((str == null) || (str.length() == 0))
						continue;
					
					char c0 = str.charAt (0);
					if (Character.toUpperCase (ch) == Character.toUpperCase (c0))
					{
						selectAt (i, 1);
						return;
					}
				}
				
				for (int i = 0; i < caretIndex; i++)
				{
					String str = getItem (i).getText();
					if ((str == null) || (str.length() == 0))
						continue;

					char c0 = str.charAt (0);
					
					if (Character.toUpperCase (ch) == Character.toUpperCase (c0))
					{
						selectAt (i, 1);
						return;
					}
				}
				return;
		}
		
		// In multiple mode Shift extends the range and Ctrl (mode 0) moves only the caret;
		// otherwise the target becomes the sole selection.
		if ((idx >= 0) && (idx < n) && (idx != caretIndex))
		{
			if (isStyle (MULTIPLE_MODE))
			{
				
				if (e.isShiftDown())
				{
					selectAt (idx, 3);
					return;
				}
				
				if (e.isControlDown())
				{
					selectAt (idx, 0);
					return;
				}
			}
			
			selectAt (idx, 1);
		}
	}


	public void keyTyped (KeyEvent e)
	{
	}


	public void keyReleased (KeyEvent e)
	{
	}


	public void mouseReleased (MouseEvent e)
	{
	}


	private void layoutItems()
	{
		computeColumns();
		positionItems();
	}


	public int getOffy()
	{
		return offy;
	}


	public int getMaxRowHeight()
	{
		return maxRowHeight;
	}


	public int getItemCount()
	{
		return items.size();
	}


	public void mouseExited (MouseEvent e)
	{
	}


	/**
	 * Draws only inside the component and only items in visible columns that touch the clip, adds
	 * a two-pixel bevelled border, then restores the caller's clip.
	 */
	public void paint (Graphics g)
	{
		if (lockPaint)
			return;

		Dimension size = getSize();

		Rectangle clip = g.getClipBounds();
		Rectangle rect;

		if (clip == null)
			rect = new Rectangle (0, 0, size.width, size.height);
		else
			rect = (new Rectangle (0, 0, size.width, size.height)).intersection(clip);

		g.setClip (rect.x, rect.y, rect.width, rect.height);

		g.setColor (getBackground());
		g.fillRect (rect.x, rect.y, rect.width, rect.height);

		// If the container is still invalid, only the background is drawn.
		if (needsRebuild)
		{
			rebuild();
			
			if (needsRebuild)
				return;
		}
		
		int end = firstColumn + visibleColumns;
			
		if (getItemCount() > 0)
		{
			for (int i = firstColumn; i < end; i++)
			{
				Vector column = getColumn (i);

				int n = getItemCount (i);
				for (int j = 0; j < n; j++)
				{
					MultiColumnListItem item = (MultiColumnListItem) column.elementAt (j);
					Rectangle bounds = item.getBounds();
					// Bounds are unscrolled; offx moves columns scrolled off to the left out of
					// view.
					bounds.translate (offx, offy);

					if (rect.intersects(bounds))
					{
						// Each item paints into its own Graphics clipped to its bounds, disposed
						// even if painting throws.
						Graphics tg = g.create (bounds.x, bounds.y, bounds.width, bounds.height);
						try
						{
							item.paint (tg);
						}
						finally
						{
							tg.dispose ();
						}
					}
				}
			}
		}

		// Dark lines top and left and light lines bottom and right give a sunken frame.
		g.setColor (SystemColor.controlShadow);
		g.drawLine (0, 0, 0, size.height);
		g.drawLine (0, 0, size.width, 0);

		g.setColor (SystemColor.controlText);
		g.drawLine (1, 1, 1, size.height - 1);
		g.drawLine (1, 1, size.width - 1, 1);
		
		g.setColor (SystemColor.controlLtHighlight);
		g.drawLine (0, size.height - 1, size.width, size.height - 1);
		g.drawLine (size.width - 1, 0, size.width - 1, size.height);

		g.setColor (SystemColor.controlHighlight);
		g.drawLine (1, size.height - 2, size.width - 2, size.height - 2);
		g.drawLine (size.width - 2, 1, size.width - 2, size.height - 2);

		g.setClip (clip);
	}


	public int getItemCount (int idx)
	{
		return getColumn (idx).size();
	}


	/**
	 * n is a count, not an end index, so getItemCount(0, c) is the flat index of column c's first
	 * item. Example: column sizes 5, 5, 3 give getItemCount(0, 2) = 10.
	 */
	public int getItemCount (int from, int n)
	{
		int cnt = 0;

		for (int i = from; i < from + n; i++)
			cnt += getItemCount (i);

		return cnt;
	}
	

	public void unlockPaint()
	{
		lockPaint = false;
	}


	private void deselectItem (int idx)
	{
		MultiColumnListItem item = getItem (idx);
		item.deselect();
		selectedIndexes.removeElement (idx);
		
		if (itemListener != null)
			itemListener.itemStateChanged (new ItemEvent (this, ItemEvent.ITEM_STATE_CHANGED,
			            item, ItemEvent.DESELECTED));
	}


	/**
	 * Walks backwards because each deselectItem removes an entry from selectedIndexes.
	 */
	private void clearSelection()
	{
		for (int i = selectedIndexes.size() - 1; i >= 0; i--)
			deselectItem (selectedIndexes.elementAt (i));
	}


	public void processActionEvent (ActionEvent e)
	{
		if (actionListener != null)
			actionListener.actionPerformed (e);
	}


	public synchronized int[] getSelectedIndexes()
	{
		int[] indexes = new int[selectedIndexes.size()];
		for (int i = 0; i < indexes.length; i++)
			indexes[i] = selectedIndexes.elementAt (i);
		return indexes;
	}
	

	/**
	 * Skipped while the width is 0; setCurrentItem leaves the caret as the only selection once the
	 * container is valid.
	 */
	public void relayout()
	{
		if (getSize().width == 0)
		return;

		layoutItems();
		updateScrollbars();

		if (caretIndex >= 0)
		   setCurrentItem (caretIndex);
		   
		// While invalid, a call with needsRelayout false sets it and validates; the next such call
		// only clears it.
		if (! isValid())
		{
			if (! needsRelayout)
			{
				needsRelayout = true;
				validate();
			}
			else
			needsRelayout = false;
		}
	}
	
	
	/**
	 * While invalid only the caret index is recorded; otherwise the item becomes caret and sole
	 * selection.
	 */
	public void setCurrentItem (int idx)
	{
		if (! isValid())
		{
			caretIndex = idx;
			return;
		}
		selectAt (idx, 1);
	}
	
	

	/**
	 * Returns the index of an equal item, otherwise minus the insertion position, which callers
	 * undo with Math.abs. Example, ascending items b, d, f: key e goes right at d, cannot narrow
	 * at f and returns -2, so e lands before f; key g returns -3 and is appended.
	 */
	private synchronized int binarySearch (String key, int first, int last)
	{
		int orgFirst = first;
		
		// Empty or null text goes at first in ascending order and at last otherwise.
		if ((key == null) || (key.length() == 0))
		{
			if (isStyle (HAS_ORDER) && isStyle (IS_ASCENT))
				return -first;
			else
				return -last;
		}

		for (;;)
		{
			int mid = (first + last) / 2;
			
			String elem = getItem (mid).getText();
			// An item with empty text counts as smaller than the key, so the search moves right
			// past it.
			int c = 1;
			
			if ((elem != null) && (elem.length() != 0))
			{
				if (isStyle (IGNORE_CASE))
					c = key.toUpperCase().compareTo (elem.toUpperCase());
				else
					c = key.compareTo (elem);
			}

			if (c == 0)
			{
				return mid;
			}

			// Narrows left when the key sorts before mid in the current direction; without
			// HAS_ORDER every step goes right.
			if ((isStyle (HAS_ORDER) && isStyle (IS_ASCENT) && c < 0) ||
				(isStyle (HAS_ORDER) && (! isStyle (IS_ASCENT)) && c > 0))
			{
				if (mid != first)
				{
					last = mid - 1;
					continue;
				}
			}
			else
			{
				if (mid != last)
				{
					first = mid + 1;
					continue;
				}
				// The key sorts after the last candidate, so it is inserted just past it.
				mid++;
			}

			return -mid;
		}
	}
	

	public Object[] getSelectedObjects()
	{
		return getSelectedItems();
	}


	/**
	 * Vector.elementAt throws ArrayIndexOutOfBoundsException for a bad index; delItem and delItems
	 * call this only for that check.
	 */
	public MultiColumnListItem getItem (int n)
	{
		return (MultiColumnListItem) items.elementAt(n);
	}


	public void addNotify()
	{
		super.addNotify();
		requestFocus();
	}


	public synchronized void removeActionListener (ActionListener l)
	{
		actionListener = AWTEventMulticaster.remove (actionListener, l);
	}


	public int getMaxColWidth()
	{
		return maxWidth;
	}
	
	
	public MultiColumnListItem[] getItems()
	{
		MultiColumnListItem[] a = new MultiColumnListItem[items.size()];
		items.copyInto(a);
		return a;
	}


	/**
	 * True when any bit of the given mask is set.
	 */
	public boolean isStyle (int style)
	{
		if ((styles & style) == 0)
		return false;
		else
		return true;
	}


	public void removeItemListener (ItemListener l)
	{
		itemListener = AWTEventMulticaster.remove (itemListener, l);
	}


	public synchronized void addActionListener (ActionListener l)
	{
		actionListener = AWTEventMulticaster.add (actionListener, l);
	}


	public void lockPaint()
	{
		lockPaint = true;
	}


	/**
	 * Only when a caret exists is the caret shown and hasFocus set.
	 */
	public void focusGained (FocusEvent e)
	{
		if (caretIndex >= 0)
		{
			hasFocus = true;

			MultiColumnListItem mi = getItem (caretIndex);
			mi.showCaret();
		}
	}


	public void processItemEvent (ItemEvent e)
	{
		if (itemListener != null)
			itemListener.itemStateChanged (e);
	}


	/**
	 * Deselects first so DESELECTED events refer to items still present.
	 */
	public synchronized void delAllItems()
	{
		clearSelection();

		items.removeAllElements();
		caretIndex = -1;
		rebuild();
	}


	public synchronized MultiColumnListItem[] getSelectedItems()
	{
		MultiColumnListItem[] s = new MultiColumnListItem[selectedIndexes.size()];
		
		for (int i = 0; i < s.length; i++)
			s[i] = getItem (selectedIndexes.elementAt (i));

		return s;
	}
	

	public Vector getColumn (int idx)
	{
		return (Vector) columns.elementAt (idx);
	}


   /**
    *  Rebuild item list.
    */

	public void rebuild()
	{
         // Lays out and paints now if valid, otherwise defers to the next paint.
         if (isValid())
         {
		   	needsRebuild = false;
		   	relayout();
		   	paintAll();
         }
         else
		 {
		 	 needsRebuild = true;
		 }
	}


   public int getStyles()
   {
      return styles;
   }


	public void setStyles (int styles)
	{
		this.styles = styles;
	}
	

	private void computeColumns()
	{
		// Captures the flat index of the current first column's top item, so firstColumn can be
		// reset to the column that holds it after the split.
		MultiColumnListLocation here = new MultiColumnListLocation (this, firstColumn, 0);

		// w is the usable column height: bounds height less 16 pixels and the vertical insets.
		int
		w = getBounds().height - 16 - insets.top - insets.bottom,
		h,
		i, j, n;

		Dimension size;

		maxRowHeight = maxWidth = totalWidth = 0;
		MultiColumnListItem item;

		itemSizes.removeAllElements();
		n = getItemCount();

		for (i = 0; i < n; i++)
		{
			item = getItem (i);
			size = item.getPreferredSize();

			if (maxRowHeight < size.height)
				maxRowHeight = size.height;

			if (maxWidth < size.width)
				maxWidth = size.width;
			
			itemSizes.addElement (size);
		}

		if (isStyle (FIXED_COL_WIDTH))
		{
			if (maxWidth == 0)
				maxWidth = DEFAULT_COL_WIDTH;
		}

		j = 0;
		int m = getColumnCount();
		columnWidths.removeAllElements();

		Vector column;
		for (i = 0; i < n;)
		{
			int wc = 0;
			// remaining height of the current column
			h = w;

			if (j < m)
			{
				column = getColumn (j);
				column.removeAllElements();
			}
			else
			{
				column = new Vector();
				columns.addElement (column);
			}

			if (isStyle (FIXED_COL_WIDTH))
				wc = maxWidth;
				
			do
			{
				item = getItem (i);
				size = (Dimension) itemSizes.elementAt (i);

				// Each row takes its height plus 2; with FIXED_ROW_HEIGHT every row takes
				// maxRowHeight plus 2.
				if (isStyle (FIXED_ROW_HEIGHT))
					h -= maxRowHeight + 2;
				else
					h -= size.height + 2;
				
				// An empty column always takes one item, so an item taller than w gets its own
				// column. Example: w 100, rows 22: 78, 56, 34, 12, -10, so four items per column.
				if ((h < 0) && (getItemCount (j) > 0))
					break;
				
				column.addElement (item);
				i++;

				if (! isStyle (FIXED_COL_WIDTH))
					if (size.width > wc)
						wc = size.width;
			}
			while (i < n);

			// Widest item, or maxWidth with FIXED_COL_WIDTH, plus 18 pixels.
			totalWidth += wc + 18;
			columnWidths.addElement (wc + 18);
			j++;
		}

		// Drops column vectors left over from a longer layout.
		columns.setSize (j);

		here.resolveColumnRow();
		firstColumn = here.col;
	}


	/**
	 * Only columnScrollbar may be added, at child index 0; anything else throws
	 * IllegalArgumentException.
	 */
	protected void addImpl (Component c, Object constraints, int index)
	{
		if (c == columnScrollbar)
			super.addImpl (c, constraints, 0);
		else
			throw new IllegalArgumentException ("Cannot add " + c + " to MultiColumnList");
	}


	public synchronized MultiColumnListItem getSelectedItem()
	{
		int idx = getSelectedIndex();

		if (idx == -1)
			return null;
		else
			return getItem (idx);
	}


	/**
	 * Resets offx and offy; when columns are wider than the component, works out visibleColumns,
	 * partialColumn and offx and sets the scrollbar range.
	 */
	private void updateScrollbars()
	{
		if (getItemCount() == 0)
		{
			columnScrollbar.setVisible (false);
			rowScrollbar.setVisible (false);
			return;
		}
		
		Dimension size = getSize();

		offx = 0;
		offy = 2;
		
		if (totalWidth > size.width)
		{
			int
			h = Math.max (1, size.height - 16 - insets.top - insets.bottom),
			w = Math.max (1, size.width - insets.left - insets.right),
			xoffs = 0,
			n = getColumnCount(),
			inc, i,
			vl = w;

			inc = vl;
			visibleColumns = 0;

			i = firstColumn;

			// The column that overflows is counted too. Example: width 298, columns 120: 178, 58,
			// -62 gives three columns, the third partial.
			do
			{
				inc -= columnWidths.elementAt (i);
				visibleColumns++;
			}
			while ((inc >= 0) && (++i != n));

			// Leftover space pulls earlier columns in from the left while each fits with room to
			// spare, instead of leaving a gap after the last column.
			if (inc > 0)
			{
				i = firstColumn;

				while (((i-1) >= 0) && (inc - columnWidths.elementAt (i-1) > 0))
				{
					inc -= columnWidths.elementAt (i-1);
					visibleColumns++;
					firstColumn = --i;
				}
			}

			partialColumn = (inc < 0);

			for (i = 0; i < firstColumn; i++)
			offx -= columnWidths.elementAt (i);

			adjusting = true;

			// Values are column numbers; a partial column is excluded from the visible amount and
			// block step.
			columnScrollbar.setUnitIncrement (1);
			columnScrollbar.setBlockIncrement (visibleColumns - (partialColumn ? 1 : 0));
			columnScrollbar.setValues (firstColumn, visibleColumns - (partialColumn ? 1 : 0), 0, n);
			columnScrollbar.setVisible (true);

			adjusting = false;
		}
		else
		{
			// Everything fits, so all columns show from column 0.
			firstColumn = 0;
			partialColumn = false;
			visibleColumns = getColumnCount();
			columnScrollbar.setVisible (false);
		}
	}


	/**
	 * Scrolls the item's column fully into view, moves the caret to idx, then applies mode.
	 */
	void selectAt (int idx, int mode)
	{
		MultiColumnListLocation loc = new MultiColumnListLocation (this, idx);
		
		int
		end,
		pc = 0;

		boolean chscr = false;

		if (loc.col < firstColumn)
		{
			firstColumn = loc.col;
			chscr = true;
		}

		end = firstColumn + visibleColumns;
		pc = partialColumn ? 1 : 0;

		// Makes the column the rightmost fully visible one, adding columns to its left while they
		// fit. Example: width 300, columns 120: 180, then 60 adds one, then -60 stops, so
		// firstColumn is col - 1.
		if (loc.col > end - pc - 1)
		{
			int
			w = getSize().width,
			i = loc.col;

			firstColumn = i;

			w -= columnWidths.elementAt (i);
			
			for (;;)
			{
				w -= columnWidths.elementAt (i-1);

				if (w < 0)
					break;
				firstColumn = --i;
			}

			chscr = true;
		}

		if (chscr)
		{
			updateScrollbars();
			repaint();
		}
		
		if (idx != caretIndex)
			setCaret (idx);

		// 1: select only this item, 2: add it to the selection,
		// 3: select the range from the first selected item, 4: toggle it;
		// any other mode only moves the caret
		switch (mode)
		{
			case 1:
				clearSelection();
				selectItem (caretIndex);
				break;

			case 2:
				selectItem (caretIndex);
				break;

			case 3:
				selectRange (caretIndex);
				break;

			case 4:
				if (getItem (caretIndex).selected)
					deselectItem (caretIndex);
				else
					selectItem (caretIndex);
				break;
		}
	}


	/**
	 * Moves the caret mark from the old item to the new one; -1 removes it.
	 */
	private void setCaret (int idx)
	{
		if (caretIndex != -1)
			getItem (caretIndex).setCaret (false);

		caretIndex = idx;

		if (idx != -1)
			getItem (idx).setCaret (true);
	}


	public void mouseEntered (MouseEvent e)
	{
	}


	/**
	 * Empty, so update neither clears nor paints; drawing goes through paint and paintAll.
	 */
	public void update (Graphics g)
	{
	}


	public void addItemListener (ItemListener l)
	{
		itemListener = AWTEventMulticaster.add (itemListener, l);
	}


	/**
	 * Selects all items between the anchor (first selectedIndexes entry, or idx if none) and idx,
	 * and deselects other selected items. Example: selected [4], range to 7 selects 4 to 7; a
	 * later range to 5 deselects 7 and 6.
	 */
	private void selectRange (int idx)
	{
		int x = selectedIndexes.size() == 0 ? idx : selectedIndexes.elementAt (0);
		int c0;
		
		if (x < idx)
		{
			// i stops above 0 so the anchor entry is kept.
			for (int i = selectedIndexes.size() - 1; i > 0; i--)
			{
				c0 = selectedIndexes.elementAt (i);

				if ((c0 < x) || (c0 > idx))
					deselectItem (c0);
			}

			for (int i = x; i <= idx; i++)
				selectItem (i);
		}
		else
		{
			for (int i = selectedIndexes.size() - 1; i > 0; i--)
			{
				c0 = selectedIndexes.elementAt (i);
				if ((c0 < idx) || (c0 > x))
					deselectItem (c0);
			}

			for (int i = x; i >= idx; i--)
			selectItem (i);
		}
	}


	/**
	 * Already selected indexes get no duplicate entry or SELECTED event.
	 */
	private void selectItem (int idx)
	{
		if (! selectedIndexes.contains (idx))
		{
			MultiColumnListItem item = getItem (idx);
			item.select();
			selectedIndexes.addElement (idx);
			
			if (itemListener != null)
				itemListener.itemStateChanged
				   (new ItemEvent (this, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
		}
	}


   /**
    *  Delete item range [ idx, idx + count ).
    *  Warning : empty items list is allowed.
    */

	public synchronized void delItems (int idx, int count)
	{
		// Removes from the end of the range so lower indexes stay valid.
		for (int i = idx + count - 1; i >= idx; i--)
		{
			getItem (i);
			
			if (selectedIndexes.contains (i))
				deselectItem (i);
			items.removeElementAt (i);
			shiftSelectedIndexes (i);
		}
		
		// Example: 10 items, removing 2 to 4 moves caret 6 to 3 and caret 3 to 1.
		if ((caretIndex >= idx) && (caretIndex < idx + count))
		{
			caretIndex = idx - 1;

			if ((caretIndex < 0) && (items.size() > 0))
				caretIndex = 0;
		}
		else if (caretIndex >= idx + count)
			caretIndex -= count;

		rebuild();
	}


	private void shiftSelectedIndexes (int idx)
	{
		int[] a = getSelectedIndexes();
		selectedIndexes.removeAllElements();
		for (int i = 0; i < a.length; i++)
			selectedIndexes.addElement (a[i] > idx ? a[i] - 1 : a[i]);
	}


	public void addItems (MultiColumnListItem[] item)
	{
		addItems (item, 0, item.length, getItemCount());
	}


	public void addItems (MultiColumnListItem[] item, int pos)
	{
		addItems (item, 0, item.length, pos);
	}


	public synchronized void addItems (MultiColumnListItem[] l, int offs, int len, int idx)
	{
		int i;
		MultiColumnListItem item;
		boolean first = false;

		// Inserting from the last element back at the same idx keeps the array order.
		for (i = offs + len - 1; i >= offs; i--)
		{
			item = l[i];

			item.setParent (this);
			
			if (items.isEmpty())
			{
				first = true;
				items.addElement (item);
			}
			else
			{
				if (! isStyle (HAS_ORDER))
					items.insertElementAt (item, idx);
				else
				{
					// Sorted lists ignore idx.
					int pos = binarySearch (item.getText(), 0, items.size() - 1);

					items.insertElementAt (item, Math.abs (pos));
				}
			}
		}

		if (first)
		{
			firstColumn = 0;
			anchorIndex = 0;
		}

		rebuild();
	}


	/**
	 * x advances by each column width and y restarts at the top inset; each item spans its
	 * column's width and its row height plus 2.
	 */
	private void positionItems()
	{
		Rectangle rect = getBounds();
		
		int
		x = insets.left,
		y = insets.top,
		
		w = 0,
		i, j, k, n,
		spacing = isStyle (FIXED_ROW_HEIGHT) ? maxRowHeight + 2 : 0;

		Dimension size;
		Insets bo = insets;

		k = 0;
		n = getColumnCount();

		for (i = 0; i < n; i++)
		{
			Vector column;

			column = getColumn (i);
			
			y = bo.top;
			w = columnWidths.elementAt (i);
			
			for (j = 0; j < getItemCount (i); j++)
			{
				MultiColumnListItem item = (MultiColumnListItem) column.elementAt (j);
				// k walks itemSizes in flat order, which matches the columns since they are
				// consecutive runs.
				size = (Dimension) itemSizes.elementAt (k);

				if (! isStyle (FIXED_ROW_HEIGHT))
				spacing = size.height + 2;
				
				item.setBounds (x, y, w, spacing);
				y += spacing;
				k++;
			}
			
			x += w;
		}
	}


	/**
	 * Paints at once when a Graphics is available, otherwise queues a repaint.
	 */
	public void paintAll()
	{
		Graphics g = getGraphics();
		
		if (g != null)
		{
			paint (g);
			g.dispose();
			return;
		}

		repaint();
	}


	public boolean hasFocus()
	{
		return hasFocus;
	}
	
	
	/**
	 * Any scrollbar move makes its value the first column, then offsets are recomputed and the
	 * list repainted.
	 */
	public void adjustmentValueChanged (AdjustmentEvent e)
	{
		if (adjusting)
		{
			adjusting = false;
			return;
		}
			
		switch (e.getAdjustmentType())
		{
			case AdjustmentEvent.UNIT_INCREMENT:
			case AdjustmentEvent.UNIT_DECREMENT:
			case AdjustmentEvent.BLOCK_DECREMENT:
			case AdjustmentEvent.BLOCK_INCREMENT:
			case AdjustmentEvent.TRACK:
				firstColumn = columnScrollbar.getValue();
				updateScrollbars();
				paintAll();
				break;
		}
	}


	public void focusLost (FocusEvent e)
	{
		if (caretIndex >= 0)
		{
			getItem (caretIndex).hideCaret();
			hasFocus = false;
		}
	}


	/**
	 * A multi-click fires the action only when something is selected.
	 */
	public void mouseClicked (MouseEvent e)
	{
		if (e.getClickCount() > 1)
   			if (actionListener != null)
   				if (((selectedIndexes != null) && (selectedIndexes.size() > 0)))
   					actionListener.actionPerformed
						 (new ActionEvent (this, ActionEvent.ACTION_FIRST, "MouseDoubleClicked"));
	}
	

	public void addItem (MultiColumnListItem item)
	{
		addItem (item, -1);
	}
	
	
	public synchronized void addItem (MultiColumnListItem item, int idx)
	{
		item.setParent (this);

		if (items.isEmpty())
		{
			items.addElement (item);

			firstColumn = 0;
			anchorIndex = 0;
		}
		else
		{
			if (! isStyle (HAS_ORDER))
			{
				if (idx < 0)
					items.addElement (item);
				else
					items.insertElementAt (item, idx);
			}
			else
			{
				idx = binarySearch (item.getText(), 0, items.size() - 1);
				items.insertElementAt (item, Math.abs (idx));
			}
		}

		rebuild();
	}


   public void mousePressed (MouseEvent e)
   {
   	requestFocus();
      
   	// Later presses of a multi-click leave the selection as the first press set it.
   	if (e.getClickCount() > 1)
   		return;
		
		if (getItemCount() == 0)
			return;

		// A point below a column's last item or right of the last column gives index -1 and is
		// ignored.
		MultiColumnListLocation loc = new MultiColumnListLocation (this, e.getPoint());
		
		if (loc.index == -1)
			return;
			
		if (isStyle (MULTIPLE_MODE))
   	{
   		if (e.isShiftDown())
   			selectAt (loc.index, 3);
   		else if (e.isControlDown())
   			selectAt (loc.index, 4);
   		else
				selectAt (loc.index, 1);
   	}
   	else
   		selectAt (loc.index, 1);
   }


	public synchronized void delItem (int n)
	{
		getItem (n);
		if (selectedIndexes.contains (n))
			deselectItem (n);
		
		// Example: deleting item 2 moves caret 5 to 4; caret 0 stays 0 if items remain.
		if (caretIndex >= n)
		{
			caretIndex--;
		
			if ((caretIndex < 0) && (items.size() > 1))
	   			caretIndex = 0;
		}
		
		items.removeElementAt (n);
		shiftSelectedIndexes (n);
		rebuild();
	}


	/**
	 * -1 when nothing or more than one item is selected.
	 */
	public synchronized int getSelectedIndex()
	{
		if (selectedIndexes.size() == 1)
			return selectedIndexes.elementAt(0);
		else
   			return -1;
	}


	public Dimension getPreferredSize() 
	{
		return getSize();
	}
	
	
	public MultiColumnList (boolean multiple)
	{
		this (NORMAL | (multiple ? MULTIPLE_MODE : 0));
	}


	public MultiColumnList()
	{
		this (NORMAL);
	}


	/**
	 * Registers itself as focus, mouse, key and scrollbar listener and adds columnScrollbar as its
	 * only child.
	 */
	public MultiColumnList (int st)
	{
		styles = st;
		setBackground (UIResource.getColor ("Window Background"));
		setLayout (new MultiColumnListLayout());

		addFocusListener (this);
		columnScrollbar.addAdjustmentListener (this);
		columnScrollbar.setVisible (false);

		rowScrollbar.addAdjustmentListener (this);
		rowScrollbar.setVisible (false);

		addMouseListener (this);
		addKeyListener (this);

		add (columnScrollbar);
	}


	public int getColumnCount()
	{
		return columns.size();
	}	
}
