package guitools.splitterbar;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextComponent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * A bar dragged with an XOR outline. While the mouse is pressed, it also listens on its parent and
 * on every descendant, so the drag continues when the pointer leaves the bar.
 */
public class SplitterBar extends Canvas implements MouseListener, MouseMotionListener {
    // TYPE CONSTANTS

    /**
     * Indicates that splitter is horizontal. A horizontal splitter bar
     * can be used to split a component into top and bottom sections.
     */
    public final static int HORIZONTAL = 0;

    /**
     * Indicates that splitter is vertical. A vertical splitter bar
     * can be used to split a component into left and right sections.
     */
    public final static int VERTICAL   = 1;

    /**
     * Specifies the default indent for the splitter's 3D border.
     * @see #setIndent
     */
    public final static int DEFAULT_INDENT = 0;

    /**
     * Specifies the default width of a splitter bar.
     */
    public final static int DEFAULT_WIDTH = 4;

    // STATE MEMBERS

    // Orientation of the splitter bar (VERTICAL or HORIZONTAL).
    private int orientation;

    // A Component::paint() parameter.
    private int indent = DEFAULT_INDENT;

    // Indicates whether the mouse is currently pressed.
    private boolean mousePressed = false;

    // Stores the current position of the splitter or its drag outline.
    private Point splitterLocation;

    // Stores rectangle representing current size of splitter
    private Rectangle gripBounds = new Rectangle ();

    // Stores the original position, in screen coordinates, of the mouse-down.
    // This record remains valid during drag processing.
    private Point dragOrigin;

    /**
     * Gets the orientation of the splitter bar.
     * @see #setOrientation (int)
     */
    public int getOrientation ()
    {
        return orientation;
    }

    /**
     * Draws the grip rectangle offset by p and clipped to the parent. With grip (1, 1, 2, 100) and
     * p (10, -20), the rectangle becomes (11, 0, 2, 81). It returns false when nothing is left to
     * draw.
     */
    private boolean drawDragRect (Component parent, Point p)
    {
        boolean drawn = false;
        Dimension d = parent.getSize ();
        int x = p.x + gripBounds.x;
        int y = p.y + gripBounds.y;

        int w = gripBounds.width;
        int h = gripBounds.height;

        if (x < 0) {
            w += x;
            x = 0;
        }
        if (y < 0) {
            h += y;
            y = 0;
        }
        if (x < d.width && y < d.height && w > 0 && h > 0) {
            if (h > d.height - y) h = d.height - y;
            if (w > d.width - x) w = d.width - x;

            drawn = true;

            // Fudge the position to compensate for TextComponents, otherwise
            // the drag rectangle is drawn at the wrong place.
            if (parent instanceof TextComponent) {
                if (orientation == HORIZONTAL) {
                    y -= 2;
                } else {
                    x -= 2;
                }
            }

            Graphics g = parent.getGraphics ();
            try {
                // XOR against the background means drawing the same rectangle twice restores the
                // pixels; undrawing the outline depends on this.
                g.setXORMode (new Color (parent.getBackground ().getRGB ()));
                g.setColor (Color.gray);
                g.fillRect (x, y, w, h);
            } finally {
                // Disposed in finally because every call obtains a new Graphics.
                g.dispose ();
            }
        }
        return drawn;
    }

    /**
     * Recursively adds or removes this listener on the component and all its descendants. It is
     * enabled on press and disabled on release.
     */
    private void setMouseListeners (Component component, boolean enabled)
    {
        if (enabled) {
            component.addMouseMotionListener (this);
            component.addMouseListener (this);
        } else {
            component.removeMouseMotionListener (this);
            component.removeMouseListener (this);
        }
        if (component instanceof Container) {
            Container container = (Container)component;
            int count = container.getComponentCount ();
            for (int i = 0; i < count; i++) {
                setMouseListeners (container.getComponent (i), enabled);
            }
        }
    }

    // From MouseListener.
    public void mouseClicked (MouseEvent e)
    {
    }

