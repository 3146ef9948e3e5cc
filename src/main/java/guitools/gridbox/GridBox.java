package guitools.gridbox;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * A spreadsheet-like panel. Its columns (GridBoxCol panels, side by side in unfixedColPanel)
 * hold one GridBoxRow per row; the grid keeps the row heights, the title height, the current
 * cell, the marks, the fixed rows at the top and the scrolling. Vertical scrolling is by rows,
 * below the fixed ones; horizontal scrolling moves the columns. All row changes are made while
 * holding rowsInfor, the lock the columns share.
 */
public class GridBox extends Panel implements AdjustmentListener,ComponentListener
{
    public static final int DEFAULT_ROW_HEIGHT = 16;
    public static final int DEFAULT_ROW_COUNT = 10;
    /** status bit: UnfixedColPanel draws grid lines in the blank area right of the columns */
    public static final int S_DRAW_GRID_IN_BLANK = 0x04;
    private static final int DEFAULT_COL_WIDTH = 100;
    private static final int DEFAULT_TITLE_HEIGHT = 20;
    private static final int MIN_COL_WIDTH = 8;

    /** the height of each row, as Integer; also the lock of all row information */
    Vector rowsInfor = new Vector(DEFAULT_ROW_COUNT);
    /** the panel the columns lie in, side by side */
    protected Panel unfixedColPanel;
    protected Scrollbar VScrollbar = null;
    protected Scrollbar HScrollbar = null;

    private Vector columns = new Vector();
    private Vector listeners = new Vector(1);
    private int rowHeight;
    private int titleHeight = DEFAULT_TITLE_HEIGHT;
    private int fixedRowCount = 0;
    /** the first row shown under the fixed rows */
    private int topRow = 0;
    /** horizontal scroll offset of the columns */
    private int offsetX = 0;
    private int curRow = -1;
    private int curCol = 0;
    private int status = 0;
    private boolean canResizeColumn = true;
    /** the column whose right border is being dragged */
    private GridBoxCol resizingCol = null;

    /**
     * @param numberOfRows the rows every column is made with
     * @param rowHeight the height of the rows; 0 or less for DEFAULT_ROW_HEIGHT, or the height of
     *        the control font where that is taller, since a cell draws no text it cannot fit
     */
    public GridBox(int numberOfRows,int rowHeight)
    {
        this.rowHeight = rowHeight > 0 ? rowHeight : Math.max(DEFAULT_ROW_HEIGHT,
                java.awt.Toolkit.getDefaultToolkit().getFontMetrics(guitools.UIResource.getFont("Control Font")).getHeight());
        for(int i = 0;i < numberOfRows;i++)
            rowsInfor.addElement(new Integer(this.rowHeight));
        setLayout(null);
        unfixedColPanel = new UnfixedColPanel(this);
        unfixedColPanel.setLayout(null);
        add(unfixedColPanel);
        addScrollbars();
        addComponentListener(this);
    }

    /**
     * Creates the scroll bars; subclasses may leave one out.
     */
    protected void addScrollbars()
    {
        VScrollbar = new Scrollbar(Scrollbar.VERTICAL,0,0,0,0);
        VScrollbar.addAdjustmentListener(this);
        add(VScrollbar);
        HScrollbar = new Scrollbar(Scrollbar.HORIZONTAL,0,0,0,0);
        HScrollbar.addAdjustmentListener(this);
        add(HScrollbar);
    }

    /* ---------------- listeners and status ---------------- */

    public void addListener(GridBoxListener l)
    {
        if(!listeners.contains(l))
            listeners.addElement(l);
    }

    public void removeListener(GridBoxListener l)
    {
        listeners.removeElement(l);
    }

    private void fireCurrentChanged()
    {
        for(int i = 0;i < listeners.size();i++)
            ((GridBoxListener)listeners.elementAt(i)).currentChanged(this);
    }

    /**
     * Sets the status bits (S_DRAW_GRID_IN_BLANK ...).
     */
    public void setType(int type)
    {
        status = type;
        unfixedColPanel.repaint();
    }

    public boolean isStatusSet(int s)
    {
        return (status & s) != 0;
    }

    public void setCanResizeColumn(boolean b)
    {
        canResizeColumn = b;
    }

    public void setEnabled(boolean b)
    {
        super.setEnabled(b);
        for(int i = 0;i < columns.size();i++)
        {
            GridBoxCol col = (GridBoxCol)columns.elementAt(i);
            col.setEnabled(b);
            col.repaint();
        }
    }

