/*
 * Double-buffered AWT panel that renders its visible lightweight children into an offscreen image
 * covering only the area they occupy, then copies that image to the screen. Repaint requests,
 * resizes and scrolls lead to updateImage(int,int,int,int), which refreshes the buffer, and to
 * updateImage(Graphics) and drawImage, which copy it out, with the paintFace and paintXorFigure
 * hooks drawn on top. A nestable update lock defers drawing: while it is held, requested areas are
 * merged into dirtyRect and painted when the count returns to zero. Child locations are stored
 * shifted by the scroll offset, which addImpl, remove and scrolls keep in step, and a separate
 * nestable cursor lock pins the cursor.
 */
package guitools.toolkit;

import com.mirevo.awt.JGraphics;
import com.mirevo.awt.JImage;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.util.Vector;

public class TPaintBoard extends Panel
{

    public TPaintBoard()
    {
        // The negative-size rectangle is the "nothing dirty" sentinel: isEmpty is true, and
        // Rectangle.union with it returns the other rectangle, so areas can be merged into it
        // directly. The same value is restored after each buffer refresh.
        dirtyRect = new Rectangle(32767, 32767, -32768, -32768);
        factor = 1.0D;
        repaintImageListeners = new Vector(2);
        // Null layout, so children keep the positions set through addImpl and scrolls instead of
        // being rearranged.
        setLayout(null);
        // Component events are enabled so processComponentEvent sees resizes even when no listener
        // is registered.
        enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
    }

    /**
     * Undoes one lockCursor. Only the release that brings the count to zero restores the default
     * cursor, because setCursor is ignored while the count is positive. Extra releases at zero do
     * nothing and return 0.
     */
    public int releasCursorLock()
    {
        if(cursorLockCount > 0)
        {
            cursorLockCount--;
            if(cursorLockCount == 0)
                setCursor(Cursor.getDefaultCursor());
        }
        return cursorLockCount;
    }

    /**
     * Same counting as releasCursorLock(), but installs aCursor instead of the default when the
     * last lock is released.
     */
    public int releasCursorLock(Cursor aCursor)
    {
        if(cursorLockCount > 0)
        {
            cursorLockCount--;
            if(cursorLockCount == 0)
                setCursor(aCursor);
        }
        return cursorLockCount;
    }

    /**
     * Ends one level of lockUpdate. When the outermost lock ends, the union of areas requested
     * meanwhile is repainted; Component.repaint(x,y,w,h) routes to the repaint(long,...) override
     * below, which redraws synchronously.
     */
    public void unlockUpdate()
    {
        if(updateLockCount > 0)
        {
            updateLockCount--;
            if(updateLockCount == 0 && !dirtyRect.isEmpty())
                repaint(dirtyRect.x, dirtyRect.y, dirtyRect.width, dirtyRect.height);
        }
    }

    public void unlockUpdate(Rectangle rects)
    {
        if(updateLockCount > 0)
        {
            updateLockCount--;
            if(updateLockCount == 0)
            {
                // The given area replaces, rather than extends, whatever was collected while
                // locked.
                dirtyRect.setBounds(rects);
                if(!dirtyRect.isEmpty())
                    repaint(dirtyRect.x, dirtyRect.y, dirtyRect.width, dirtyRect.height);
            }
        }
    }

    /**
     * Overrides the AWT repaint so requests are served at once from the back buffer instead of
     * being queued. The area is clipped to the board's own bounds at origin 0,0. Requests made
     * during the child moves in scrolls are dropped entirely.
     */
    public void repaint(long l, int i, int j, int k, int i1)
    {
        if(!movingChildren)
        {
            Rectangle rect1 = getBounds();
            rect1.x = 0;
            rect1.y = 0;
            Rectangle rect = rect1.intersection(new Rectangle(i, j, k, i1));
            if(!rect.isEmpty())
                if(updateLockCount == 0 && isShowing())
                {
                    // Unlocked and on screen: refresh that part of the buffer, then copy it to the
                    // screen clipped to the area.
                    updateImage(rect.x, rect.y, rect.width, rect.height);
                    Graphics g = getGraphics();
                    if(g != null)
                        try
                        {
                            g.clipRect(rect.x, rect.y, rect.width, rect.height);
                            updateImage(g);
                        }
                        finally
                        {
                            g.dispose();
                        }
                    else
                        dirtyRect = rect.union(dirtyRect);
                } else
                {
                    // When there are no screen graphics, or the board is locked or hidden, the
                    // area is remembered so the next unlock, update or paint redraws it.
                    dirtyRect = rect.union(dirtyRect);
                }
        }
    }

