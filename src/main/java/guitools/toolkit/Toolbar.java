/*
 * Implements a dockable toolbar that sits inside its host window or floats in a separate window,
 * with its children placed by ToolbarLayout. Each ActionTrigger child gets the bar as its mouse
 * and motion listener. Pointer moves over a trigger then show, move or hide the host's tip window,
 * and popup-trigger presses on a trigger or on the bar show the host's toolbar popup menu. The
 * static hoverTrigger is shared by every toolbar and records which trigger the tip belongs to.
 * host must be set before the bar is shown or used, because many paths call it without a null
 * check.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import jet.JResource;

public class Toolbar extends Controlbar implements MouseListener, MouseMotionListener, CurrentListener {
// LayoutManager: ToolbarLayout
	public static final int TOP = 0;
	public static final int LEFT = 1;
	public static final int BOTTOM = 2;
	public static final int RIGHT = 3;
	/**
	 * Starting offset in pixels at which ToolbarLayout places the first child along the bar.
	 */
	public static final int MARGIN = 4;

	/**
	 * Default button width and height, 28 pixels each unless changed through the setters below.
	 */
	int defaultWidth = 28, defaultHeight = 28;

	/**
	 * True while the bar should live in its own window; makeFloating and dock both check it and
	 * return early when it disagrees with what they would do.
	 */
	boolean floating;
	/**
	 * One of TOP, LEFT, BOTTOM or RIGHT, starting as 0 (TOP); it affects orientation only while
	 * the bar is docked.
	 */
	int attach;

	/**
	 * Last position given to setFloatLoc; it is applied to the floating window only if the bar is
	 * floating at that moment.
	 */
	int floatX, floatY;
	StdWindow host;

	/**
	 * Static, so one tip owner is tracked across all toolbars; it is reset to null whenever the
	 * tip is hidden, so the next move over any trigger shows a fresh tip.
	 */
	static ActionTrigger hoverTrigger;
	
/**
 * Prefix and counter for default toolbar names.
 */
private static final String namePrefix = "Toolbar";
/**
 * Incremented only by the no-argument constructor, giving the names Toolbar0, Toolbar1 and so on.
 */