    /* ---------------- geometry ---------------- */

    public int getTitleHeight()
    {
        return titleHeight;
    }

    public void setTitleHeight(int h)
    {
        titleHeight = h < 0 ? 0 : h;
        for(int i = 0;i < columns.size();i++)
            ((GridBoxCol)columns.elementAt(i)).updateTitleHeight();
        updateScrollbars();
    }

    public int defaultColWidth()
    {
        return DEFAULT_COL_WIDTH;
    }

    /**
     * The height of the columns, that is of the grid without the horizontal scroll bar.
     */
    public int getClientHeight()
    {
        int h = getSize().height;
        if(HScrollbar != null && HScrollbar.isVisible())
            h -= HScrollbar.getPreferredSize().height;
        return h < 0 ? 0 : h;
    }

    private int getClientWidth()
    {
        int w = getSize().width;
        if(VScrollbar != null && VScrollbar.isVisible())
            w -= VScrollbar.getPreferredSize().width;
        return w < 0 ? 0 : w;
    }

    public int getRowHeight(int index)
    {
        if(index < 0 || index >= rowsInfor.size())
            return rowHeight;
        return ((Integer)rowsInfor.elementAt(index)).intValue();
    }

    /**
     * The heights of all rows, in order.
     */
    public int[] getRowsHeight()
    {
        synchronized(rowsInfor)
        {
            int n = rowsInfor.size();
            int[] h = new int[n];
            for(int i = 0;i < n;i++)
                h[i] = ((Integer)rowsInfor.elementAt(i)).intValue();
            return h;
        }
    }

    /**
     * Gives all rows, and the rows added later, this height.
     */
    public void setDefaultRowHeight(int h)
    {
        if(h <= 0)
            return;
        synchronized(rowsInfor)
        {
            rowHeight = h;
            Integer v = new Integer(h);
            int n = rowsInfor.size();
            for(int i = 0;i < n;i++)
                rowsInfor.setElementAt(v,i);
            for(int c = 0;c < columns.size();c++)
            {
                GridBoxCol col = (GridBoxCol)columns.elementAt(c);
                for(int i = 0;i < n;i++)
                    col.updateRowHeight(i);
                col.repaint();
            }
        }
        updateScrollbars();
    }

    /**
     * Where the row would be, under the title bar, if nothing were scrolled.
     */
    public Point getAbsoluteRowPos(int rowIndex)
    {
        int y = 0;
        synchronized(rowsInfor)
        {
            for(int i = 0;i < rowIndex && i < rowsInfor.size();i++)
                y += ((Integer)rowsInfor.elementAt(i)).intValue();
        }
        return new Point(0,y);
    }

    public int getFixedRowCount()
    {
        return fixedRowCount;
    }

    /**
     * The first rows stay at the top when the others scroll.
     */
    public void setFixedRowCount(int n)
    {
        synchronized(rowsInfor)
        {
            fixedRowCount = n < 0 ? 0 : n;
            if(topRow < fixedRowCount)
                topRow = fixedRowCount;
            relayoutRows();
        }
        updateScrollbars();
    }

    /**
     * The first scrolling row shown, or -1 when there are no rows below the fixed ones.
     */
    public int getTopRowIndex()
    {
        if(rowsInfor.size() <= fixedRowCount)
            return -1;
        return topRow;
    }

    /**
     * How many rows are shown, the fixed ones included; with complete, only those shown whole.
     */
    public int numberOfRowsOnScreen(boolean complete)
    {
        int space = getClientHeight() - titleHeight;
        int count = 0;
        int y = 0;
        synchronized(rowsInfor)
        {
            int n = rowsInfor.size();
            for(int i = 0;i < n && y < space;i++)
            {
                if(i >= fixedRowCount && i < topRow)
                    continue;
                y += getRowHeight(i);
                if(complete && y > space)
                    break;
                count++;
            }
        }
        return count;
    }

    /* ---------------- columns ---------------- */

    public int numberOfColumns()
    {
        return columns.size();
    }

    /**
     * Returns null for an index outside the columns.
     */
    public GridBoxCol getColumn(int index)
    {
        if(index < 0 || index >= columns.size())
            return null;
        return (GridBoxCol)columns.elementAt(index);
    }