    public Graphics getImageGraphic()
    {
        // Each call returns a new Graphics on the buffer; callers here dispose it in a finally
        // block.
        if(img != null)
            return img.getGraphics();
        else
            return null;
    }

    public void addRepaintImageListener(RepaintImageListener rl)
    {
        repaintImageListeners.addElement(rl);
    }

    public void removeRepaintImageListener(RepaintImageListener rl)
    {
        repaintImageListeners.removeElement(rl);
    }

    /**
     * Paints the visible lightweight children that overlap rect into g, which is in buffer
     * coordinates, so each child's bounds are shifted by -imageX,-imageY. Children are walked from
     * the last index to the first, so index 0 ends up on top. Each child gets a Graphics
     * translated to its own origin and clipped to its bounds.
     */
    protected void updateComponents(Graphics g, Rectangle rect)
    {
        int n = getComponentCount();
        if(n > 0)
        {
            Component components[] = getComponents();
            for(int i = n - 1; i >= 0; i--)
            {
                Component component = components[i];
                if(component != null && component.isVisible() && (component.isLightweight()))
                {
                    Rectangle rect1 = component.getBounds();
                    rect1.translate(-imageX, -imageY);
                    if(rect1.intersects(rect))
                    {
                        Graphics clip = g.create(rect1.x, rect1.y, rect1.width, rect1.height);
                        try
                        {
                            component.paint(clip);
                        }
                        finally
                        {
                            clip.dispose();
                        }
                    }
                }
            }

        }
    }

    /**
     * Copies the buffer to g. Parts of g's clip outside the image area are filled with the
     * background colour first, using minusRect. If the clip misses the image area entirely,
     * nothing is drawn, not even background.
     */
    protected void updateImage(Graphics g)
    {
        Rectangle r1 = new Rectangle(imageX, imageY, imageWidth, imageHeight);
        Rectangle r2 = g.getClipBounds();
        if(r2 == null || !r2.intersects(r1))
        {
            return;
        } else
        {
            Vector v = minusRect(r2, r1);
            g.setColor(getBackground());
            for(int i = v.size() - 1; i >= 0; i--)
            {
                Rectangle rect = (Rectangle)v.elementAt(i);
                g.fillRect(rect.x, rect.y, rect.width, rect.height);
            }

            drawImage(g);
            return;
        }
    }

