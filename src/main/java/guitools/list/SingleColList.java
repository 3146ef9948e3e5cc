/*
 * Keeps the items in an ordered vector, the selected ones in a second vector, plus a current item
 * and an anchor for shift ranges, and draws the visible slice of items through an off-screen
 * buffer. Inserts and removals run between hold and restoreHold, so the outermost restoreHold
 * recomputes the widest width, lays out the scroll bars and repaints once. Mouse and key events go
 * first to the item under the mouse or to the current item. Only when that item does not take the
 * event does the list move the current item, change the selection and tell the action listeners.
 * Mouse events are then passed on to the mouse listeners.
 */
package guitools.list;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

/**
 * A scrolling list of owner-drawn items, all of one height. Items paint themselves into images
 * that the list creates; the list places them, one under the other, and keeps the selection,
 * the current item and the focus. Vertical scrolling moves by whole items, horizontal scrolling
 * by pixels. Between hold and restoreHold nothing is painted and the scroll bars are not updated.
 */
public class SingleColList extends Panel implements AdjustmentListener,KeyListener,MouseListener,
        FocusListener
{
    /**
     * Display order; an item's index here is its row, counted from the top of the whole list.
     */
    private Vector items = new Vector();
    /**
     * Kept in the order items were selected, so getFirstSelItem gives the earliest one still
     * selected; items enter only after their selectable() check.
     */
    private Vector selItems = new Vector();
    /**
     * May still point to an item that was taken out of items; getCurrentItem drops it lazily.
     */
    private SingleColListItem current = null;
    /** where a shift-extended selection starts */
    private SingleColListItem anchor = null;
    /**
     * Shared by every item and always positive (setItemHeight refuses 0 or less), since layout,
     * paint and hit testing divide by it.
     */
    private int itemHeight = 16;
    /** index of the first item on screen */
    private int topIndex = 0;
    /** horizontal scroll offset in pixels */
    private int offX = 0;
    /**
     * Widest item width, the range of horizontal scrolling; putItem only raises it, recalcMaxWidth
     * rebuilds it.
     */
    private int maxWidth = 0;
    /**
     * Nesting depth of hold calls; layout, painting and scroll bar updates only happen at zero.
     */
    private int holdCount = 0;
    /** an item's width changed while held */
    private boolean widthsDirty = false;
    private boolean hasFocus = false;
    /** passed on by the owner: whether items draw connecting lines */
    private boolean drawLines;
    /**
     * Both bars start hidden; layoutBars shows each only when the items do not fit in that
     * direction.
     */
    private Scrollbar vBar = new Scrollbar(Scrollbar.VERTICAL);
    private Scrollbar hBar = new Scrollbar(Scrollbar.HORIZONTAL);
    /**
     * Reused between paints and replaced only when the client area outgrows it.
     */
    private Image buffer = null;
    private Vector actionListeners = new Vector(1);
    private Vector mouseListeners = new Vector(1);

    public SingleColList(boolean drawLines)
    {
        this.drawLines = drawLines;
        // A null layout lets layoutBars place the scroll bars by hand; the list listens to its own
        // bars, keys, mouse and focus.
        setLayout(null);
        setBackground(Color.white);
        vBar.setVisible(false);
        hBar.setVisible(false);
        vBar.addAdjustmentListener(this);
        hBar.addAdjustmentListener(this);
        add(vBar);
        add(hBar);
        addKeyListener(this);
        addMouseListener(this);
        addFocusListener(this);
    }

    /**
     * Whether the items should draw the lines that connect them.
     */
    public boolean isDrawLines()
    {
        return drawLines;
    }

    public void addActionListener(SingleColListActionListener l)
    {
        if(!actionListeners.contains(l))
            actionListeners.addElement(l);
    }

    /**
     * Overloads Component.addMouseListener by parameter type; these listeners receive events with
     * item-relative coordinates, once per listener, through MouseEventThread.
     */
    public void addMouseListener(SingleColListMouseListener l)
    {
        if(!mouseListeners.contains(l))
            mouseListeners.addElement(l);
    }

    /* ---------------- items ---------------- */

    public int numberOfItems()
    {
        return items.size();
    }

    /**
     * Returns null for an index outside the list.
     */
    public SingleColListItem getItem(int index)
    {
        if(index < 0 || index >= items.size())
            return null;
        return (SingleColListItem)items.elementAt(index);
    }

    public int getItemIndex(SingleColListItem item)
    {
        return items.indexOf(item);
    }

    public void addItem(SingleColListItem item)
    {
        insertItemAt(item,-1);
    }

    public void addItems(Vector v)
    {
        insertItemsAt(v,-1);
    }

    /**
     * An index of -1, or one past the end, appends.
     */
    public void insertItemAt(SingleColListItem item,int index)
    {
        // Holding makes the insert cause a single layout and repaint, at restoreHold.
        hold();
        putItem(item,index);
        restoreHold();
    }

    public void insertItemsAt(Vector v,int index)
    {
        int count = v.size();
        hold();
        for(int i = 0;i < count;i++)
            putItem((SingleColListItem)v.elementAt(i),index < 0 ? -1 : index + i);
        restoreHold();
    }

    public void insertItemsAt(SingleColListItem[] v,int index)
    {
        hold();
        for(int i = 0;i < v.length;i++)
            putItem(v[i],index < 0 ? -1 : index + i);
        restoreHold();
    }

    /**
     * Places and binds one item without painting, so callers must hold the list. maxWidth only
     * grows here because an insert cannot narrow the widest item.
     */
    private void putItem(SingleColListItem item,int index)
    {
        if(index < 0 || index > items.size())
            items.addElement(item);
        else
            items.insertElementAt(item,index);
        item.removeImage();
        item.setList(this);
        if(item.getWidth() > maxWidth)
            maxWidth = item.getWidth();
    }

    public void delItems(Vector v,boolean toBeSelected)
    {
        delItems(v,toBeSelected,false);
    }

    /**
     * Removes the items of v. With toBeSelected, a removed current item is replaced by the item
     * that takes its place (or the last one), which is then the only selected item, and the
     * listeners are told; without it the list changes silently, as when items are moved. With
     * clear the removed items are disposed.
     */
    public void delItems(Vector v,boolean toBeSelected,boolean clear)
    {
        int count = v.size();
        if(count == 0)
            return;
        hold();
        // The current item's index is taken before removal and lowered for each removed item above
        // it, so it ends as the index of the item that slid into its place. E.g. with A to F and D
        // current, removing B and D lowers curIndex from 3 to 2, which is now E.
        int curIndex = current == null ? -1 : items.indexOf(current);
        boolean curRemoved = false;
        boolean selChanged = false;
        for(int i = 0;i < count;i++)
        {
            SingleColListItem item = (SingleColListItem)v.elementAt(i);
            int index = items.indexOf(item);
            if(index < 0)
                continue;
            items.removeElementAt(index);
            if(selItems.removeElement(item))
                selChanged = true;
            if(item == current)
                curRemoved = true;
            else if(index < curIndex)
                curIndex--;
            // With the anchor gone, a later shift range starts from the item that was clicked.
            if(item == anchor)
                anchor = null;
            if(clear)
                item.clearReference();
        }
        // Removing can only narrow the widest width, so it is rebuilt from the items that remain.
        recalcMaxWidth();
        if(curRemoved && toBeSelected)
        {
            SingleColListItem old = current;
            current = null;
            int n = items.size();
            // Falls back to the last item when the old position is now past the end; e.g. with 3
            // items left and curIndex 3, the item at index 2 becomes current.
            SingleColListItem next = n == 0 ? null : (SingleColListItem)items.elementAt(curIndex < n ? curIndex : n - 1);
            current = next;
            anchor = next;
            // An unselectable replacement still becomes current, but the old selection, less the
            // removed items, stays.
            if(next != null && next.selectable())
            {
                // While held, repaintItem only drops each image; the refresh at restoreHold then
                // draws these items unselected.
                for(int i = selItems.size() - 1;i >= 0;i--)
                    repaintItem((SingleColListItem)selItems.elementAt(i));
                selItems.removeAllElements();
                selItems.addElement(next);
                selChanged = true;
            }
            fireCurrentChanged(old,next);
        }
        else if(curRemoved && clear)
            current = null;
        restoreHold();
        // The current-change event above fires while still held, but the selection event waits
        // until restoreHold has refreshed, and is sent only on the toBeSelected path.
        if(selChanged && toBeSelected)
            fireSelectionChanged();
    }

    public void delAllItems(boolean clear)
    {
        SingleColListItem old = getCurrentItem();
        boolean hadSel = selItems.size() > 0;
        if(clear)
            for(int i = items.size() - 1;i >= 0;i--)
                ((SingleColListItem)items.elementAt(i)).clearReference();
        items.removeAllElements();
        selItems.removeAllElements();
        current = null;
        anchor = null;
        // Unlike delItems this does not hold; scroll positions reset, and refresh is deferred only
        // if a caller holds the list. The current-change event comes before the selection event.
        topIndex = 0;
        offX = 0;
        maxWidth = 0;
        refresh();
        if(old != null)
            fireCurrentChanged(old,null);
        if(hadSel)
            fireSelectionChanged();
    }

    /* ---------------- geometry ---------------- */

    public void setItemHeight(int h)
    {
        // Item images are made at itemHeight by createItemImage, so all are dropped before the
        // refresh.
        if(h > 0 && h != itemHeight)
        {
            itemHeight = h;
            for(int i = items.size() - 1;i >= 0;i--)
                ((SingleColListItem)items.elementAt(i)).removeImage();
            refresh();
        }
    }

    public int getItemHeight()
    {
        return itemHeight;
    }

    /**
     * The width left for the items, that is without the vertical scroll bar.
     */
    public int getClientWidth()
    {
        // Clamped to 0 so a list smaller than its scroll bar never reports a negative width.
        int w = getSize().width - (vBar.isVisible() ? vBar.getPreferredSize().width : 0);
        return w < 0 ? 0 : w;
    }

    private int getClientHeight()
    {
        int h = getSize().height - (hBar.isVisible() ? hBar.getPreferredSize().height : 0);
        return h < 0 ? 0 : h;
    }

    /** the number of items that fit completely */
    private int fullRows()
    {
        // Floors to whole rows but never below 1, so paging and scrolling still work in a list
        // shorter than one row; e.g. 50 pixels at height 16 gives 3.
        int r = getClientHeight() / itemHeight;
        return r < 1 ? 1 : r;
    }

    public int getMaxWidthOfItems()
    {
        return maxWidth;
    }

    public int getOffX()
    {
        return offX;
    }

    /**
     * Where the item's top-left corner is drawn, in the list's coordinates.
     */
    public Point getItemLocation(SingleColListItem item)
    {
        // Rows above topIndex get a negative y. An item not in the list gets index -1 and so lands
        // above the top row.
        return new Point(-offX,(getItemIndex(item) - topIndex) * itemHeight);
    }

    public Image createItemImage(SingleColListItem item)
    {
        // Clamped to 1 pixel so a zero or negative stretch width still gets an image.
        int w = item.getStretchWidth();
        return createImage(w > 0 ? w : 1,itemHeight);
    }

    /**
     * Called by an item whose width changed. Returns true when that changed the widest width, in
     * which case the whole list has been repainted.
     */
    public boolean widthChanged(SingleColListItem item)
    {
        // While held only a flag is set; restoreHold recomputes the widest width once for all such
        // changes.
        if(holdCount > 0)
        {
            widthsDirty = true;
            return false;
        }
        int old = maxWidth;
        recalcMaxWidth();
        if(old == maxWidth)
            return false;
        refresh();
        // holdCount was checked as zero above and refresh does not change it, so a changed widest
        // width returns true here.
        return holdCount == 0;
    }

    private void recalcMaxWidth()
    {
        int m = 0;
        for(int i = items.size() - 1;i >= 0;i--)
        {
            int w = ((SingleColListItem)items.elementAt(i)).getWidth();
            if(w > m)
                m = w;
        }
        maxWidth = m;
    }

    /* ---------------- hold and repaint ---------------- */

    /**
     * Stops painting until the matching restoreHold. Calls nest.
     */
    public void hold()
    {
        holdCount++;
    }

    public void restoreHold()
    {
        // Extra calls do not push the count below zero, and each call that finds it at zero still
        // refreshes.
        if(holdCount > 0)
            holdCount--;
        if(holdCount == 0)
        {
            if(widthsDirty)
                recalcMaxWidth();
            widthsDirty = false;
            refresh();
        }
    }

    public boolean isHold()
    {
        return holdCount > 0;
    }

    /** lays out the scroll bars again and repaints everything, unless held */
    private void refresh()
    {
        if(holdCount > 0)
            return;
        layoutBars();
        repaint();
    }

    public void doLayout()
    {
        // AWT calls this on resize and validation, which keeps the bars matched to the panel size.
        layoutBars();
    }

    private void layoutBars()
    {
        Dimension d = getSize();
        int vw = vBar.getPreferredSize().width;
        int hh = hBar.getPreferredSize().height;
        int n = items.size();
        // Each bar's need depends on the other: the vertical bar narrows the width and the
        // horizontal one shortens the height. E.g. 10 items of 16 pixels fit in 165 pixels (160),
        // but under a 16-pixel horizontal bar only 149 remain, so the vertical bar is needed after
        // all.
        boolean needV = n * itemHeight > d.height;
        boolean needH = maxWidth > d.width - (needV ? vw : 0);
        if(needH && !needV)
            needV = n * itemHeight > d.height - hh;
        int cw = d.width - (needV ? vw : 0);
        int ch = d.height - (needH ? hh : 0);
        if(needV)
            vBar.setBounds(cw,0,vw,ch);
        if(needH)
            hBar.setBounds(0,ch,cw,hh);
        if(vBar.isVisible() != needV)
            vBar.setVisible(needV);
        if(hBar.isVisible() != needH)
            hBar.setVisible(needH);
        int rows = ch / itemHeight;
        if(rows < 1)
            rows = 1;
        // topIndex is pulled back so the last page is full; e.g. 20 items with 8 visible rows
        // allow a top of at most 12.
        int maxTop = n - rows;
        if(topIndex > maxTop)
            topIndex = maxTop > 0 ? maxTop : 0;
        int maxOff = maxWidth - cw;
        if(offX > maxOff)
            offX = maxOff > 0 ? maxOff : 0;
        // The maximum is at least the visible row count so a short list still gets a valid range.
        // A page moves one row less than a page, keeping one row in view.
        vBar.setValues(topIndex,rows,0,n > rows ? n : rows);
        vBar.setBlockIncrement(rows > 1 ? rows - 1 : 1);
        // The visible amount is clamped to 1 pixel for a zero-width client area.
        hBar.setValues(offX,cw > 0 ? cw : 1,0,maxWidth > cw ? maxWidth : (cw > 0 ? cw : 1));
        hBar.setUnitIncrement(10);
        hBar.setBlockIncrement(cw > 20 ? cw - 10 : 10);
    }

    /**
     * Repaints one item, which draws itself again.
     */
    public void repaintItem(SingleColListItem item)
    {
        if(item == null)
            return;
        // The image is dropped even when nothing is drawn now, so the item draws itself afresh at
        // its next paint.
        item.removeImage();
        if(holdCount > 0 || !isShowing())
            return;
        int index = getItemIndex(item);
        // The bound lets through the one partly visible row below the full rows.
        if(index < topIndex || index > topIndex + fullRows())
            return;
        // Draws straight onto the screen, not through the buffer, clipped away from the scroll
        // bars. The row is cleared first because the item may not cover its whole width.
        Graphics g = getGraphics();
        if(g == null)
            return;
        try
        {
            g.clipRect(0,0,getClientWidth(),getClientHeight());
            int y = (index - topIndex) * itemHeight;
            g.setColor(getBackground());
            g.fillRect(0,y,getClientWidth(),itemHeight);
            item.paint(g,null);
        }
        finally
        {
            g.dispose();
        }
    }

    public void update(Graphics g)
    {
        // Skips AWT's default clear of the whole panel; paint covers the client area from the
        // buffer, so nothing flickers.
        paint(g);
    }

    public void paint(Graphics g)
    {
        int cw = getClientWidth();
        int ch = getClientHeight();
        // A paint still queued when the list is taken off the screen finds no peer to make the
        // items' images with.
        if(cw <= 0 || ch <= 0 || !isDisplayable())
            return;
        // The buffer grows but never shrinks; only its top-left cw by ch area is copied out.
        if(buffer == null || buffer.getWidth(this) < cw || buffer.getHeight(this) < ch)
        {
            if(buffer != null)
                buffer.flush();
            buffer = createImage(cw,ch);
            if(buffer == null)
                return;
        }
        Graphics bg = buffer.getGraphics();
        try
        {
            bg.setColor(getBackground());
            bg.fillRect(0,0,cw,ch);
            // While held the client area is painted blank.
            if(holdCount == 0)
            {
                // One row beyond the full ones so a partial bottom row is drawn; e.g. 100 pixels
                // at 16 is 6 full rows, so rows topIndex to topIndex+6 are painted.
                int last = topIndex + ch / itemHeight + 1;
                int n = items.size();
                for(int i = topIndex;i < n && i < last;i++)
                    ((SingleColListItem)items.elementAt(i)).paint(bg,null);
            }
        }
        finally
        {
            bg.dispose();
        }
        g.drawImage(buffer,0,0,cw,ch,0,0,cw,ch,this);
        // The corner where the two bars meet belongs to neither bar, so it is filled here.
        if(vBar.isVisible() && hBar.isVisible())
        {
            Dimension d = getSize();
            g.setColor(Color.lightGray);
            g.fillRect(cw,ch,d.width - cw,d.height - ch);
        }
    }

    /* ---------------- scrolling ---------------- */

    public boolean isOnScreenInVertical(SingleColListItem item,boolean whole)
    {
        int index = getItemIndex(item);
        if(index < topIndex)
            return false;
        // whole counts only fully visible rows, otherwise rounding up counts the partial bottom
        // row too; e.g. 100 pixels at 16 gives 6 or 7. An item not in the list has index -1 and is
        // never on screen.
        int rows = whole ? fullRows() : (getClientHeight() + itemHeight - 1) / itemHeight;
        return index < topIndex + rows;
    }

    /**
     * Scrolls as little as needed to show the whole item.
     */
    public void scrollToScreen(SingleColListItem item)
    {
        int index = getItemIndex(item);
        if(index < 0 || isOnScreenInVertical(item,true))
            return;
        // Above the screen the item becomes the top row; below it, the item becomes the last full
        // row; e.g. index 20 with 6 full rows sets the top to 15.
        if(index < topIndex)
            setTopIndex(index);
        else
            setTopIndex(index - fullRows() + 1);
    }

    /**
     * Brings an item that is not fully shown to the top of the list, as far as the list can
     * scroll.
     */
    public void scrollToItem(SingleColListItem item)
    {
        int index = getItemIndex(item);
        if(index < 0 || isOnScreenInVertical(item,true))
            return;
        setTopIndex(index);
    }

    private void setTopIndex(int index)
    {
        // Clamping to maxTop first and then to 0 matters for a list shorter than a page: there
        // maxTop is negative and 0 wins.
        int maxTop = items.size() - fullRows();
        if(index > maxTop)
            index = maxTop;
        if(index < 0)
            index = 0;
        if(index != topIndex)
        {
            topIndex = index;
            // While held only the field changes; layoutBars at restoreHold passes it on to the
            // bar.
            if(holdCount == 0)
            {
                vBar.setValue(topIndex);
                repaint();
            }
        }
    }

    /**
     * Scrolls horizontally by dx pixels, within the width of the widest item.
     */
    public void scrollInHonrizontal(int dx)
    {
        // When the widest item fits, maxOff is negative and the offset ends at 0.
        int maxOff = maxWidth - getClientWidth();
        int x = offX + dx;
        if(x > maxOff)
            x = maxOff;
        if(x < 0)
            x = 0;
        if(x != offX)
        {
            offX = x;
            if(holdCount == 0)
            {
                hBar.setValue(offX);
                repaint();
            }
        }
    }

    public synchronized void adjustmentValueChanged(AdjustmentEvent e)
    {
        // The values are taken as they stand: rows for the vertical bar, pixels for the horizontal
        // one.
        if(e.getAdjustable() == vBar)
            topIndex = vBar.getValue();
        else
            offX = hBar.getValue();
        repaint();
    }

    /* ---------------- selection and current item ---------------- */

    /**
     * The current item, or null. An item moved out without being disposed stops being current.
     */
    public SingleColListItem getCurrentItem()
    {
        if(current != null && items.indexOf(current) < 0)
            current = null;
        return current;
    }

    /**
     * Makes item current and tells the listeners. Subclasses may refuse by returning false.
     */
    public boolean setCurrent(SingleColListItem item)
    {
        SingleColListItem old = getCurrentItem();
        if(item == old)
            return true;
        current = item;
        // Every change of current also moves the anchor; the shift handlers save and restore it
        // around this call.
        anchor = item;
        // The old item and the new one are each repainted to show their new state; repaintItem
        // ignores null.
        repaintItem(old);
        repaintItem(item);
        fireCurrentChanged(old,item);
        return true;
    }

    public boolean isSelected(SingleColListItem item)
    {
        return selItems.contains(item);
    }

    public boolean isFocused(SingleColListItem item)
    {
        return hasFocus && item != null && item == current;
    }

    public Vector getSelItems()
    {
        // Returns the live vector, so changing it skips repainting and events.
        return selItems;
    }

    public SingleColListItem getFirstSelItem()
    {
        return selItems.size() > 0 ? (SingleColListItem)selItems.elementAt(0) : null;
    }

    private boolean setSelected(SingleColListItem item,boolean b)
    {
        // Returns true only for a real change, which callers use to decide whether to fire
        // selectionChanged. An unselectable item is never added.
        if(item == null || b == selItems.contains(item))
            return false;
        if(b)
        {
            if(!item.selectable())
                return false;
            selItems.addElement(item);
        }
        else
            selItems.removeElement(item);
        repaintItem(item);
        return true;
    }

    public void selectItem(int index,boolean b)
    {
        if(setSelected(getItem(index),b))
            fireSelectionChanged();
    }

    public void selectItemWithoutEvent(int index,boolean b)
    {
        setSelected(getItem(index),b);
    }

    public void selectItemWithoutEvent(SingleColListItem item,boolean b)
    {
        setSelected(item,b);
    }

    public void setItemSelected(SingleColListItem item,boolean b)
    {
        if(setSelected(item,b))
            fireSelectionChanged();
    }

    /**
     * Selects item alone and makes it current.
     */
    public void makeUniqueSelection(SingleColListItem item)
    {
        if(uniqueSelect(item))
            fireSelectionChanged();
        setCurrent(item);
    }

    private boolean uniqueSelect(SingleColListItem item)
    {
        boolean changed = false;
        // Walks backwards so that removing by index skips no element.
        for(int i = selItems.size() - 1;i >= 0;i--)
        {
            SingleColListItem s = (SingleColListItem)selItems.elementAt(i);
            if(s != item)
            {
                selItems.removeElementAt(i);
                repaintItem(s);
                changed = true;
            }
        }
        // A null or unselectable item leaves nothing selected at all.
        if(setSelected(item,true))
            changed = true;
        return changed;
    }

    /** selects the run between the anchor and item, and nothing else */
    private boolean selectRange(SingleColListItem item)
    {
        int a = anchor == null ? -1 : items.indexOf(anchor);
        int b = items.indexOf(item);
        // With no anchor in the list, the range is the item alone.
        if(a < 0)
            a = b;
        int from = Math.min(a,b);
        int to = Math.max(a,b);
        boolean changed = false;
        // Selected items outside from..to are dropped first and the run is then added; e.g. an
        // anchor at 2 and an item at 5 leave exactly 2 to 5 selected.
        for(int i = selItems.size() - 1;i >= 0;i--)
        {
            SingleColListItem s = (SingleColListItem)selItems.elementAt(i);
            int k = items.indexOf(s);
            if(k < from || k > to)
            {
                selItems.removeElementAt(i);
                repaintItem(s);
                changed = true;
            }
        }
        for(int i = from;i <= to;i++)
            if(setSelected((SingleColListItem)items.elementAt(i),true))
                changed = true;
        return changed;
    }

    private void fireSelectionChanged()
    {
        for(int i = 0;i < actionListeners.size();i++)
            ((SingleColListActionListener)actionListeners.elementAt(i)).selectionChanged(this);
    }

    private void fireCurrentChanged(SingleColListItem o,SingleColListItem n)
    {
        for(int i = 0;i < actionListeners.size();i++)
            ((SingleColListActionListener)actionListeners.elementAt(i)).currentChanged(this,o,n);
    }

    /* ---------------- mouse ---------------- */

    private SingleColListItem itemAt(int y)
    {
        // A y over the horizontal bar or past the last item gives null.
        if(y < 0 || y >= getClientHeight())
            return null;
        return getItem(topIndex + y / itemHeight);
    }

    /**
     * Hands the event on to the mouse listeners, with the point made relative to the item.
     */
    private void fireMouse(SingleColListItem item,MouseEvent e,byte type)
    {
        if(mouseListeners.size() == 0)
            return;
        Point p = getItemLocation(item);
        // The copy has the list as its source and a point relative to the item's top-left; e.g. y
        // 50 on row 3, with topIndex 0 and height 16, becomes y 2.
        MouseEvent me = new MouseEvent(this,e.getID(),e.getWhen(),e.getModifiersEx(),
                e.getX() - p.x,e.getY() - p.y,e.getClickCount(),e.isPopupTrigger(),e.getButton());
        // A MouseEventThread is made and started for each listener; the type is 0 from
        // mousePressed, 1 from mouseClicked and 2 from mouseReleased.
        for(int i = 0;i < mouseListeners.size();i++)
            new MouseEventThread(this,item,me,
                    (SingleColListMouseListener)mouseListeners.elementAt(i),type).start();
    }

    /**
     * Any button makes the item under the mouse current. A plain press selects it alone, with
     * control it is toggled, with shift the run from the last current item is selected. An item
     * that takes the press itself (a fold box, say) changes nothing else.
     */
    public void mousePressed(MouseEvent e)
    {
        // Focus is asked for first, so even a press below the last item moves focus to the list.
        requestFocus();
        SingleColListItem item = itemAt(e.getY());
        if(item == null)
            return;
        Point p = getItemLocation(item);
        // An item that takes the press returns true, which stops all list handling, the mouse
        // listeners included.
        if(item.isEventEnabled(SingleColListItem.EVENT_MOUSE)
                && item.mousePressed(e,e.getX() - p.x,e.getY() - p.y))
            return;
        // setCurrent moves the anchor to item, so the old anchor is kept to measure the shift
        // range from.
        SingleColListItem oldAnchor = anchor;
        if(!setCurrent(item))
            return;
        boolean changed;
        // Shift selects the run from the anchor; control toggles item. A press on an already
        // selected item without button 1 held keeps a multiple selection intact; any other press
        // selects item alone.
        if(e.isShiftDown())
        {
            anchor = oldAnchor;
            changed = selectRange(item);
            // Restoring the anchor, or setting it to item if there was none, lets repeated shift
            // presses extend from the same start.
            anchor = oldAnchor == null ? item : oldAnchor;
        }
        else if(e.isControlDown())
            changed = setSelected(item,!selItems.contains(item));
        else if(selItems.contains(item) && (e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) == 0)
            changed = false;
        else
            changed = uniqueSelect(item);
        if(changed)
            fireSelectionChanged();
        // The mouse listeners are told whether or not the selection changed.
        fireMouse(item,e,(byte)0);
    }

    public void mouseClicked(MouseEvent e)
    {
        // Clicks and releases skip the selection logic: they are offered to the item, then to the
        // listeners. Neither asks for focus.
        SingleColListItem item = itemAt(e.getY());
        if(item == null)
            return;
        Point p = getItemLocation(item);
        if(item.isEventEnabled(SingleColListItem.EVENT_MOUSE)
                && item.mouseClicked(e,e.getX() - p.x,e.getY() - p.y))
            return;
        fireMouse(item,e,(byte)1);
    }

    public void mouseReleased(MouseEvent e)
    {
        SingleColListItem item = itemAt(e.getY());
        if(item == null)
            return;
        Point p = getItemLocation(item);
        if(item.isEventEnabled(SingleColListItem.EVENT_MOUSE)
                && item.mouseReleased(e,e.getX() - p.x,e.getY() - p.y))
            return;
        fireMouse(item,e,(byte)2);
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    /* ---------------- keys and focus ---------------- */

    /**
     * The arrow, page and home/end keys move the current item; with shift the selection follows
     * from the anchor, with control only the current item moves (space then toggles it).
     * Left and right scroll sideways.
     */
    public void keyPressed(KeyEvent e)
    {
        SingleColListItem cur = getCurrentItem();
        // A current item that takes the key stops the list from handling it.
        if(cur != null && cur.isEventEnabled(SingleColListItem.EVENT_KEY) && cur.keyPressed(e))
            return;
        int n = items.size();
        int index = cur == null ? -1 : items.indexOf(cur);
        int target;
        switch(e.getKeyCode())
        {
        case KeyEvent.VK_UP:
            // With no current item the index is -1, so Up clamps to the first item and Down lands
            // on it.
            target = index - 1;
            break;
        case KeyEvent.VK_DOWN:
            target = index + 1;
            break;
        case KeyEvent.VK_PAGE_UP:
            // Paging moves fullRows-1 rows so one row stays in view; with a single full row the
            // current item does not move.
            target = index - fullRows() + 1;
            break;
        case KeyEvent.VK_PAGE_DOWN:
            target = index + fullRows() - 1;
            break;
        case KeyEvent.VK_HOME:
            target = 0;
            break;
        case KeyEvent.VK_END:
            target = n - 1;
            break;
        case KeyEvent.VK_LEFT:
            scrollInHonrizontal(-10);
            return;
        case KeyEvent.VK_RIGHT:
            scrollInHonrizontal(10);
            return;
        case KeyEvent.VK_SPACE:
            // Plain space always selects; control with space deselects an item already selected,
            // so control toggles.
            if(cur != null && setSelected(cur,!(e.isControlDown() && selItems.contains(cur))))
                fireSelectionChanged();
            return;
        default:
            return;
        }
        // With an empty list there is nothing to move to.
        if(n == 0)
            return;
        if(target < 0)
            target = 0;
        if(target >= n)
            target = n - 1;
        SingleColListItem item = (SingleColListItem)items.elementAt(target);
        SingleColListItem oldAnchor = anchor;
        if(!setCurrent(item))
            return;
        // scrollToScreen scrolls only as far as needed to show the new current item.
        scrollToScreen(item);
        boolean changed = false;
        // Shift extends from the saved anchor as with the mouse; control leaves the selection
        // untouched; a bare key selects the new current item alone.
        if(e.isShiftDown())
        {
            anchor = oldAnchor;
            changed = selectRange(item);
            anchor = oldAnchor == null ? item : oldAnchor;
        }
        else if(!e.isControlDown())
            changed = uniqueSelect(item);
        if(changed)
            fireSelectionChanged();
        // The event is consumed only when the list moved the current item, not for Left, Right or
        // space.
        e.consume();
    }

    public void keyTyped(KeyEvent e)
    {
        SingleColListItem cur = getCurrentItem();
        // Typed and released keys go only to the current item; the list itself does nothing with
        // them.
        if(cur != null && cur.isEventEnabled(SingleColListItem.EVENT_KEY))
            cur.keyTyped(e);
    }

    public void keyReleased(KeyEvent e)
    {
        SingleColListItem cur = getCurrentItem();
        if(cur != null && cur.isEventEnabled(SingleColListItem.EVENT_KEY))
            cur.keyReleased(e);
    }

    public void focusGained(FocusEvent e)
    {
        // The current item is repainted because isFocused depends on hasFocus.
        hasFocus = true;
        repaintItem(getCurrentItem());
    }

    public void focusLost(FocusEvent e)
    {
        hasFocus = false;
        repaintItem(getCurrentItem());
    }

    public Dimension getPreferredSize()
    {
        // Eight rows tall by default; e.g. 128 pixels at item height 16.
        return new Dimension(150,itemHeight * 8);
    }

    /**
     * Disposes the items and drops the listeners; the list is unusable afterwards.
     */
    public void clearReference()
    {
        for(int i = items.size() - 1;i >= 0;i--)
            ((SingleColListItem)items.elementAt(i)).clearReference();
        items.removeAllElements();
        selItems.removeAllElements();
        current = null;
        anchor = null;
        actionListeners.removeAllElements();
        mouseListeners.removeAllElements();
        // Flushing frees the buffer's resources; the next paint would create a new one.
        if(buffer != null)
            buffer.flush();
        buffer = null;
    }
}