    public int getColumnIndex(GridBoxCol col)
    {
        return columns.indexOf(col);
    }

    /**
     * Adds a column at pos; -1 (or past the end) appends.
     */
    public void addColumn(GridBoxCol col,int pos)
    {
        synchronized(rowsInfor)
        {
            if(pos < 0 || pos >= columns.size())
                columns.addElement(col);
            else
                columns.insertElementAt(col,pos);
            unfixedColPanel.add(col);
            col.setEnabled(isEnabled());
            col.updateHeight();
        }
        layoutColumns();
        updateScrollbars();
    }

    public void delColumn(GridBoxCol col)
    {
        int index = columns.indexOf(col);
        if(index < 0)
            return;
        synchronized(rowsInfor)
        {
            if(index == curCol)
            {
                GridBoxRow r = col.getRow(curRow);
                if(r != null)
                    r.lostFocus();
                col.lostCurrent();
            }
            columns.removeElementAt(index);
            unfixedColPanel.remove(col);
            if(curCol > index || curCol >= columns.size())
                curCol = curCol > 0 ? curCol - 1 : 0;
        }
        layoutColumns();
        updateScrollbars();
        unfixedColPanel.repaint();
    }

    /**
     * The way to change a column's width.
     */
    public void changeColWidth(GridBoxCol col,int width)
    {
        if(width < MIN_COL_WIDTH)
            width = MIN_COL_WIDTH;
        col.updateWidth(width);
        layoutColumns();
        updateScrollbars();
        col.repaint();
        unfixedColPanel.repaint();
    }

    private int totalColumnsWidth()
    {
        int w = 0;
        for(int i = 0;i < columns.size();i++)
            w += ((GridBoxCol)columns.elementAt(i)).getWidth();
        return w;
    }

    private void layoutColumns()
    {
        int x = -offsetX;
        for(int i = 0;i < columns.size();i++)
        {
            GridBoxCol col = (GridBoxCol)columns.elementAt(i);
            Point p = col.getLocation();
            if(p.x != x || p.y != 0)
                col.setLocation(x,0);
            x += col.getWidth();
        }
    }

    /* ---------------- rows ---------------- */

    public int numberOfRows()
    {
        return rowsInfor.size();
    }

    /**
     * Makes room for one row at rowIndex in the row information. The caller adds the row to
     * every column, then calls afterRowNumberChanged.
     */
    protected void beforeInsertARow(int rowIndex)
    {
        synchronized(rowsInfor)
        {
            if(rowIndex < 0 || rowIndex >= rowsInfor.size())
                rowsInfor.addElement(new Integer(rowHeight));
            else
                rowsInfor.insertElementAt(new Integer(rowHeight),rowIndex);
            if(curRow >= 0 && rowIndex >= 0 && rowIndex <= curRow)
                curRow++;
        }
    }

    /**
     * Lays out the rows of all columns again, corrects the current row and the scrolling, and
     * repaints.
     */
    protected void afterRowNumberChanged()
    {
        synchronized(rowsInfor)
        {
            if(curRow >= rowsInfor.size())
                curRow = -1;
            clampTopRow();
            relayoutRows();
        }
        updateScrollbars();
        for(int i = 0;i < columns.size();i++)
            ((GridBoxCol)columns.elementAt(i)).repaint();
        unfixedColPanel.repaint();
    }

    private void relayoutRows()
    {
        for(int i = 0;i < columns.size();i++)
            ((GridBoxCol)columns.elementAt(i)).rowNumberChanged(0);
    }

    public void insertRow(int pos)
    {
        insertRows(1,pos);
    }

    /**
     * Inserts count rows at pos in every column; -1 (or past the end) appends.
     */
    public void insertRows(int count,int pos)
    {
        if(count <= 0)
            return;
        synchronized(rowsInfor)
        {
            if(pos > rowsInfor.size())
                pos = -1;
            for(int i = 0;i < count;i++)
                beforeInsertARow(pos < 0 ? -1 : pos + i);
            for(int i = 0;i < columns.size();i++)
                ((GridBoxCol)columns.elementAt(i)).addRows(count,pos);
        }
        afterRowNumberChanged();
    }

    public void delRow(int index)
    {
        delRows(index,index);
    }

    public void delRows(int first,int last)
    {
        delRows(first,last,true);
    }