    /**
     * Scrolls the content to the absolute offset i,j. ii and jj are the change from the previous
     * offset; a zero change returns at once and skips the scrolling hook.
     */
    public synchronized void scrolls(int i, int j)
    {
        int ii = i - offsetX;
        int jj = j - offsetY;
        if(ii == 0 && jj == 0)
            return;
        int n = getComponentCount();
        if(n > 0)
        {
            // movingChildren makes the repaint override ignore requests during the child moves,
            // and the lock count is raised for the same span.
            movingChildren = true;
            updateLockCount++;
            Component components[] = getComponents();
            for(int ix = n - 1; ix >= 0; ix--)
            {
                Component component = components[ix];
                if(component != null)
                {
                    Point p = component.getLocation();
                    component.setLocation(p.x + ii, p.y + jj);
                }
            }

            updateLockCount--;
            movingChildren = false;
        }
        offsetX = i;
        offsetY = j;
        // Unlocked: the buffer is reused by shifting its pixels and repainting only the exposed
        // strips, instead of repainting every child.
        if(updateLockCount == 0)
        {
            Rectangle aImageArea = calculateImageArea();
            int aImageMoveX = aImageArea.x - this.imageX;
            int aImageMoveY = aImageArea.y - this.imageY;
            int aImageInclX = aImageArea.width - imageWidth;
            int aImageInclY = aImageArea.height - imageHeight;
            this.imageX = aImageArea.x;
            this.imageY = aImageArea.y;
            this.imageWidth = aImageArea.width;
            this.imageHeight = aImageArea.height;
            if(aImageArea.isEmpty())
                this.img = null;
            else
            {
                Image img1 = null;
                // A fresh buffer is needed when none exists or it is too small. Under a runtime
                // whose version string compares at least "1.2" and whose vendor property matches
                // one fixed string, a rightward or downward scroll also forces a new buffer, so
                // the old pixels are drawn from a separate image rather than onto themselves.
                if(this.img == null || this.img.getWidth(this) < imageWidth || this.img.getHeight(this) < imageHeight || System.getProperty("java.version").compareTo("1.2") >= 0 && System.getProperty("java.vendor").equals("Sun Microsystems Inc.") && (ii > 0 || jj > 0))
                {
                    img1 = this.img;
                    this.img = createImage(imageWidth, imageHeight);
                }
                if(this.img != null)
                {
                    Graphics g = getImageGraphic();
                    try
                    {
                        Rectangle dirtyArea;
                        // Old content overlaps the new view only when the shift is smaller than
                        // the image in both axes; otherwise the else branch repaints the whole
                        // image.
                        if(Math.abs(ii) < imageWidth && Math.abs(jj) < imageHeight)
                        {
                            // Old pixels are drawn shifted by the scroll delta, corrected by how
                            // far the image origin itself moved.
                            g.drawImage(img1 != null ? img1 : this.img, ii - aImageMoveX, jj - aImageMoveY, this);
                            if(ii != 0)
                            {
                                // Horizontal strip left uncovered by the shift. With the image
                                // area unchanged at (0,0,200,100) and jj=0, ii=10 gives x=0,
                                // width=10, and ii=-10 gives x=190, width=10, both of height 100.
                                dirtyArea = new Rectangle(ii < 0 ? imageWidth + ii + aImageMoveX : 0, jj <= 0 ? 0 : jj + aImageMoveY, (ii < 0 ? -ii : ii) - aImageMoveX, imageHeight + (jj <= 0 ? jj : -jj) + aImageMoveY);
                                g.clipRect(dirtyArea.x, dirtyArea.y, dirtyArea.width, dirtyArea.height);
                                g.setColor(getBackground());
                                g.fillRect(dirtyArea.x, dirtyArea.y, dirtyArea.width, dirtyArea.height);
                                updateComponents(g, dirtyArea);
                            }
                            // If the image area grew wider, the new columns at its right edge are
                            // repainted, leaving the rows added by height growth to the step
                            // below.
                            if(aImageInclX > 0)
                            {
                                dirtyArea = new Rectangle(imageWidth - aImageInclX, 0, aImageInclX, imageHeight - (aImageInclY > 0 ? aImageInclY : 0));
                                g.setClip(dirtyArea.x, dirtyArea.y, dirtyArea.width, dirtyArea.height);
                                g.setColor(getBackground());
                                g.fillRect(dirtyArea.x, dirtyArea.y, dirtyArea.width, dirtyArea.height);
                                updateComponents(g, dirtyArea);
                            }
                            if(jj != 0)
                            {
                                // Vertical counterpart with height 100 and no origin move: jj=15
                                // exposes y=0, height=15, and jj=-15 exposes y=85, height=15.
                                dirtyArea = new Rectangle(0, jj < 0 ? imageHeight + jj + aImageMoveY : 0, imageWidth, (jj < 0 ? -jj : jj) - aImageMoveY);
                                g.setClip(dirtyArea.x, dirtyArea.y, dirtyArea.width, dirtyArea.height);
                                g.setColor(getBackground());
                                g.fillRect(dirtyArea.x, dirtyArea.y, dirtyArea.width, dirtyArea.height);
                                updateComponents(g, dirtyArea);
                            }
                            if(aImageInclY > 0)
                            {
                                // New rows from height growth, across the full width.
                                dirtyArea = new Rectangle(0, imageHeight - aImageInclY, imageWidth, aImageInclY);
                                g.setClip(dirtyArea.x, dirtyArea.y, dirtyArea.width, dirtyArea.height);
                                g.setColor(getBackground());
                                g.fillRect(dirtyArea.x, dirtyArea.y, dirtyArea.width, dirtyArea.height);
                                updateComponents(g, dirtyArea);
                            }
                        } else
                        {
                            dirtyArea = new Rectangle(0, 0, imageWidth, imageHeight);
                            g.clipRect(dirtyArea.x, dirtyArea.y, dirtyArea.width, dirtyArea.height);
                            g.setColor(getBackground());
                            g.fillRect(dirtyArea.x, dirtyArea.y, dirtyArea.width, dirtyArea.height);
                            updateComponents(g, dirtyArea);
                        }
                    }
                    finally
                    {
                        g.dispose();
                    }
                }
            }
            // The refreshed buffer is then copied to the screen over the whole board.
            Graphics g = getGraphics();
            if(g != null)
            {
                try
                {
                    Dimension d = getSize();
                    g.clipRect(0, 0, d.width, d.height);
                    updateImage(g);
                }
                finally
                {
                    g.dispose();
                }
            }
        } else
        {
            // Locked: the whole board is marked dirty so the next unlock, update or paint redraws
            // it.
            Rectangle bounds = getBounds();
            bounds.x = 0;
            bounds.y = 0;
            dirtyRect = dirtyRect.union(bounds);
        }
        // Subclass hook, called after the move with the deltas, whether or not the redraw
        // happened.
        scrolling(ii, jj);
    }