    // From MouseListener.
    //
    // Remembers the current splitter position and indicates the start
    // of a drag operation.
    //
    // Note that the event's point is given in the splitter's coordinate
    // space, thus conversion is required to find the origin in screen
    // coordinates.
    public void mousePressed (MouseEvent e)
    {
        Point p = e.getPoint ();
        // Guards against starting a second drag while one is in progress.
        if (!mousePressed) {
            splitterLocation = getLocation ();
            dragOrigin = p;

            // The press point is converted to screen coordinates so that drag points from any
            // component can be compared with it.
            Point origin = getLocationOnScreen ();
            dragOrigin.x += origin.x;
            dragOrigin.y += origin.y;

            // Set state and set listeners
            setDragging (true);
            setMouseListeners (getParent (), true);
        }
    }

    /**
     * From MouseMotionListener.
     *
     * Modifies the drag outline of the splitter.
     *
     * Note that the event's point is given in the event source's coordinate
     * space, thus conversion is required to find the point in screen
     * coordinates.
     */
    public void mouseDragged (MouseEvent e)
    {
        if (mousePressed) {

            // The bar does not move until release, so its location plus delta is the outline
            // position. For a press at screen y 300, a drag to y 340 and the bar at y 100, the
            // outline is at y 140.
            Point location = getLocation ();

            // Obtain the offset of the event source's screen location.
            Point origin = ((Component)e.getSource ()).getLocationOnScreen ();

            // Get the drag point in "screen" coordinates.
            Point dragPoint = e.getPoint ();
            dragPoint.x += origin.x;
            dragPoint.y += origin.y;

            // Calculate the offset in screen coordinates from the drag origin
            int delta = 0;
            if (orientation == HORIZONTAL) {
                delta = dragPoint.y - dragOrigin.y;
                location.y  += delta;
            } else {
                delta = dragPoint.x - dragOrigin.x;
                location.x  += delta;
            }

            // Avoid unnecessary processing.
            if(delta == 0) return;

            // Stay within the allowable limit set for moving the splitter.
            if (canBeDragged (location)) {
                // Undraw old position.
                paintDragFeedback (getParent (), splitterLocation);

                // Save the new position.
                splitterLocation = location;

                // Draw new position.
                paintDragFeedback (getParent (), splitterLocation);
            }
        }
    }

    /**
     * Hook for subclasses. A rejected location leaves the outline where it was last accepted.
     */
    protected boolean canBeDragged (Point newLocation)
    {
        return true;
    }

    /**
     * Constructs a horizontal splitter bar.
     */

    public SplitterBar ()
    {
        // A horizontal splitterBar is default.
        this (HORIZONTAL);
    }

    /**
     * From MouseListener.
     *
     * Terminates a drag operation.
     */
    public void mouseReleased (MouseEvent e)
    {
        // Erases the outline and removes the drag listeners, then moves to the last accepted
        // location. That is the press-time location if nothing was accepted.
        if (mousePressed) {
            // Update state and remove mouse listeners
            setDragging (false);
            setMouseListeners (getParent (), false);

            // Final drag repositioning. To keep things simple, we always call this method
            // to enable bar repositioning.
            moveSplitterBar (splitterLocation);
        }
    }

    /**
     * From MouseMotionListener.
     */
    public void mouseMoved (MouseEvent e)
    {
    }

    /**
     * Constructs a splitter bar with a specific orientation.
     * @param orientation the orientation of the splitter bar
     */
    public SplitterBar (int orientation)
    {
        // These registrations on the bar itself stay for its lifetime.
        this.addMouseMotionListener (this);
        this.addMouseListener (this);
        setOrientation (orientation);
    }

    /**
     * Paints the splitter bar. The splitter bar is oriented either
     * vertically or horizontally depending on the
     * specified orientation.
     */
    public void paint (Graphics g)
    {
        int x              = 1;
        int y              = 1;
        Dimension d = getSize ();

        // Draw border
        if (orientation == HORIZONTAL) {
            y += indent;

            draw3DRect (g, 0, indent, d.width, d.height - 2 * indent);
        } else {
            x += indent;

            draw3DRect (g, indent, 0, d.width - 2 * indent, d.height);
        }

        gripBounds.x = x;
        gripBounds.y = y;
        gripBounds.width  = d.width  - 2 * x;
        gripBounds.height = d.height - 2 * y;
    }