    /**
     * Deletes the rows first..last of every column. Without update, the caller calls
     * afterRowNumberChanged later.
     */
    public void delRows(int first,int last,boolean update)
    {
        if(first < 0)
            first = 0;
        if(last >= rowsInfor.size())
            last = rowsInfor.size() - 1;
        if(first > last)
            return;
        if(curRow >= first && curRow <= last)
            setCurRow(-1);
        synchronized(rowsInfor)
        {
            for(int i = 0;i < columns.size();i++)
                ((GridBoxCol)columns.elementAt(i)).delRows(first,last);
            for(int i = last;i >= first;i--)
                rowsInfor.removeElementAt(i);
            if(curRow > last)
                curRow -= last - first + 1;
        }
        if(update)
            afterRowNumberChanged();
    }

    public void delAllRows()
    {
        setCurRow(-1);
        synchronized(rowsInfor)
        {
            for(int i = 0;i < columns.size();i++)
                ((GridBoxCol)columns.elementAt(i)).delAllRows();
            rowsInfor.removeAllElements();
            topRow = fixedRowCount;
        }
        afterRowNumberChanged();
    }

    /* ---------------- current cell ---------------- */

    public int getCurrentRow()
    {
        return curRow;
    }

    public int getCurColumn()
    {
        return curCol;
    }

    public void setCurRow(int row)
    {
        setCurCell(curCol,row);
    }

    public void setCurColumn(int col)
    {
        setCurCell(col,curRow);
    }

    /**
     * Moves the current cell; -1 as row means no current row. The cell that is left may refuse
     * (GridBoxRow.canLostCurrent). The cell left loses the focus and the new one gets it, every
     * column is told of the new row, and the listeners of the change.
     */
    public void setCurCell(int col,int row)
    {
        if(row >= rowsInfor.size())
            row = rowsInfor.size() - 1;
        if(row < -1)
            row = -1;
        if(col == curCol && row == curRow)
            return;
        synchronized(rowsInfor)
        {
            GridBoxCol oldCol = getColumn(curCol);
            if(oldCol != null && curRow >= 0 && !oldCol.canCellLostCurrent(curRow))
                return;
            int oldRow = curRow;
            GridBoxCol newCol = getColumn(col);
            if(col != curCol)
            {
                if(oldCol != null)
                {
                    GridBoxRow r = oldCol.getRow(oldRow);
                    if(r != null)
                        r.lostFocus();
                    oldCol.lostCurrent();
                }
                curCol = col;
                curRow = row;
                for(int i = 0;i < columns.size();i++)
                    ((GridBoxCol)columns.elementAt(i)).updateCurRow(oldRow);
                if(newCol != null)
                {
                    GridBoxRow r = newCol.getRow(row);
                    if(r != null)
                        r.gotFocus();
                    newCol.gotCurrent();
                }
            }
            else
            {
                curRow = row;
                for(int i = 0;i < columns.size();i++)
                    ((GridBoxCol)columns.elementAt(i)).updateCurRow(oldRow);
                if(newCol != null)
                    newCol.focusedRowChanged(oldRow);
            }
            if(row >= 0)
                scrollRowToScreen(row);
            for(int i = 0;i < columns.size();i++)
            {
                GridBoxCol c = (GridBoxCol)columns.elementAt(i);
                GridBoxRow r = c.getRow(oldRow);
                if(r != null)
                    r.update();
                r = c.getRow(row);
                if(r != null)
                    r.update();
            }
        }
        fireCurrentChanged();
    }

    /* ---------------- scrolling ---------------- */

    private void clampTopRow()
    {
        int n = rowsInfor.size();
        int maxTop = n - scrollRowsOnScreen(n);
        if(topRow > maxTop)
            topRow = maxTop;
        if(topRow < fixedRowCount)
            topRow = fixedRowCount;
    }

    /** how many scrolling rows fit completely below the fixed ones, counted from the bottom */
    private int scrollRowsOnScreen(int n)
    {
        int space = getClientHeight() - titleHeight;
        for(int i = 0;i < fixedRowCount && i < n;i++)
            space -= getRowHeight(i);
        int count = 0;
        for(int i = n - 1;i >= fixedRowCount;i--)
        {
            space -= getRowHeight(i);
            if(space < 0)
                break;
            count++;
        }
        return count;
    }