    /**
     * Brings the buffer up to date for the requested area, given in board coordinates. It
     * recomputes the image area from the children and updates imageX, imageY, imageWidth and
     * imageHeight; an empty area discards the buffer.
     */
    protected void updateImage(int rectx, int recty, int rectwidth, int rectheight)
    {
        Rectangle aImageArea = calculateImageArea();
        if(aImageArea.isEmpty())
        {
            this.img = null;
            return;
        }
        // The request is shifted by however far the image origin moved: an origin change from x=0
        // to x=20 turns a request at x=50 into x=70.
        rectx += aImageArea.x - imageX;
        recty += aImageArea.y - imageY;
        int oldImageX = imageX;
        int oldImageY = imageY;
        this.imageX = aImageArea.x;
        this.imageY = aImageArea.y;
        this.imageWidth = aImageArea.width;
        this.imageHeight = aImageArea.height;
        Rectangle rect;
        if(this.img == null || this.img.getWidth(this) < imageWidth || this.img.getHeight(this) < imageHeight)
        {
            Image img1 = this.img;
            this.img = createImage(this.imageWidth, this.imageHeight);
            // A larger buffer keeps the old pixels only when the origin is unchanged; then just
            // the request plus the pending dirty area is repainted, otherwise the whole image area
            // is.
            if(img1 != null && oldImageX == aImageArea.x && oldImageY == aImageArea.y)
            {
                Graphics g = getImageGraphic();
                try
                {
                    g.drawImage(img1, 0, 0, this);
                }
                finally
                {
                    g.dispose();
                }
                Rectangle r = new Rectangle(rectx, recty, rectwidth, rectheight);
                if(!dirtyRect.isEmpty())
                    r = dirtyRect.union(r);
                rect = aImageArea.intersection(r);
            } else
            {
                rect = aImageArea;
            }
        } else
        {
            Rectangle r = new Rectangle(rectx, recty, rectwidth, rectheight);
            if(!dirtyRect.isEmpty())
                r = dirtyRect.union(r);
            rect = aImageArea.intersection(r);
        }
        if(this.img != null && !rect.isEmpty())
        {
            // The pending dirty area is consumed here; it is kept when nothing was repainted.
            dirtyRect.setBounds(32767, 32767, -32768, -32768);
            // Board coordinates become buffer coordinates before clipping and painting.
            rect.x -= imageX;
            rect.y -= imageY;
            Graphics g = getImageGraphic();
            try
            {
                g.clipRect(rect.x, rect.y, rect.width, rect.height);
                g.setColor(getBackground());
                g.fillRect(rect.x, rect.y, rect.width, rect.height);
                updateComponents(g, rect);
            }
            finally
            {
                g.dispose();
            }
        }
    }