    /**
     * Sets the drag state and draws the XOR drag feedback at the
     * current splitter location.
     */
    private void setDragging (boolean enabled)
    {
        // Both branches make the same call: the XOR draw shows the outline on press and erases it
        // on release.
        mousePressed = enabled;
        if (enabled) {
            // Draw the "drag" feedback at the new point.
            paintDragFeedback (getParent (), splitterLocation);
        } else {
            // Erase the feedback at the finalized drag location.
            paintDragFeedback (getParent (), splitterLocation);
        }
    }

    /**
     * Draws a rectangle with a 3D effect. The 3D effect is a lighter
     * border on the top or left edge and a darker border on
     * the bottom or right edge.
     * @param g the graphics
     * @param x the origin x-coordinate
     * @param y the origin y-coordinate
     * @param w the width of the rectangle
     * @param h the height of the rectangle
     */
    private void draw3DRect (Graphics g, int x, int y, int w, int h)
    {
        // Only two lines are drawn, brighter first and darker opposite, along the bar's long
        // edges.
        Color c = getBackground ();

        if (orientation == HORIZONTAL) {
            // Top
            g.setColor (c.brighter ());
            g.drawLine (x, y, x + w, y);
            // Bottom
            g.setColor (c.darker ());
            g.drawLine (x, y + h - 1 , x + w, y + h - 1);
        } else {
            // Left
            g.setColor (c.brighter ());
            g.drawLine (x, y, x, y + h);
            // Right
            g.setColor (c.darker ());
            g.drawLine (x + w - 1 , y, x + w - 1, y + h);
        }
    }

    /**
     * From MouseListener.
     */
    public void mouseEntered (MouseEvent ev)
    {
    }

    /**
     * From MouseListener.
     */
    public void mouseExited (MouseEvent ev)
    {
    }

    /**
     * Allow derived classes to implement dynamic splitter movement.
     */
    protected void moveSplitterBar (Point point)
    {
        // Default behaviour moves the bar itself.
        this.setLocation (point);
    }

    /* Paints the drag feedback on the component and its children */
    private void paintDragFeedback (Component parent, Point point)
    {
        // Recurses into children only when something was drawn on the parent. Each child gets the
        // point shifted into its own coordinates.
        if (drawDragRect (parent, point) && (parent instanceof Container)) {
            Point p = new Point ();
            Container container = (Container)parent;
            int count = container.getComponentCount ();
            for (int i = 0; i < count; i++) {

                // Adjust the point according to each components coordinates
                Component component = container.getComponent (i);
                Point origin = component.getLocation ();
                p.x = point.x - origin.x;
                p.y = point.y - origin.y;

                paintDragFeedback (component, p);
            }
        }
    }

    /**
     * Gets the indentation value of the 3D border.
     */
    public int getIndent ()
    {
        return indent;
    }

    /**
     * Sets the indentaton value of the 3D border.
     * The indent is identical on all four sides.
     * @param i the 3D border indentation value
     */
    public void setIndent (int i)
    {
        indent = i;
        // Repaints only while showing; otherwise the new indent applies at the next paint.
        if (isShowing ()) {
            repaint ();
        }
    }

    /**
     * Sets the orientation of the splitter bar.
     * @param orientation the orientation of the splitter bar
     * @see #getOrientation ()
     */
    public void setOrientation (int orientation)
    {
        this.orientation = orientation;
        // A horizontal bar moves vertically, hence the south-resize cursor; a vertical bar gets
        // east-resize.
        if (orientation == HORIZONTAL) {
            setCursor (Cursor.getPredefinedCursor (Cursor.S_RESIZE_CURSOR));
        } else {
            setCursor (Cursor.getPredefinedCursor (Cursor.E_RESIZE_CURSOR));
        }
    }
}
