/*
 * Keeps the item list shared by the GifItems of one list: each item holds a back link group, set
 * by add and insert and cleared by remove, and its boolean state is the selection flag the group
 * reads and writes. Items call highlight, leave, the pressed flag, select and deselect from their
 * mouse handling; the group repaints the items whose state changes and passes ItemEvents to one
 * multicaster and current changes to a vector of CurrentListeners.
 */
package guitools.toolkit;

import java.awt.AWTEventMulticaster;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

/**
 * The items of a GifList with their selection (one item, or several in multiple mode), the
 * highlighted item and the listeners.
 */
class GifGroup
{
    /**
     * Vector order is the index order that every index method uses.
     */
    Vector items = new Vector();
    GifItem highlighted = null;
    /** a press on an item is waiting for its release */
    boolean pressed = false;
    /**
     * addCurrentListener refuses duplicates, and fireCurrent calls them in the order added.
     */
    Vector currentListeners = new Vector();
    private boolean multipleMode;
    /**
     * An AWTEventMulticaster chain, null while no listener is registered.
     */
    private ItemListener itemListener = null;

    GifGroup(boolean multipleMode)
    {
        this.multipleMode = multipleMode;
    }

    void add(GifItem gi)
    {
        // Setting group is what lets the item route its mouse events and listener registrations
        // here.
        items.addElement(gi);
        gi.group = this;
    }

    void insert(GifItem gi,int index)
    {
        // A negative or too large index appends instead of failing.
        if(index < 0 || index >= items.size())
            items.addElement(gi);
        else
            items.insertElementAt(gi,index);
        gi.group = this;
    }

    void remove(GifItem gi)
    {
        // Only an item actually held loses its link and the highlight; its state flag is left as
        // it was.
        if(items.removeElement(gi))
        {
            gi.group = null;
            if(highlighted == gi)
                highlighted = null;
        }
    }

    void remove(int index)
    {
        if(index >= 0 && index < items.size())
            remove((GifItem)items.elementAt(index));
    }

    void removeAll()
    {
        // Links are cleared first, while the items can still be reached through the vector.
        for(int i = items.size() - 1;i >= 0;i--)
            ((GifItem)items.elementAt(i)).group = null;
        items.removeAllElements();
        highlighted = null;
    }

    private void setState(GifItem gi,boolean b)
    {
        // Repaints only on a real change, so reselecting a selected item costs nothing.
        if(gi.state != b)
        {
            gi.state = b;
            gi.repaint();
        }
    }

    /**
     * In single mode the other items are deselected.
     */
    void select(GifItem gi)
    {
        // A null or foreign item is ignored, so select(getSelectedItem()) with nothing selected
        // does nothing.
        if(gi == null || !items.contains(gi))
            return;
        // Single mode clears every other item first: with A selected, select(B) leaves A false and
        // B true.
        if(!multipleMode)
            for(int i = 0;i < items.size();i++)
                if(items.elementAt(i) != gi)
                    setState((GifItem)items.elementAt(i),false);
        setState(gi,true);
    }

    void select(int index)
    {
        if(index >= 0 && index < items.size())
            select((GifItem)items.elementAt(index));
    }

    void deselect(GifItem gi)
    {
        // Touches only this item, and membership is not checked.
        if(gi != null)
            setState(gi,false);
    }

    void deselect(int index)
    {
        if(index >= 0 && index < items.size())
            deselect((GifItem)items.elementAt(index));
    }

    boolean isIndexSelected(int index)
    {
        // Out-of-range indexes read as not selected.
        return index >= 0 && index < items.size() && ((GifItem)items.elementAt(index)).state;
    }

    GifItem getSelectedItem()
    {
        int i = getSelectedIndex();
        // The first selected item by index, or null.
        return i < 0 ? null : (GifItem)items.elementAt(i);
    }

    int getSelectedIndex()
    {
        for(int i = 0;i < items.size();i++)
            if(((GifItem)items.elementAt(i)).state)
                return i;
        return -1;
    }

    int[] getSelectedIndexes()
    {
        int n = 0;
        // One pass counts, a second fills: states T, F, T give n = 2 and {0, 2}.
        for(int i = 0;i < items.size();i++)
            if(((GifItem)items.elementAt(i)).state)
                n++;
        int[] r = new int[n];
        n = 0;
        for(int i = 0;i < items.size();i++)
            if(((GifItem)items.elementAt(i)).state)
                r[n++] = i;
        return r;
    }

    GifItem[] getSelectedItems()
    {
        int[] idx = getSelectedIndexes();
        GifItem[] r = new GifItem[idx.length];
        for(int i = 0;i < idx.length;i++)
            r[i] = (GifItem)items.elementAt(idx[i]);
        return r;
    }

    Object[] getSelectedObjects()
    {
        GifItem[] s = getSelectedItems();
        Object[] r = new Object[s.length];
        // Copied into an Object array so the result fits ItemSelectable's return type.
        System.arraycopy(s,0,r,0,s.length);
        return r;
    }

    boolean isMultipleMode()
    {
        return multipleMode;
    }

    /**
     * Leaving multiple mode keeps only the first selected item.
     */
    void setMultipleMode(boolean b)
    {
        // The mode is switched before select, so select clears the others: states F, T, T keep
        // only index 1.
        multipleMode = b;
        if(!b)
            select(getSelectedItem());
    }

    void addItemListener(ItemListener l)
    {
        // The multicaster accepts a null chain, so the first add just stores l.
        itemListener = AWTEventMulticaster.add(itemListener,l);
    }

    void removeItemListener(ItemListener l)
    {
        itemListener = AWTEventMulticaster.remove(itemListener,l);
    }

    void addCurrentListener(CurrentListener l)
    {
        if(!currentListeners.contains(l))
            currentListeners.addElement(l);
    }

    void removeCurrentListener(CurrentListener l)
    {
        currentListeners.removeElement(l);
    }

    void processEvent(ItemEvent e)
    {
        if(itemListener != null)
            itemListener.itemStateChanged(e);
    }

    /** the mouse came onto gi */
    void highlight(GifItem gi)
    {
        // Re-entering the highlighted item repaints nothing but still notifies the listeners.
        if(highlighted != gi)
        {
            if(highlighted != null)
                highlighted.setHighlighted(false);
            highlighted = gi;
            gi.setHighlighted(true);
        }
        fireCurrent(true,gi);
    }

    /** the mouse left gi */
    void leave(GifItem gi)
    {
        // The item stays highlighted; only entering another item moves the highlight.
        fireCurrent(false,gi);
    }

    private void fireCurrent(boolean isCurrent,GifItem gi)
    {
        for(int i = 0;i < currentListeners.size();i++)
            ((CurrentListener)currentListeners.elementAt(i)).currentState(isCurrent,gi);
    }
}