    /**
     * Refreshes the buffer when it is missing, dirty or its area no longer matches the children,
     * then copies it to g. While updates are locked nothing is drawn.
     */
    public void update(Graphics g)
    {
        if(updateLockCount == 0)
        {
            if(img == null || !dirtyRect.isEmpty())
                updateImage(dirtyRect.x, dirtyRect.y, dirtyRect.width, dirtyRect.height);
            else
            {
                Rectangle aImageArea = calculateImageArea();
                if(imageX != aImageArea.x || imageY != aImageArea.y || imageWidth != aImageArea.width || imageHeight != aImageArea.height)
                    updateImage(aImageArea.x, aImageArea.y, aImageArea.width, aImageArea.height);
            }
            updateImage(g);
        }
    }

    public void setZoomFactor(double f)
    {
        // setZoomFactor rejects zero, keeping unzoom from dividing by it.
        if(factor != f && f != 0.0D)
            factor = f;
    }

    public double getZoomFactor()
    {
        return factor;
    }

    protected void processComponentEvent(ComponentEvent e)
    {
        // 101 is ComponentEvent.COMPONENT_RESIZED. With a buffer, only strips beyond the old image
        // size are refreshed: growing the width from 200 to 260 calls updateImage(200,0,60,h), and
        // shrinking refreshes nothing here. Without a buffer the whole board is refreshed, or
        // marked dirty while locked.
        if(e.getID() == 101 && isShowing())
        {
            Dimension d = getSize();
            if(img != null)
            {
                int w = imageWidth;
                int h = imageHeight;
                int incrw = d.width - w;
                int incrh = d.height - h;
                if(incrw > 0)
                    updateImage(w, 0, incrw, h);
                if(incrh > 0)
                    updateImage(0, h, d.width, incrh);
            } else
            if(updateLockCount == 0)
                updateImage(0, 0, d.width, d.height);
            else
                dirtyRect = dirtyRect.union(new Rectangle(0, 0, d.width, d.height));
        }
        super.processComponentEvent(e);
    }

    /**
     * Hook for subclasses, drawn over the buffer after each copy and, while updates are locked,
     * drawn alone.
     */
    protected void paintFace(Graphics g)
    {
    }

    /**
     * Hook for a subclass XOR overlay, called only when hasXorFigure is set, with g clipped to the
     * image area when a buffer exists.
     */
    protected void paintXorFigure(Graphics g)
    {
    }

    /**
     * Listeners are notified in reverse order of registration before and after the buffer is drawn
     * at imageX,imageY at 1:1 scale; only the used part of a possibly larger buffer is copied. The
     * clipRect for the XOR figure narrows g's clip for any later drawing with g.
     */
    protected void drawImage(Graphics g)
    {
        for(int i = repaintImageListeners.size() - 1; i >= 0; i--)
            ((RepaintImageListener)repaintImageListeners.elementAt(i)).beforeDrawImage();

        if(img != null)
            g.drawImage(img, imageX, imageY, imageX + imageWidth, imageY + imageHeight, 0, 0, imageWidth, imageHeight, this);
        for(int i = repaintImageListeners.size() - 1; i >= 0; i--)
            ((RepaintImageListener)repaintImageListeners.elementAt(i)).afterDrawImage();

        paintFace(g);
        if(hasXorFigure)
        {
            g.clipRect(imageX, imageY, imageWidth, imageHeight);
            paintXorFigure(g);
        }
    }

    /**
     * Printing bypasses the buffer and paints the children directly over the area they occupy.
     */
    public void print(Graphics g)
    {
        updateComponents(g, calculateChildrenArea());
    }

    public void printAll(Graphics g)
    {
        print(g);
    }

    /**
     * Three cases when unlocked. Pending dirty area or no buffer refreshes that area and draws. A
     * changed image area refreshes it and also fills the background around it. Otherwise the
     * existing buffer is drawn as is.
     */
    public void paint(Graphics graph)
    {
        Graphics g = JGraphics.createGraphics(graph);
        if(updateLockCount == 0)
        {
            Rectangle aImageArea = calculateImageArea();
            if(img == null || !dirtyRect.isEmpty())
            {
                updateImage(dirtyRect.x, dirtyRect.y, dirtyRect.width, dirtyRect.height);
                drawImage(g);
            } else
            if(imageX != aImageArea.x || imageY != aImageArea.y || imageWidth != aImageArea.width || imageHeight != aImageArea.height)
            {
                updateImage(aImageArea.x, aImageArea.y, aImageArea.width, aImageArea.height);
                updateImage(g);
            } else
            {
                drawImage(g);
            }
        } else
        {
            paintFace(g);
            if(hasXorFigure)
            {
                if(img != null)
                    g.clipRect(imageX, imageY, imageWidth, imageHeight);
                paintXorFigure(g);
            }
        }
    }