    private void setTopRow(int top)
    {
        synchronized(rowsInfor)
        {
            int old = topRow;
            topRow = top;
            clampTopRow();
            if(topRow == old)
                return;
            for(int i = 0;i < columns.size();i++)
                ((GridBoxCol)columns.elementAt(i)).verticalScroll(topRow);
        }
        if(VScrollbar != null)
            VScrollbar.setValue(topRow - fixedRowCount);
        unfixedColPanel.repaint();
    }

    /**
     * Scrolls as little as needed to show the whole row.
     */
    public void scrollRowToScreen(int row)
    {
        if(row < fixedRowCount || row >= rowsInfor.size())
            return;
        if(row < topRow)
        {
            setTopRow(row);
            return;
        }
        int space = getClientHeight() - titleHeight;
        for(int i = 0;i < fixedRowCount;i++)
            space -= getRowHeight(i);
        int top = topRow;
        int h = 0;
        for(int i = top;i <= row;i++)
            h += getRowHeight(i);
        while(h > space && top < row)
            h -= getRowHeight(top++);
        if(top != topRow)
            setTopRow(top);
    }

    private void updateScrollbars()
    {
        layoutGrid();
        int n = rowsInfor.size();
        if(VScrollbar != null)
        {
            int visible = scrollRowsOnScreen(n);
            int max = n - fixedRowCount;
            VScrollbar.setValues(topRow - fixedRowCount,visible > 0 ? visible : 1,0,max > visible ? max : (visible > 0 ? visible : 1));
            VScrollbar.setBlockIncrement(visible > 1 ? visible - 1 : 1);
        }
        if(HScrollbar != null)
        {
            int cw = getClientWidth();
            int total = totalColumnsWidth();
            if(offsetX > total - cw)
            {
                offsetX = total - cw > 0 ? total - cw : 0;
                layoutColumns();
            }
            HScrollbar.setValues(offsetX,cw > 0 ? cw : 1,0,total > cw ? total : (cw > 0 ? cw : 1));
            HScrollbar.setUnitIncrement(10);
            HScrollbar.setBlockIncrement(cw > 20 ? cw - 10 : 10);
        }
    }

    /**
     * Places the column panel and the scroll bars, which are shown only when needed.
     */
    private void layoutGrid()
    {
        Dimension d = getSize();
        int vw = VScrollbar == null ? 0 : VScrollbar.getPreferredSize().width;
        int hh = HScrollbar == null ? 0 : HScrollbar.getPreferredSize().height;
        int total = totalColumnsWidth();
        int rowsHeight = titleHeight + getAbsoluteRowPos(rowsInfor.size()).y;
        boolean needV = VScrollbar != null && rowsHeight > d.height;
        boolean needH = HScrollbar != null && total > d.width - (needV ? vw : 0);
        if(needH && !needV && VScrollbar != null)
            needV = rowsHeight > d.height - hh;
        int cw = d.width - (needV ? vw : 0);
        int ch = d.height - (needH ? hh : 0);
        if(VScrollbar != null)
        {
            if(needV)
                VScrollbar.setBounds(cw,0,vw,ch);
            if(VScrollbar.isVisible() != needV)
                VScrollbar.setVisible(needV);
        }
        if(HScrollbar != null)
        {
            if(needH)
                HScrollbar.setBounds(0,ch,cw,hh);
            if(HScrollbar.isVisible() != needH)
                HScrollbar.setVisible(needH);
            if(!needH && offsetX != 0)
            {
                offsetX = 0;
                layoutColumns();
            }
        }
        Dimension pd = unfixedColPanel.getSize();
        if(pd.width != cw || pd.height != ch)
        {
            unfixedColPanel.setBounds(0,0,cw < 0 ? 0 : cw,ch < 0 ? 0 : ch);
            for(int i = 0;i < columns.size();i++)
                ((GridBoxCol)columns.elementAt(i)).updateHeight();
        }
    }

    public void doLayout()
    {
        updateScrollbars();
        synchronized(rowsInfor)
        {
            clampTopRow();
            relayoutRows();
        }
    }

    public void adjustmentValueChanged(AdjustmentEvent e)
    {
        if(e.getAdjustable() == VScrollbar)
            setTopRow(fixedRowCount + VScrollbar.getValue());
        else if(e.getAdjustable() == HScrollbar)
        {
            offsetX = HScrollbar.getValue();
            layoutColumns();
            unfixedColPanel.repaint();
        }
    }

    public void componentResized(ComponentEvent e)
    {
        if(e.getSource() == this)
            doLayout();
    }