private static int instanceCount = 0;

    public Toolbar() {
        this(namePrefix+ (instanceCount++), TOP);
    }

    public Toolbar(String name, int direction) {
        super(direction);
        setName(name);
        // ToolbarLayout casts its container back to Toolbar to read isVertical, so this layout
        // only works on toolbars.
        setLayout(new ToolbarLayout());
        // Enabling these masks makes processComponentEvent, processMouseEvent and
        // processMouseMotionEvent run even when no listener is registered on the bar itself.
        enableEvents(AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }
    
    public String getAttachName() {
    	return getAttachName(attach);
    }
    
    /**
     * Only ActionTrigger children get the bar as mouse and motion listener; both remove methods
     * and removeAll detach it again, so a removed trigger no longer drives the tip window.
     */
    protected void addImpl(Component comp, Object constraint, int index) {
    	if (comp instanceof ActionTrigger) {
    		comp.addMouseListener(this);
    		comp.addMouseMotionListener(this);
    	}
    	super.addImpl(comp, constraint, index);
    }
    
    public void addNotify() {
    	super.addNotify();
    	// The host is called as soon as the bar joins a native hierarchy, so host must already be
    	// set; a null host throws NullPointerException here.
    	host.getTbPopupmenu();
    }
    
    public void mouseClicked(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {
   		if (e.isPopupTrigger()) {
			// The event point is relative to the trigger; adding each ancestor's location up to
			// this bar converts it to bar coordinates, e.g. a click at (5,5) in a trigger placed
			// at (30,2) becomes (35,7).
			Component c = e.getComponent(); Point p;
   			do {
   				p = c.getLocation();
   				e.translatePoint(p.x, p.y);
   				if ((c = c.getParent()) == null || c == this) break;
   			} while(true);
 			// A PopupMenu must be added to a component before show, so it is attached to this bar
 			// and shown at the converted point.
 			PopupMenu result = host.getTbPopupmenu(); add(result);
  			result.show(this, e.getX(), e.getY()); 			
   		}    	
    }
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {
    	host.hideTipWin();
    	hoverTrigger = null;
    }
    /**
     * A press first hides any tip; popup handling then repeats mouseReleased, because platforms
     * differ in which of the two events reports the popup trigger.
     */
    public void mousePressed(MouseEvent e) {
		host.hideTipWin();
    	hoverTrigger = null;
		if (e.isPopupTrigger()) {
			Component c = e.getComponent(); Point p;
   			do {
   				p = c.getLocation();
   				e.translatePoint(p.x, p.y);
   				if ((c = c.getParent()) == null || c == this) break;
   			} while(true);
 			PopupMenu result = host.getTbPopupmenu();
  			add(result);
  			result.show(this, e.getX(), e.getY());
      	}
    }
    public void mouseDragged(MouseEvent e) {
		host.hideTipWin();
    	hoverTrigger = null;
	}
    /**
     * Tips for enabled triggers start here, with positions in screen coordinates: the trigger's
     * screen location plus the event point. Entering a new trigger shows its micro help and
     * prompt; further moves over the same trigger reposition the tip only while the tip window is
     * not visible.
     */
    public void mouseMoved(MouseEvent e) {
    	Component c = e.getComponent();
		if (c instanceof ActionTrigger) {
			// getLocationOnScreen throws when the component is not showing, so such events are
			// ignored.
			if (!c.isShowing()) return;
			Point p = c.getLocationOnScreen();
	    	if (hoverTrigger != c) {
				hoverTrigger = (ActionTrigger)c;
				host.showTipWin(this, p.x+e.getX(), p.y+e.getY(), 
								hoverTrigger.getMicroHelp(), hoverTrigger.getPrompt());
	    	} else if (!host.isVisibleTipWin()) host.moveTipWin(this, p.x + e.getX(), p.y + e.getY());
    	} else {
    		// Motion reported by a non-trigger component hides the tip.
    		host.hideTipWin(); hoverTrigger = null;
    	}
 	}

    /**
     * Covers motion over the bar's own area. getComponentAt finds the child under the pointer, so
     * disabled triggers still get a tip, positioned from the bar's screen location plus the event
     * point.
     */
    protected void processMouseMotionEvent(MouseEvent e) {
    	int id = e.getID();
    	if (id == MouseEvent.MOUSE_MOVED) {
    		int x = e.getX(), y = e.getY();
    		Component c = getComponentAt(x, y);
    		if (c instanceof ActionTrigger) {
    			// tips for disabled triggers are handled here
    			if (!c.isEnabled() && c.isShowing()) {
    				Point p = getLocationOnScreen();
    				if (hoverTrigger != c) {
    					hoverTrigger = (ActionTrigger)c;
    					host.showTipWin(this, p.x + x, p.y + y,
    									hoverTrigger.getMicroHelp(), hoverTrigger.getPrompt());
    				} else if (!host.isVisibleTipWin()) host.moveTipWin(this, p.x + x, p.y + y);
    			}
    		} else {
    			// Pointer over empty bar space or over a non-trigger child hides the tip.
    			host.hideTipWin(); hoverTrigger = null;
    		}
    	} else if (id == MouseEvent.MOUSE_EXITED) {
    		host.hideTipWin(); hoverTrigger = null;
    	}
    }

    /**
     * Any resize, move, show or hide of the bar revalidates the host, so the host's layout follows
     * the bar's new size or visibility.
     */
    protected void processComponentEvent(ComponentEvent e) {
    	if (host != null) ((Container)host).validate();
    	super.processComponentEvent(e);
	}

    /**
     * A floating bar is always horizontal; a docked bar is vertical only when attached LEFT or
     * RIGHT.
     */
    boolean isVertical() {  	
    	return !floating && (attach == LEFT || attach == RIGHT);
	}

    public void setFloating(boolean isFloating) {
    	if (floating != isFloating) {
    		// The assignment sets the flag before makeFloating or dock runs, since both check it
    		// and return early if it still holds the old value.
    		if (floating=isFloating) makeFloating();
    		else dock();
    	}
	}

	public boolean isFloating() {
		return floating;
	}

    public void addSeparater() {
    	add(new Separater(false));
    }
    public void addSeparater(boolean isHorizontal) {
    	add(new Separater(isHorizontal));
    }
    public void remove(int index) {
    	Component c = getComponent(index);
    	if (c instanceof ActionTrigger) {
    		c.removeMouseListener(this);
    		c.removeMouseMotionListener(this);
    	}
    	super.remove(index);
    }
    public void remove(Component comp) {
    	if (comp instanceof ActionTrigger) {
    		comp.removeMouseListener(this);
    		comp.removeMouseMotionListener(this);
    	}
    	super.remove(comp);
    }
    /**
     * Detaches the listener from every trigger child before the container removes them all; null
     * array entries are skipped.
     */
    public void removeAll() {
    	Component c;
		int cnt = getComponentCount();
		if (cnt > 0) {
		    Component comps[] = getComponents();
		    for (int i = cnt - 1; i >= 0; i--) {
				if ((c = comps[i]) != null) {
					if (c instanceof ActionTrigger) {
						c.removeMouseListener(this);
			    		c.removeMouseMotionListener(this);
					}
				}
		    }
		}
		super.removeAll();
    }
	/**
	 * On MOUSE_EXITED the tip is hidden. Presses and releases on the bar itself show the popup at
	 * the event point, which is already in bar coordinates. A click with a count above one toggles
	 * floating through host.setFloat when a host exists, otherwise through setFloating directly.
	 */
	protected void processMouseEvent(MouseEvent e) {
		switch (e.getID()) {
    	case MouseEvent.MOUSE_EXITED: // hide the tooltip
    		host.hideTipWin(); hoverTrigger = null;
    		break;
		case MouseEvent.MOUSE_PRESSED:
		case MouseEvent.MOUSE_RELEASED:
    		if (e.isPopupTrigger()) {
     			PopupMenu result = host.getTbPopupmenu();
      			add(result);
      			result.show(this, e.getX(), e.getY());
    		}
    		break;
    	case MouseEvent.MOUSE_CLICKED: // double click toggles float/dock
            if (e.getClickCount() > 1) {
                if (host != null) host.setFloat(this, !floating);
                else setFloating(!floating);
            }
    		break;
		}
    	// The superclass call still delivers the event to any listeners registered on the bar.
    	super.processMouseEvent(e);
    }

    /**
     * Does nothing unless the flag is already true, a host is set, the bar is visible and the bar
     * is unparented or still inside the host. It walks up from the host to the nearest Frame and
     * builds a FloatToolbar owned by that Frame; if there is no Frame ancestor, no window is made
     * but floating stays true. The former parent is then revalidated.
     */
    void makeFloating() {
    	// puts the toolbar into a FloatToolbar window owned by the host's frame
    	Container parent = getParent();
    	if (!floating || host == null || !isVisible() || (parent != null && parent != host)) return;
    	Container cur;
    	for (cur = (Container)host; cur != null && !(cur instanceof Frame);
    		cur = cur.getParent());
    	if (cur != null) new FloatToolbar((Frame)cur,this);
		if (parent != null) {
			parent.invalidate();
			parent.validate();
		}
	}

    /**
     * Returns early if the flag is still true, no host is set or the bar already sits in the host.
     * Any other parent is cast to Window and disposed, so it must be a window, before the bar is
     * added back to the host and the host is laid out again.
     */
    void dock() {
    	Container cur = getParent();
    	if (floating || host == null || (cur != null && cur == host))	return;
		if (cur != null) ((Window)cur).dispose();
		((Container)host).add(this);
		((Container)host).validate();
	}

	public void setFloatLoc(int x, int y) {
		// when floating, the containing window is moved as well
		floatX = x;
		floatY = y;
		if (floating) {
			Component c = getParent();
			if (c != null) c.setLocation(x, y);
		}
	}

    public void setFloatLoc(Point p) {
    	setFloatLoc(p.x,p.y);
    }

	public Point getFloatLoc() {
		return new Point(floatX, floatY);
	}

    /**
     * Acts only on a floating bar with a host and a parent: it disposes the floating window and
     * takes the bar out of it; otherwise nothing changes.
     */
    public void dispose() {
    	Container current = getParent();
    	if (host == null || !floating || current == null) return;
    	((Window)current).dispose();
    	current.remove(this);
    }
    
    /**
     * Accepts only 0 (TOP) to 3 (RIGHT); for example, getAttach returns -1 for an unknown name,
     * and that value is ignored here. A change invalidates the bar and relays out the host, which
     * must be set.
     */
    public void setAttach(int attach) {
    	if (this.attach != attach && 0 <= attach && attach <=RIGHT) {
    		this.attach = attach;
    		invalidate();
    		((Container)host).invalidate();
    		((Container)host).validate();
    	}
    }
    
    public void setAttach(String attach) {
    	setAttach(getAttach(attach));
    }

    /**
     * Shows the given trigger's prompt in the host's prompt text when it becomes current, and the
     * localized ready label when it stops being current.
     */
    public void currentState(boolean isCurrent, ActionTrigger button) {
		if (isCurrent) host.setText("prompt", button.getPrompt());
		else host.setText("prompt", JResource.getLabel("ready"));
    }
    
    public final int getDefWidth() { return defaultWidth; }
    public final void setDefWidth(int width) { defaultWidth = width; }
    public final int getDefHeight() { return defaultHeight; }
    public final void setDefHeight(int height) { defaultHeight = height; }
    
    /**
     * Maps a localized menu label back to an attach constant by exact string match, returning -1
     * when no label matches; attachName must not be null.
     */
    public static int getAttach(String attachName) {
    	if (attachName.equals(JResource.getMenuLabel("menutbtop"))) return TOP;
    	if (attachName.equals(JResource.getMenuLabel("menutbleft"))) return LEFT;
    	if (attachName.equals(JResource.getMenuLabel("menutbbtm"))) return BOTTOM;
    	if (attachName.equals(JResource.getMenuLabel("menutbright"))) return RIGHT;
    	return -1;
    }
    
    public int getAttach() { return attach; }

    /**
     * Reverse of getAttach(String); any value outside TOP to RIGHT gives an empty string.
     */
    public static String getAttachName(int attach) {
    	switch (attach) {
		case TOP:
			return JResource.getMenuLabel("menutbtop");
		case LEFT:
			return JResource.getMenuLabel("menutbleft");
		case BOTTOM:
			return JResource.getMenuLabel("menutbbtm");
		case RIGHT:
			return JResource.getMenuLabel("menutbright");
		default:
			return "";
		}
    }
}