    /**
     * Size of the allocated buffer, which can exceed the used image area because buffers are only
     * replaced when too small; a buffer must exist.
     */
    public Dimension getImageSize()
    {
        return new Dimension(img.getWidth(this), img.getHeight(this));
    }

    /**
     * Image area: the board at origin 0,0, capped by Unit.screenSize(), intersected with the union
     * of visible lightweight children. With no such children it is empty, which makes updateImage
     * drop the buffer.
     */
    public Rectangle calculateImageArea()
    {
        Dimension aScreenSize = Unit.screenSize();
        Rectangle rect2 = getBounds();
        rect2.x = 0;
        rect2.y = 0;
        rect2.width = rect2.width <= aScreenSize.width ? rect2.width : aScreenSize.width;
        rect2.height = rect2.height <= aScreenSize.height ? rect2.height : aScreenSize.height;
        return rect2.intersection(calculateChildrenArea());
    }

    public final Dimension zoomDimension(int width, int height)
    {
        Dimension dim = new Dimension(width, height);
        zoomDimension(dim);
        return dim;
    }

    public final void zoomDimension(Dimension dim)
    {
    }

    protected void scrolling(int dx, int dy)
    {
    }

    public final Dimension unzoomDimension(int width, int height)
    {
        Dimension dim = new Dimension(width, height);
        unzoomDimension(dim);
        return dim;
    }

    public final void unzoomDimension(Dimension dim)
    {
    }

    public final Point zoomPoint(int x, int y)
    {
        Point point = new Point(x, y);
        zoomPoint(point);
        return point;
    }

    public final void zoomPoint(Point point)
    {
    }

    public final Point unzoomPoint(int x, int y)
    {
        Point point = new Point(x, y);
        unzoomPoint(point);
        return point;
    }

    public final void unzoomPoint(Point point)
    {
    }

    public final Rectangle zoomRectangle(int x, int y, int width, int height)
    {
        Rectangle rect = new Rectangle(x, y, width, height);
        zoomRectangle(rect);
        return rect;
    }

    public final void zoomRectangle(Rectangle rect)
    {
    }

    public final Rectangle unzoomRectangle(int x, int y, int width, int height)
    {
        Rectangle rect = new Rectangle(x, y, width, height);
        unzoomRectangle(rect);
        return rect;
    }

    public final void unzoomRectangle(Rectangle rect)
    {
    }

    /**
     * Scales by factor and truncates toward zero: with factor 1.5, zoom(7) is 10 and unzoom(10) is
     * 6, so the two are not exact inverses.
     */
    public int zoom(int i)
    {
        if(factor != 1.0D)
            return (int)((double)i * factor);
        else
            return i;
    }

    public int unzoom(int i)
    {
        if(factor != 1.0D)
            return (int)((double)i / factor);
        else
            return i;
    }

    /**
     * Hit test in child index order, index 0 first, which is the topmost in the painting order.
     * The point is converted to each child's local coordinates for contains. Returns null when no
     * visible TransparentPeer child contains it.
     */
    public TransparentPeer getTransparentPeerAt(int i, int j)
    {
        int n = getComponentCount();
        Component components[] = getComponents();
        for(int ix = 0; ix < n; ix++)
        {
            Component component = components[ix];
            if(component != null && (component instanceof TransparentPeer) && component.isVisible())
            {
                Point p = component.getLocation();
                p.x = i - p.x;
                p.y = j - p.y;
                if(component.contains(p))
                    return (TransparentPeer)component;
            }
        }

        return null;
    }

    public Point getImageOffsets()
    {
        return new Point(imageX, imageY);
    }

    /**
     * Current scroll offset, the last values passed to scrolls.
     */
    public Point getClientAreaOffsets()
    {
        return new Point(offsetX, offsetY);
    }

    /**
     * Children are stored shifted by the scroll offset; the shift is removed after detaching so
     * the component keeps its unscrolled location.
     */
    public void remove(int index)
    {
        Component component = getComponent(index);
        Point p = component.getLocation();
        p.translate(-offsetX, -offsetY);
        super.remove(index);
        component.setLocation(p);
    }

