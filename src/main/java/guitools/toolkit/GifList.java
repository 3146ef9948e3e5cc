/*
 * A popup window that lists GifItem components and keeps a GifGroup in step with them; the group
 * holds selection, the highlighted item, the item vector and the listeners, and most public
 * selection and listener methods pass straight to it. Every add and remove updates the group and
 * the AWT container together, so a group index and a component index name the same item. Each time
 * the window is shown it resets the group's pressed flag, sizes itself to getPreferredSize and
 * requests focus. It hides on window deactivation or on a focus loss other than the first one
 * after showing. Up and down keys move the highlight, and space or enter toggles the highlighted
 * item and fires an ITEM_STATE_CHANGED event through the group.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import jet.Env;

public class GifList extends Window implements ItemSelectable {
    /**
     * Extra pixels added to both the width and the height that getPreferredSize computes from the
     * visible items.
     */
    public static final int MARGIN = 12;

    /**
     * Set on COMPONENT_SHOWN; processFocusEvent uses up this flag on the next FOCUS_LOST instead
     * of hiding the window.
     */
    boolean skipFocusHide;
    /**
     * Must mirror the component list, because the remove and insert calls below use the same index
     * for both.
     */
    GifGroup group;
    
    /**
     * Shared owner window, created only when Env.isSolaris; it is placed off-screen at (-1000,
     * -1000), packed and made visible once for the class, and the constructor uses it in place of
     * the caller's frame.
     */
    static Frame fr = null;
    
    static {
      if (Env.isSolaris) {
        fr = new Frame();
        fr.setLocation(-1000, -1000);
        fr.pack();
        fr.setVisible(true);
      }
    }

    /**
     * The group is cleared first, so it never refers to items the container has already dropped.
     */
    public void removeAll() {
      this.group.removeAll();
      super.removeAll();
    }

    public Object[] getSelectedObjects() {
      return this.group.getSelectedObjects();
    }

    public void deselect(int a) {
      this.group.deselect(a);
    }

    public void deselect(GifItem a) {
      this.group.deselect(a);
    }

    /**
     * Every add path of the container ends here; an index of -1 means append, and any other index
     * inserts the item at the same position in the group as in the container. Any component that
     * is not a GifItem fails at the cast.
     */
    protected void addImpl(Component a, Object b, int c) {
      if (c == -1)
        this.group.add( (GifItem) a);
      else
        this.group.insert( (GifItem) a, c);

      super.addImpl(a, b, c);
    }

    /**
     * Hides the list on focus loss, except for the first loss after showing.
     */
    protected void processFocusEvent(FocusEvent a) {
      if (a.getID() == FocusEvent.FOCUS_LOST) {
        if (skipFocusHide)
          skipFocusHide = false;
        else 
          setVisible(false);
      }

      // The event is passed on whether or not the window was hidden, so focus listeners still
      // receive it.
      super.processFocusEvent(a);
    }

    public GifList(Frame frame) {
      this(frame, false);
    }

    public GifList(Frame frame, boolean multipleMode) {
      // On Solaris the frame argument is ignored and the shared off-screen frame becomes the
      // owner.
      super(Env.isSolaris ? fr : frame);
      
      setBackground(SystemColor.control);
      setLayout( new GifListLayout());

      // Enabling these masks makes the process*Event overrides below run even when no listener is
      // registered.
      enableEvents(AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK |
                   AWTEvent.WINDOW_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);

      group = new GifGroup(multipleMode);
    }

    public void paint(Graphics g) {
      // Width and height are cut by one so they become the last pixel coordinates; for a 100x50
      // window the dark outer lines fall on x = 99 and y = 49.
      Dimension size = getSize();
      if (size.width > 0 && size.height > 0) {
        size.width--;
        size.height--;

        /*
         * draw 3D border
         */
        g.setColor(SystemColor.controlShadow);
        // The top and left edges get shadow on the outside and light highlight one pixel in; the
        // bottom and right edges get dark shadow on the outside and shadow one pixel in.
        g.drawLine(0,0, size.width-1, 0);
        g.drawLine(0,1, 0, size.height-1);

        g.setColor(SystemColor.controlLtHighlight);
        g.drawLine(1,1, size.width-2, 1);
        g.drawLine(1,2, 1, size.height-2);

        g.setColor(SystemColor.controlShadow);
        g.drawLine(1, size.height-1, size.width, size.height-1);
        g.drawLine(size.width-1, 1, size.width-1, size.height-2);

        g.setColor(SystemColor.controlDkShadow);
        g.drawLine(size.width, 0, size.width, size.height-2);
        g.drawLine(0, size.height, size.width, size.height);
      }
      // The superclass paints the child items after the border, so the items are drawn over it.
      super.paint(g);
    }

    public GifItem getSelectedItem() {
      return this.group.getSelectedItem();
    }

    /**
     * Hide on WINDOW_DEACTIVATED.
     */
    protected void processWindowEvent(WindowEvent e) {
      // The superclass runs first, so window listeners see the deactivation before the window is
      // hidden.
      super.processWindowEvent(e);

      if (e.getID() == WindowEvent.WINDOW_DEACTIVATED)
        setVisible(false);
    }

    public void select(int index) {
      this.group.select(index);
    }

    public void select(GifItem a) {
      this.group.select(a);
    }

    /**
     * Matches by reference and scans from the last component down; returns -1 for an empty list or
     * when the object is not a child.
     */
    public int indexOf(Object a) {
      int count = getComponentCount();
      if (count > 0) {
        Component cmps[] = getComponents();

        for (int i = count - 1; i >= 0; --i) {
          if (cmps[i] == a)
            return i;
        }
        return -1;
      }
      else
        return -1;
    }

    /**
     * Resizes and requests focus once shown.
     */
    protected void processComponentEvent(ComponentEvent a) {
      if (a.getID() == ComponentEvent.COMPONENT_SHOWN) {
        // On each show the pressed flag is cleared, the first focus loss is allowed through
        // without hiding, and the size is recomputed before focus is requested.
        group.pressed = false;

        skipFocusHide = true;//see processFocusEvent

        setSize(getPreferredSize());
        requestFocus();
      }

      super.processComponentEvent(a);
    }

    public boolean isIndexSelected(int index) {
      return group.isIndexSelected(index);
    }

    /**
     * process highligthed item
     */
    protected void processKeyEvent(KeyEvent a) {
      if (a.getID() == KeyEvent.KEY_PRESSED) {
        switch (a.getKeyCode()) {
          case KeyEvent.VK_SPACE:
          case KeyEvent.VK_ENTER:
            // With no highlighted item, space and enter do nothing. The event's SELECTED or
            // DESELECTED value is read from highlighted.state after the toggle call, so it reports
            // the item's new state.
            if (group.highlighted != null) {
              if (group.highlighted.state)
                deselect(group.highlighted);
              else
                select(group.highlighted);
              group.processEvent(new ItemEvent(group.highlighted,
                                              ItemEvent.ITEM_STATE_CHANGED,
                                              group.highlighted.getActionCommand(),
                                group.highlighted.state ? ItemEvent.SELECTED
                                                        : ItemEvent.DESELECTED));
            }
            break;

          case KeyEvent.VK_UP:
          {
            // For an empty list nothing happens. With no highlight, index 0 is used, so the first
            // item gets highlighted. Otherwise the highlight moves up one and stays on index 0 at
            // the top; for example, a highlight at 3 moves to 2. A highlighted item missing from
            // the vector gives -1, which also selects index 0.
            if (group.items.size() == 0)
              break;
            int c = group.highlighted == null? 0: group.items.indexOf(group.highlighted);
            GifItem low = (GifItem)group.items.
                          elementAt(c > 0? --c: 0);
            // The highlight changes only when the target is a different item, so pressing a key at
            // either end repaints nothing.
            if (group.highlighted != low) {
              if (group.highlighted != null)
                group.highlighted.setHighlighted(false);
              low.setHighlighted(true);
              group.highlighted = low;
            }
          }
          break;

          case KeyEvent.VK_DOWN:
          {
            // With no highlight, c starts at last, so the last item gets highlighted. Otherwise
            // the highlight moves down one and stays on the last item; with 5 items, a highlight
            // at 1 moves to 2. A highlighted item missing from the vector gives -1, and ++c then
            // picks index 0.
            int last = group.items.size() - 1;
            if (last < 0)
              break;
            int c = group.highlighted == null? last: group.items.indexOf(group.highlighted);
            GifItem high = (GifItem)group.items.
                          elementAt(c == last? c: ++c);
            if (group.highlighted != high) {
              if (group.highlighted != null)
                group.highlighted.setHighlighted(false);
              high.setHighlighted(true);
              group.highlighted = high;
            }
          }
          break;
        }
      }

      super.processKeyEvent(a);
    }

    public void setMultipleMode(boolean multipleMode) {
      group.setMultipleMode(multipleMode);
    }

    public synchronized void removeItemListener(ItemListener l) {
      group.removeItemListener(l);
    }

    public int getSelectedIndex() {
      return group.getSelectedIndex();
    }

    public int[] getSelectedIndexes() {
      return group.getSelectedIndexes();
    }

    /**
     * The width is the largest preferred width among visible items and the height is the sum of
     * their preferred heights, each plus MARGIN; items of 80x20 and 100x18 give 112x50. As a side
     * effect, each visible item is set to its preferred height and keeps its current width. If
     * every item is hidden, the result matches the empty-list default, 162 wide and ten bar
     * heights plus MARGIN tall.
     */
    public Dimension getPreferredSize() {
      Dimension result = null;
      int count = getComponentCount();

      if (count > 0) {
          int width = 0, height = 0;

          Component cmps[] = getComponents();

          for (int i = count - 1; i >= 0; --i) {
            Component c = cmps[i];

            if (c != null && c.isVisible()) {
              Dimension pref = c.getPreferredSize();

              c.setSize(c.getSize().width, pref.height);

              width = (pref.width > width) ? pref.width : width;
              height += pref.height;
            }
          }
          result = new Dimension(width + (width == 0? 162:
                                                       MARGIN),
                                 height + (height == 0? Unit.barHeight() * 10 + MARGIN:
                                                        MARGIN));
      }
      else {
          // default size of an empty list
          result = new Dimension(162,
                                 Unit.barHeight() * 10 + MARGIN);
      }

      return result;
    }

    public void removeCurrentListener(CurrentListener l) {
      group.removeCurrentListener(l);
    }

    public synchronized void addItemListener(ItemListener l) {
      group.addItemListener(l);
    }

    public void addCurrentListener(CurrentListener a) {
      group.addCurrentListener(a);
    }

    public GifItem[] getSelectedItems() {
      return group.getSelectedItems();
    }

    public boolean isMultipleMode() {
      return group.isMultipleMode();
    }

    /**
     * The group is updated before the container, in the same order as addImpl, so both lists stay
     * index-aligned.
     */
    public void remove(int index) {
      group.remove(index);
      super.remove(index);
    }

    public void remove(Component a) {
      group.remove( (GifItem) a);
      super.remove(a);
    }
}