    public void componentMoved(ComponentEvent e)
    {
    }

    public void componentShown(ComponentEvent e)
    {
    }

    public void componentHidden(ComponentEvent e)
    {
    }

    public void paint(Graphics g)
    {
        super.paint(g);
        if(VScrollbar != null && VScrollbar.isVisible() && HScrollbar != null && HScrollbar.isVisible())
        {
            Dimension d = getSize();
            int cw = getClientWidth();
            int ch = getClientHeight();
            g.setColor(Color.lightGray);
            g.fillRect(cw,ch,d.width - cw,d.height - ch);
        }
    }

    /* ---------------- marks ---------------- */

    public void markRow(int row,boolean mark)
    {
        if(row < 0 || row >= rowsInfor.size())
            return;
        for(int i = 0;i < columns.size();i++)
            ((GridBoxCol)columns.elementAt(i)).markRow(row,mark);
        for(int i = 0;i < listeners.size();i++)
            new MarkedRowThread(this,(GridBoxListener)listeners.elementAt(i),row,mark).start();
    }

    public void unMarkAllRows()
    {
        GridBoxCol col = getColumn(0);
        if(col == null)
            return;
        int n = col.numberOfRows();
        for(int i = 0;i < n;i++)
        {
            GridBoxRow r = col.getRow(i);
            if(r != null && r.isHorizontalMarked())
                markRow(i,false);
        }
    }

    public void unMarkAllColumns()
    {
        for(int i = 0;i < columns.size();i++)
        {
            GridBoxCol col = (GridBoxCol)columns.elementAt(i);
            if(col.isMarked())
            {
                col.setMark(false);
                col.repaint();
            }
        }
    }

    /* ---------------- mouse, from the columns ---------------- */

    /**
     * A press on a title marks the column; with shift or control the other marks stay.
     */
    public void mouseDownOnTitlebar(GridBoxCol col,int modifiers)
    {
        boolean keep = (modifiers & (InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK)) != 0;
        boolean mark = !(keep && col.isMarked());
        if(!keep)
            unMarkAllColumns();
        col.setMark(mark);
        col.repaint();
    }

    /**
     * A press on a column's right border starts resizing it.
     */
    public void mouseDownOnBorder(GridBoxCol col,int x,int y)
    {
        if(canResizeColumn)
            resizingCol = col;
    }

    public void mouseMoveOnBorder(GridBoxCol col)
    {
        if(canResizeColumn)
            col.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
    }

    public void mouseMove(GridBoxCol col,MouseEvent e,int x,int y)
    {
        if(resizingCol == null)
            col.setCursor(Cursor.getDefaultCursor());
    }

    public void mouseMove(UnfixedColPanel panel,MouseEvent e,int x,int y)
    {
    }

    /**
     * While a border is dragged, the column follows the mouse.
     */
    public void mouseDrag(GridBoxCol col,MouseEvent e,int x,int y)
    {
        if(resizingCol == col)
            changeColWidth(col,x);
    }

    public boolean mouseUp(GridBoxCol col,MouseEvent e,int x,int y)
    {
        if(resizingCol == null)
            return false;
        resizingCol = null;
        col.setCursor(Cursor.getDefaultCursor());
        return true;
    }

    public boolean mouseUp(UnfixedColPanel panel,MouseEvent e,int x,int y)
    {
        if(resizingCol == null)
            return false;
        resizingCol.setCursor(Cursor.getDefaultCursor());
        resizingCol = null;
        return true;
    }

    public void mouseEnter(GridBoxCol col,MouseEvent e,int x,int y)
    {
    }

    public void mouseExit(GridBoxCol col,MouseEvent e,int x,int y)
    {
        if(resizingCol == null)
            col.setCursor(Cursor.getDefaultCursor());
    }

    /**
     * GridBox的行选中事件类
     */
    static class MarkedRowThread extends Thread {
      GridBox box;
      GridBoxListener listener;
      int rowIndex;
      boolean marked=false;
      MarkedRowThread(GridBox box,GridBoxListener listener,int rowIndex,boolean marked) {
        this.box=box;
        this.listener=listener;
        this.rowIndex=rowIndex;
        this.marked=marked;
      }

      /**
       * The listener runs on this new thread, not on the thread that starts it.
       */
      public void run() {
        listener.markedRow(box,rowIndex,marked);
      }
    }
}