    public void removeAll()
    {
        // Holding the update lock merges any repaint requested during relocation and removal into
        // dirtyRect, repainted once by unlockUpdate.
        lockUpdate();
        int n = getComponentCount();
        for(int ix = n - 1; ix >= 0; ix--)
        {
            Component component = getComponent(ix);
            Point p = component.getLocation();
            p.translate(-offsetX, -offsetY);
            component.setLocation(p);
        }

        super.removeAll();
        unlockUpdate();
    }

    public int lockCursor()
    {
        cursorLockCount++;
        return cursorLockCount;
    }

    /**
     * Only the first lock installs its cursor; later nested locks keep it, since setCursor is
     * ignored while the count is positive.
     */
    public int lockCursor(Cursor aCursor)
    {
        if(cursorLockCount == 0)
            setCursor(aCursor);
        cursorLockCount++;
        return cursorLockCount;
    }

    public int getCursorLock()
    {
        return cursorLockCount;
    }

    /**
     * Adds the current scroll offset to the new child's location, so positions given in unscrolled
     * coordinates appear scrolled; remove and removeAll undo it.
     */
    protected void addImpl(Component component, Object constraints, int i)
    {
        Point p = component.getLocation();
        p.translate(offsetX, offsetY);
        component.setLocation(p);
        super.addImpl(component, constraints, i);
    }

    public boolean isLockingUpdate()
    {
        if(updateLockCount <= 0)
            return false;
        else
            return true;
    }

    public Image getImage()
    {
        return img;
    }

    public void lockUpdate()
    {
        updateLockCount++;
    }

    /**
     * Marks an area dirty without drawing; the next update, paint or repaint refreshes the buffer
     * to include it.
     */
    public void prepareRepaintImage(Rectangle dirty)
    {
        dirtyRect = dirty.union(dirtyRect);
    }

    /**
     * Every image made through this board, including the back buffer, is wrapped in JImage.
     */
    public Image createImage(int w, int h)
    {
        Image image = super.createImage(w, h);
        return new JImage(image);
    }

    /**
     * Screen graphics are wrapped by JGraphics.createGraphics. When AWT returns null, null is
     * passed through, so callers record the area as dirty instead.
     */
    public Graphics getGraphics()
    {
        Graphics graphics = super.getGraphics();
        if(graphics != null)
            graphics = JGraphics.createGraphics(graphics);
        return graphics;
    }

    public Rectangle calculateChildrenArea()
    {
        // Starts from the empty sentinel so the first union takes a child's bounds as they are;
        // with no visible lightweight child the result stays empty.
        Rectangle rect2 = new Rectangle(32767, 32767, -32768, -32768);
        int n = getComponentCount();
        if(n != 0)
        {
            Component components[] = getComponents();
            for(int ix = n - 1; ix >= 0; ix--)
            {
                Component component = components[ix];
                if(component != null && component.isVisible() && (component.isLightweight()))
                    rect2 = rect2.union(component.getBounds());
            }

        }
        return rect2;
    }

    /**
     * While any cursor lock is held, cursor changes are ignored.
     */
    public synchronized void setCursor(Cursor aCursor)
    {
        if(cursorLockCount == 0)
            super.setCursor(aCursor);
    }

    /**
     * Splits rect1 minus rect2 into up to four rectangles: a full-width band above the overlap,
     * bands left and right of it at its height, and a full-width band below. For rect1
     * (0,0,100,100) and rect2 (20,30,50,40) the result is (0,0,100,30), (0,30,20,40),
     * (0,70,100,30) and (70,30,30,40).
     */
    public static Vector minusRect(Rectangle rect1, Rectangle rect2)
    {
        Vector v = new Vector();
        // With no overlap or an empty rect2, a copy of rect1 is the whole remainder.
        if(!rect1.intersects(rect2) || rect2.isEmpty())
        {
            v.addElement(new Rectangle(rect1));
            return v;
        }
        // rect1 equal to rect2, or both of its corners inside rect2, leaves nothing.
        if(rect1.equals(rect2) || rect2.contains(rect1.x, rect1.y) && rect2.contains(rect1.x + rect1.width, rect1.y + rect1.height))
            return v;
        Rectangle intersection = (rect1.contains(rect2.x, rect2.y) && rect1.contains(rect2.x + rect2.width, rect2.y + rect2.height)) ? rect2 : rect1.intersection(rect2);
        int size = rect1.x + rect1.width;
        int j = rect1.y + rect1.height;
        int k = intersection.x + intersection.width;
        int l = intersection.y + intersection.height;
        int i1 = intersection.y - rect1.y;
        if(i1 > 0)
            v.addElement(new Rectangle(rect1.x, rect1.y, rect1.width, i1));
        i1 = intersection.x - rect1.x;
        if(i1 > 0)
            v.addElement(new Rectangle(rect1.x, intersection.y, i1, intersection.height));
        i1 = j - l;
        if(i1 > 0)
            v.addElement(new Rectangle(rect1.x, l, rect1.width, i1));
        i1 = size - k;
        if(i1 > 0)
            v.addElement(new Rectangle(k, intersection.y, i1, intersection.height));
        return v;
    }

    /**
     * Bounding box of all rectangles in the vector: (0,0,10,10) and (5,20,10,5) give (0,0,15,25).
     * An empty vector yields x and y of 32767 with width and height of -65535, an empty rectangle.
     */
    public Rectangle getRectanglesArea(Vector rects)
    {
        int left = 32767;
        int top = 32767;
        int right = -32768;
        int down = -32768;
        Rectangle rect = new Rectangle(left, top, (right - left) + 1, (down - top) + 1);
        for(int i = rects.size() - 1; i >= 0; i--)
        {
            rect = (Rectangle)rects.elementAt(i);
            int curright = rect.x + rect.width;
            int curdown = rect.y + rect.height;
            left = rect.x < left ? rect.x : left;
            top = rect.y < top ? rect.y : top;
            right = curright > right ? curright : right;
            down = curdown > down ? curdown : down;
        }

        return new Rectangle(left, top, right - left, down - top);
    }

    /**
     * Paints the visible lightweight children overlapping area into g, whose origin stands for
     * area.x,area.y; unlike updateComponents it ignores the image offset. Each child gets a
     * Graphics at its own origin, clipped to the overlapping part in its local coordinates, and
     * children are painted from the last index to index 0.
     */
    public void drawArea(Graphics g, Rectangle area)
    {
        int n = getComponentCount();
        if(n > 0)
        {
            Component components[] = getComponents();
            for(int i = n - 1; i >= 0; i--)
            {
                Component component = components[i];
                if(component != null && component.isVisible() && (component.isLightweight()))
                {
                    Rectangle rect1 = component.getBounds();
                    Rectangle rect = rect1.intersection(area);
                    if(rect == null || rect.isEmpty())
                        continue;
                    Graphics clip = g.create(rect1.x - area.x, rect1.y - area.y, rect1.width, rect1.height);
                    clip.setClip(rect.x - rect1.x, rect.y - rect1.y, rect.width, rect.height);
                    try
                    {
                        component.paint(clip);
                    }
                    finally
                    {
                        clip.dispose();
                    }
                }
            }

        }
    }

    /**
     * Back buffer; may be larger than imageWidth by imageHeight, and is null when there is nothing
     * to show.
     */
    private Image img;
    /**
     * Board position that the buffer's top-left corner maps to; together with imageWidth and
     * imageHeight it gives the used image area.
     */
    private int imageX;
    private int imageY;
    private int imageWidth;
    private int imageHeight;
    /**
     * Set only during the child moves in scrolls; makes repaint discard requests.
     */
    private boolean movingChildren;
    /**
     * Pending area in board coordinates, or the negative-size sentinel when nothing is pending.
     */
    private Rectangle dirtyRect;
    /**
     * Nesting depth of lockUpdate; drawing is deferred while it is positive.
     */
    private int updateLockCount;
    /**
     * Set by subclasses to have paintXorFigure called.
     */
    protected boolean hasXorFigure;
    /**
     * Scroll offset already applied to child locations.
     */
    private int offsetX;
    private int offsetY;
    protected double factor;
    private int cursorLockCount;
    /**
     * RepaintImageListener objects notified around each copy of the buffer.
     */
    private Vector repaintImageListeners;
}
