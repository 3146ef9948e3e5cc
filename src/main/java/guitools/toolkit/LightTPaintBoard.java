/*
 * Keeps an off-screen image of the board's lightweight children and copies that image to the
 * screen, so repaints, scrolls and resizes redraw only the parts that changed. Repaint requests,
 * resize events and scroll moves all go through updateImage(int, int, int, int). It recomputes the
 * cached area, grows the image when needed, fills the changed part with the background and
 * repaints the overlapping children through updateComponents. updateImage(Graphics) then fills the
 * part of the clip outside that area and calls drawImage to copy the image to the screen. While
 * updateLockCount is above zero, requests only grow dirtyRegion, and the last unlockUpdate
 * repaints it. Child locations carry the scroll offsets: addImpl adds them, remove and removeAll
 * take them off, and scrolls moves every child by the change.
 */
package guitools.toolkit;

import com.mirevo.awt.JGraphics;
import com.mirevo.awt.JImage;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.util.Vector;

/**
 * Uses no layout manager, so children keep the locations set through addImpl and scrolls. Callers
 * must pair each lockUpdate with an unlockUpdate, and each lockCursor with a releasCursorLock.
 */
public class LightTPaintBoard extends Container {
   // Image that caches on-screen graphics
   private Image img;
   /**
    * Board-coordinate origin of the cached area; pixel (0,0) of img is drawn at this point.
    */
   private int   imageX, imageY;
   /**
    * Size of the cached area in use, which can be smaller than img itself because the image is
    * only ever replaced by a larger one.
    */
   private int   imageWidth, imageHeight;

   /**
    * While true, repaint returns at once, so the repaints caused by moving children in scrolls are
    * dropped; scrolls redraws the area itself afterwards.
    */
   private boolean scrollInProgress;

   // dirty region against Image
   private Rectangle dirtyRegion = new Rectangle(Short.MAX_VALUE, Short.MAX_VALUE, Short.MIN_VALUE, Short.MIN_VALUE);

   // lock update counter
   private int updateLockCount;

   // indicate that paintBoard has a xor figure to draw
   protected boolean hasXorFigure;

   // scroll offsets
   private int clientOffsetX, clientOffsetY;

   // zoom factor
   protected double factor = 1.0D;
   /**
    * While above zero, setCursor is ignored.
    */
   private int      cursorLockCount;
   /**
    * Notified in reverse order of addition before and after each copy of the cached image in
    * drawImage.
    */
   private Vector   repaintImageListeners = new Vector(2);

   /**
    * Every cached image is made here, so img is always wrapped in a JImage.
    */
   public Image createImage(int width, int height) {
      Image img = super.createImage(width, height);
      return new JImage(img);
   }

   // support scrolling
   protected void addImpl(Component comp, Object constraints, int index) {
      // The given location is in unscrolled client coordinates and is shifted by the current
      // offsets; for example, with offsets (-30, 0) a child at (100, 10) is placed at (70, 10).
      // remove undoes this.
      Point p = comp.getLocation();
      p.translate(clientOffsetX, clientOffsetY);
      comp.setLocation(p);
      super.addImpl(comp, constraints, index);
   }

   /**
    * Divides by the zoom factor and truncates toward zero; with factor 2, an input of 5 gives 2.
    */
   public int unzoom(int a) {
      if (factor != 1) {
         return (int)(a / factor);
      }
      return a;
   }

   public final Point unzoomPoint(int x, int y) {
      Point point = new Point(x, y);
      unzoomPoint(point);
      return point;
   }

   public final void unzoomPoint(Point point) {
   }

   /**
    * Locks nest; while any lock is held, repaint, scrolls and resize handling only record dirty
    * areas instead of painting.
    */
   public void lockUpdate() {
      updateLockCount++;
   }

   // implements scrolling
   public synchronized void scrolls(int x, int y) {
      // calculates scrolled values
      int scrolledX = x - clientOffsetX, scrolledY = y - clientOffsetY;
      // x and y are the new absolute offsets, so the delta is taken from the stored ones;
      // scrolls(-20, 0) from offset 0 moves every child 20 pixels left.
      if (scrolledX == 0 && scrolledY == 0) {
         return;
      }

      int count = getComponentCount();
      if (count > 0) {
         // suppress repaints while the children are moved
         scrollInProgress = true;
         // The lock count is raised along with scrollInProgress, so nothing redraws while children
         // are partly moved.
         updateLockCount++;
         Component[] children = getComponents();
         // move children by the scrolled distance
         for (int i = count - 1; i >= 0; i--) {
            Component child = children[i];
            if (child != null) {
               Point p = child.getLocation();
               child.setLocation(p.x + scrolledX, p.y + scrolledY);
            }
         }
         updateLockCount--;
         scrollInProgress = false;
      }

      // The offsets are stored only after the children have moved, so addImpl and remove keep
      // using the offsets that match the current child locations.
      clientOffsetX = x;
      clientOffsetY = y;

      // When unlocked, the cache is rebuilt by shifting its old pixels; when locked, the whole
      // board is marked dirty for the next unlock.
      if (updateLockCount == 0) {
         Rectangle oldRect;
         Image img1;
         Rectangle updateRect;
         Graphics g;

         updateRect = calculateImageArea();
         // dx, dy, dw and dh are how far the cached area's origin and size moved since the last
         // update; the strip rectangles below correct by them.
         int dx = updateRect.x - imageX;
         int dy = updateRect.y - imageY;
         int dw = updateRect.width - imageWidth;
         int dh = updateRect.height - imageHeight;
         imageX = updateRect.x;
         imageY = updateRect.y;
         imageWidth = updateRect.width;
         imageHeight = updateRect.height;
         if (updateRect.isEmpty()) {
            img = null;
         }
         else {
            img1 = null;
            // A new image is made when there is none or it is too small. It is also made when the
            // runtime version string sorts at or above "1.2" with the named vendor string and
            // content moves right or down. In those cases the old image becomes the copy source
            // img1 rather than being drawn onto itself.
            if (img == null || img.getWidth(this)  < imageWidth ||
                img.getHeight(this) < imageHeight || (
               System.getProperty("java.version").compareTo("1.2")    >= 0 &&
               System.getProperty("java.vendor" ). equals("Sun Microsystems Inc.") &&
               (scrolledX > 0 || scrolledY > 0))){
               img1 = img;
               img = createImage(imageWidth, imageHeight);
            }

            if (img != null) {
               g = img.getGraphics();
               try {
                  // When the move is smaller than the image, the old pixels are shifted and only
                  // the uncovered strips are repainted. A larger move makes the whole image stale,
                  // and the else branch repaints all of it.
                  if (Math.abs(scrolledX) < imageWidth && Math.abs(scrolledY) < imageHeight) {
                     // The offset is the scroll delta less the origin change; with scrolledX -20
                     // and dx 0, pixels shift 20 left and a 20-pixel strip at the right edge is
                     // left uncovered.
                     g.drawImage(img1 == null? img : img1, scrolledX - dx, scrolledY - dy, this);

                     if (scrolledX != 0) {
                        // This is the vertical strip uncovered by a horizontal move. With
                        // imageWidth 200, scrolledX -20 and dx 0, it starts at x 180 and is 20
                        // wide. Its height leaves out the horizontal strip that the scrolledY
                        // branch paints. clipRect is used here because the Graphics is new; the
                        // later strips use setClip to replace this clip.
                        oldRect = new Rectangle(scrolledX < 0? imageWidth + scrolledX + dx : 0,
                                                scrolledY <= 0? 0 : scrolledY + dy, 
                                                (scrolledX < 0? -scrolledX : scrolledX) - dx,
                                                imageHeight + (scrolledY <= 0? scrolledY : -scrolledY) + dy);
                        g.clipRect(oldRect.x, oldRect.y, oldRect.width, oldRect.height);
                        g.setColor(getBackground());
                        g.fillRect(oldRect.x, oldRect.y, oldRect.width, oldRect.height);
                        updateComponents(g, oldRect);
                     }
                     // The cached area grew wider, so the new right band is painted, stopping
                     // above any new bottom band that the dh branch fills.
                     if (dw > 0) {
                        oldRect = new Rectangle(imageWidth - dw, 0, dw, imageHeight - (dh > 0? dh : 0));
                        g.setClip(oldRect.x, oldRect.y, oldRect.width, oldRect.height);
                        g.setColor(getBackground());
                        g.fillRect(oldRect.x, oldRect.y, oldRect.width, oldRect.height);
                        updateComponents(g, oldRect);
                     }
                     if (scrolledY != 0) {
                        // This is the full-width strip uncovered by a vertical move, at the bottom
                        // when scrolling up and at the top otherwise.
                        oldRect = new Rectangle(0, scrolledY < 0? imageHeight + scrolledY + dy : 0, imageWidth, (scrolledY < 0? -scrolledY : scrolledY) - dy);
                        g.setClip(oldRect.x, oldRect.y, oldRect.width, oldRect.height);
                        g.setColor(getBackground());
                        g.fillRect(oldRect.x, oldRect.y, oldRect.width, oldRect.height);
                        updateComponents(g, oldRect);
                     }
                     if (dh > 0) {
                        // The cached area grew taller, so the new bottom band is painted across
                        // the full width.
                        oldRect = new Rectangle(0, imageHeight - dh, imageWidth, dh);
                        g.setClip(oldRect.x, oldRect.y, oldRect.width, oldRect.height);
                        g.setColor(getBackground());
                        g.fillRect(oldRect.x, oldRect.y, oldRect.width, oldRect.height);
                        updateComponents(g, oldRect);
                     }
                  }
                  else {
                     // The move was at least as large as the image, so the whole image is cleared
                     // and repainted.
                     oldRect = new Rectangle(0, 0, imageWidth, imageHeight);
                     g.clipRect(oldRect.x, oldRect.y, oldRect.width, oldRect.height);
                     g.setColor(getBackground());
                     g.fillRect(oldRect.x, oldRect.y, oldRect.width, oldRect.height);
                     updateComponents(g, oldRect);
                  }
               }
               finally {
                  g.dispose();
               }
            }
         }

         // The refreshed cache is copied to the screen, clipped to the board's size, and
         // updateImage fills the part outside the cached area.
         g = getGraphics();
         if (g != null) {
            try {
               Dimension dim = getSize();
               g.clipRect(0, 0, dim.width, dim.height);
               updateImage(g);
            }
            finally {
               g.dispose();
            }
         }
      }
      else {
         // While locked, the whole board is marked dirty, because children moved and no pixels
         // were shifted.
         Rectangle rect = getBounds();
         rect.x = 0;
         rect.y = 0;
         dirtyRegion = dirtyRegion.union(rect);
      }

      // The subclass hook runs with the applied delta after the redraw, including when the redraw
      // was deferred.
      scrolling(scrolledX, scrolledY);
   }

   /**
    * Scroll hook, empty by default.
    */
   protected void scrolling(int deltaX, int deltaY){
   }

   /**
    * Returns up to four rectangles covering refer minus exclusive. They are a full-width band
    * above the overlap, slabs left and right of it at its height, and a full-width band below it.
    * For refer (0,0,100,100) and exclusive (20,30,50,40), the result is (0,0,100,30),
    * (0,30,20,40), (0,70,100,30) and (70,30,30,40). A copy of refer is returned when the two do
    * not overlap, and an empty Vector when exclusive covers refer.
    */
   public static Vector minusRect(Rectangle refer, Rectangle exclusive){
      // find out the difference between two rectangles,
      // the resulting rectangles are returned as a Vector
      Vector result = new Vector();
      if(!refer.intersects(exclusive) || exclusive.isEmpty()){
         result.addElement(new Rectangle(refer));
      }
      else{
         if(refer.equals(exclusive) || 
            exclusive.contains(refer.x, refer.y) && exclusive.contains(refer.x + refer.width, refer.y + refer.height)){
            return result;
         }
         else{
            Rectangle merge = refer.contains(exclusive.x, exclusive.y) && refer.contains(exclusive.x + exclusive.width, exclusive.y + exclusive.height)?
               exclusive : refer.intersection(exclusive);
            int j, neww, higher;
            j = refer.x + refer.width;
            higher = refer.y + refer.height;
            neww = merge.x + merge.width;
            if((merge.y - refer.y) > 0) 
               result.addElement(new Rectangle(refer.x, refer.y, refer.width, merge.y - refer.y));
            if((merge.x - refer.x) > 0)
               result.addElement(new Rectangle(refer.x, merge.y, merge.x - refer.x, merge.height));
            if((higher - merge.y - merge.height) > 0)
               result.addElement(new Rectangle(refer.x, merge.y + merge.height, refer.width, higher - merge.y - merge.height));
            if((j - neww) > 0)
               result.addElement(new Rectangle(neww, merge.y, j - neww, merge.height));
         }
      }
      return result;
   }

   /**
    * Fills the parts of the clip outside the cached area with the background, then copies the
    * cache with drawImage. It draws nothing if there is no clip or the clip misses the cached
    * area.
    */
   protected void updateImage(Graphics g) {
      int w = imageX, h = imageY, x = imageWidth, y = imageHeight;
      Rectangle screen = new Rectangle(w, h, x, y);
      Rectangle t = g.getClipBounds();
      if(t == null || !t.intersects(screen))
         return;
      Vector vec = minusRect(t, screen);
      g.setColor(getBackground());
      for(int kk = vec.size() - 1; kk >= 0; kk--){
         t = (Rectangle)vec.elementAt(kk);
         g.fillRect(t.x, t.y, t.width, t.height);
      }
      drawImage(g);
   }

   /**
    * Refreshes the cache for a region in board coordinates. The cached area is recomputed first,
    * and an empty area drops the image. nx and ny move the region by the change of origin, so an
    * origin move from 0 to 10 turns x 50 into nx 60. Pending dirtyRegion is merged in and the
    * result is clipped to the area before painting.
    */
   protected void updateImage(int x, int y, int width, int height) {
      Rectangle screen, t, dirty, result;
      int nx, ny;
      Image old;
      Graphics g;

      screen = calculateImageArea();
      if (screen.isEmpty()) {
         img = null;
         return;
      }
      nx = x + (screen.x - imageX);
      ny = y + (screen.y - imageY);

      imageX = screen.x;
      imageY = screen.y;
      imageWidth  = screen.width;
      imageHeight = screen.height;

      dirty = screen;
      
      // A larger image is needed. The old pixels are kept only when the origin did not move;
      // otherwise dirty stays the whole area.
      if (img == null || img.getWidth(this) < imageWidth || 
          img.getHeight(this) < imageHeight) {
         old = img;
         img = createImage(imageWidth, imageHeight);

         // The old pixels are kept only when the image origin did not move, that is when nx and
         // ny equal x and y. Otherwise dirty stays the whole area and the new image is fully
         // painted.
         if (old != null && nx == x && ny == y) {
            g = img.getGraphics();
            try {
               g.drawImage(old, 0, 0, this);
            }
            finally {
               g.dispose();
            }
          
            // The pending dirty region is merged with the request, so areas recorded while locked
            // are painted in the same pass.
            result = new Rectangle(nx, ny, width, height);
            if (!dirtyRegion.isEmpty()) {
               result = dirtyRegion.union(result);
            }
            dirty = screen.intersection(result);
         }
      } else {
         // The image is big enough, so only the request plus the pending dirty region, clipped to
         // the cached area, is repainted.
         t = new Rectangle(nx, ny, width, height);
         if (!dirtyRegion.isEmpty()) {
            t = dirtyRegion.union(t);
         }
         dirty = screen.intersection(t);
      }

      // Returning here leaves dirtyRegion untouched, so its areas are still pending.
      if (img == null || dirty.isEmpty()) {
         return;
      }

      // reset dirtyRegion
      dirtyRegion.setBounds(Short.MAX_VALUE, Short.MAX_VALUE, Short.MIN_VALUE, Short.MIN_VALUE);

      // The dirty rectangle is converted to image coordinates, because the clip and
      // updateComponents work relative to img's origin.
      dirty.x -= imageX;
      dirty.y -= imageY;

      g = img.getGraphics();
      try {
         g.clipRect(dirty.x, dirty.y, dirty.width, dirty.height);
         g.setColor(getBackground());
         g.fillRect(dirty.x, dirty.y, dirty.width, dirty.height);
         updateComponents(g, dirty);
      }
      finally {
         g.dispose();
      }
   }

   /**
    * Multiplies by the zoom factor and truncates; with factor 1.5, an input of 7 gives 10.
    */
   public int zoom(int a) {
      if (factor != 1) {
         return((int)(a * factor));
      }
      return a;
   }

   public final Dimension zoomDimension(int d1, int d2) {
      Dimension dim = new Dimension(d1, d2);
      zoomDimension(dim);
      return dim;
   }

   public final void zoomDimension(Dimension dim) {
   }

   /**
    * Overridden so the background is not cleared first. The cache is refreshed when there is no
    * image, when something is pending, or when the cached area changed; then it is copied through
    * the clip.
    */
   public void update(Graphics g) {
      if(updateLockCount == 0) {
         // update image
         if(img == null || ! dirtyRegion.isEmpty()) {
            // dirtyRegion is passed as the request and is also merged inside updateImage, which
            // then resets it.
            updateImage(dirtyRegion.x, dirtyRegion.y, dirtyRegion.width, dirtyRegion.height);
         }
         else {
            Rectangle screen = calculateImageArea();
            if(imageX != screen.x || imageY != screen.y || 
               imageWidth != screen.width || imageHeight != screen.height) {
               // image area changed
               updateImage(screen.x, screen.y, screen.width, screen.height);
            }
         }
         updateImage(g);
      }
   }

   public boolean isLockingUpdate(){
      if(updateLockCount <= 0) return false;
      return true;
   }
   
   /**
    * Records a region for the next paint, update or unlock without painting it now.
    */
   public void prepareRepaintImage(Rectangle prepareRegion) {
      dirtyRegion = prepareRegion.union(dirtyRegion);
   }

   protected void processComponentEvent(ComponentEvent e) {
      // On a resize, a board with no image paints, or records as dirty, its whole size. Otherwise
      // only the grown strips are painted, whatever updateLockCount is; going from 200x100 to
      // 250x120 paints (200,0,50,100) and (0,100,250,20).
      if (e.getID() == ComponentEvent.COMPONENT_RESIZED && isShowing()) {
         Dimension dim = getSize();
         if (img == null) {
            if (updateLockCount == 0) {
               updateImage(0, 0, dim.width, dim.height);
            }
            else {
               dirtyRegion = dirtyRegion.union(new Rectangle(0, 0, dim.width, dim.height));
            }
         }
         else {
            int oldWidth  = imageWidth;
            int oldHeight = imageHeight;
            int wDiff     = dim.width  - oldWidth;
            int hDiff     = dim.height - oldHeight;

            if (wDiff > 0) {
               updateImage(oldWidth, 0, wDiff, oldHeight);
            }
            if (hDiff > 0) {
               updateImage(0, oldHeight, dim.width, hDiff);
            }
         }
      }
      // The event is always passed on, so resize listeners still receive it.
      super.processComponentEvent(e);
   }

   /**
    * A zero factor is ignored, which keeps unzoom from dividing by zero.
    */
   public void setZoomFactor(double zf) {
      if(factor != zf) {
         if(!(zf == 0.0D))
             factor = zf;
      }
   }

   public double getZoomFactor() {
      return factor;
   }

   protected void paintXorFigure(Graphics g1) {
   }

   /**
    * Prints only the lightweight children, as print does.
    */
   public void printAll(Graphics g) {
      print(g);
   }

   /**
    * Runs in this order: before-listeners, copying the cached image one to one at its origin,
    * after-listeners, paintFace, then the XOR figure. The clip narrowed for the XOR figure stays
    * on g afterwards.
    */
   protected void drawImage(Graphics g) {
      // notify listeners before drawing the image
      for(int i = repaintImageListeners.size() - 1; i >= 0; i--){
         ((RepaintImageListener)repaintImageListeners.elementAt(i)).beforeDrawImage();
      }
      if(img != null){
         g.drawImage(img, imageX, imageY, imageX + imageWidth, imageY + imageHeight, 
                     0, 0, imageWidth, imageHeight, this);
      }

      // notify listeners after drawing the image
      for (int i = repaintImageListeners.size() - 1; i >= 0; i--){
         ((RepaintImageListener)repaintImageListeners.elementAt(i)).afterDrawImage();
      }
      paintFace(g);
      // draw the figure using XOR mode
      if (hasXorFigure) {
         g.clipRect(imageX, imageY, imageWidth, imageHeight);
         paintXorFigure(g);
      }
   }

   /**
    * Returns the cache itself, which is null until the first update or when the cached area is
    * empty.
    */
   public Image getImage() {
      return img;
   }

   /**
    * Ignored while the cursor is locked; lockCursor(Cursor) sets the cursor before raising the
    * count, so its own cursor still takes effect.
    */
   public synchronized void setCursor(Cursor cur) {
      if(cursorLockCount == 0)
         super.setCursor(cur);
   }

   /**
    * After removal, the child's location is put back into unscrolled client coordinates, the
    * inverse of addImpl.
    */
   public void remove(int index){
      Component com = getComponent(index);
      Point point = com.getLocation();
      point.translate(-clientOffsetX, -clientOffsetY);
      super.remove(index);
      com.setLocation(point);
   }

   public void removeAll(){
      // Locking makes the repaints caused by setLocation only accumulate, and unlockUpdate then
      // repaints them in one pass.
      lockUpdate();
      int index = getComponentCount();
      Component com;
      Point point;
      do 
         if(index-- <= 0) break;
         else{
            com = getComponent(index);
            point = com.getLocation();
            point.translate( -clientOffsetX, -clientOffsetY);
            com.setLocation(point);
         }
      while(true);
      super.removeAll();
      unlockUpdate();
   }

   protected void paintFace(Graphics g) {
   }

   public final Dimension unzoomDimension(int d1, int d2) {
      Dimension dim = new Dimension(d1, d2);
      unzoomDimension(dim);
      return dim;
   }

   public final void unzoomDimension(Dimension dim) {
   }

   /**
    * Returns the bounding box of all the rectangles, with width and height one larger than the
    * span; (0,0,10,10) and (5,5,10,10) give (0,0,16,16). An empty Vector gives a rectangle with
    * negative size.
    */
   public Rectangle getRectanglesArea(Vector rect){
      int pt, dim, pt2;
      Rectangle current = null;
      pt = pt2 = Short.MAX_VALUE;
      int pt3, pt5, pt4;
      pt3 = pt4 = pt5 = dim = Short.MIN_VALUE;
      int i = rect.size() - 1;
      do {
         if(i < 0) break;
         current = (Rectangle)rect.elementAt(i);
         pt3 = current.x + current.width;
         pt4 = current.y + current.height;
         pt   = current.x < pt  ? current.x : pt;
         pt2 = current.y < pt2 ? current.y : pt2;
         pt5 = pt3 > pt5 ? pt3 : pt5;
         dim   = pt4 > dim   ? pt4 : dim;
         i--;
      } while(true);
      current = new Rectangle(pt, pt2, pt5 - pt + 1, dim - pt2 + 1);
      return current;
   }

   public LightTPaintBoard() {
      setLayout(null);
      // Component events are enabled so processComponentEvent sees resizes without a listener.
      enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
   }

   public void paint(Graphics g) {
      // Painting goes through a JGraphics wrapper around the given Graphics.
      g = JGraphics.createGraphics(g);
      if(updateLockCount == 0){
         Rectangle screen;
         screen = calculateImageArea();
         if (img == null || !dirtyRegion.isEmpty()) { // use dirty region
            // The cache is refreshed for the pending region; updateImage merges and resets
            // dirtyRegion.
            updateImage(dirtyRegion.x, dirtyRegion.y, dirtyRegion.width, dirtyRegion.height);
            drawImage(g);
         }
         else if(imageX != screen.x || imageY != screen.y || 
                  imageWidth != screen.width || imageHeight != screen.height) {
            // image area changed
            updateImage(screen.x, screen.y, screen.width, screen.height);
            // updateImage(g) is used here instead of drawImage, so screen areas outside the new
            // cached area get the background.
            updateImage(g);
         }
         else {
            drawImage(g);
         }
      }
      else {
         // While locked, the cache is neither updated nor copied; only the face and the XOR figure
         // are drawn.
         paintFace(g);
         // draw the figure using XOR mode
         if (hasXorFigure) {
            // clip to the image area if there is an image
            if (img != null) {
               g.clipRect(imageX, imageY, imageWidth, imageHeight);
            }
            paintXorFigure(g);
         }
      }
   }

   /**
    * Paints at once instead of scheduling, and the tm argument is not used. The request is clipped
    * to the board; while locked or hidden, or when no Graphics is available, it only grows
    * dirtyRegion.
    */
   public void repaint(long tm, int x, int y, int width, int height) {
      if (scrollInProgress) {
         return;
      }

      Rectangle rect;

      rect = getBounds();
      rect.x = 0;
      rect.y = 0;
      rect = rect.intersection(new Rectangle(x, y, width, height));
      if (rect.isEmpty()) {
         return;
      }
      if(updateLockCount == 0 && isShowing()){
         updateImage(rect.x, rect.y, rect.width, rect.height);
         
         Graphics g = getGraphics();
         if(g != null) {
            try {
               g.clipRect(rect.x, rect.y, rect.width, rect.height);
               updateImage(g);
            }
            finally {
               g.dispose();
            }
         }
         else {
            this.dirtyRegion = rect.union(dirtyRegion);
         }
      }
      else{
         this.dirtyRegion = rect.union(dirtyRegion);
      }
   }

   public final Point zoomPoint(int x, int y) {
      Point point = new Point(x, y);
      zoomPoint(point);
      return point;
   }

   public final void zoomPoint(Point point) {
   }

   /**
    * Returns the first visible TransparentPeer, in child index order, whose contains accepts the
    * point converted to that child's coordinates; this matches updateComponents, which paints
    * index 0 last so it ends on top. Returns null if none matches.
    */
   public TransparentPeer getTransparentPeerAt(int x, int y) {
      int count = getComponentCount();
      Component components[] = getComponents();
      for (int i = 0; i < count; i++) {
         Component cp = components[i];          
        if(cp != null && cp instanceof TransparentPeer && cp.isVisible()) {
            Point point = cp.getLocation();
            point.x = x - point.x;
            point.y = y - point.y;
            if (cp.contains(point))
               return (TransparentPeer)cp;
         }
      }
      return null; 
   }

   public void removeRepaintImageListener(RepaintImageListener listener){
      repaintImageListeners.removeElement(listener);
   }

   /**
    * worldRect is in image coordinates. Children are painted from the last index to the first, so
    * index 0 ends on top. Each child gets a Graphics placed at its bounds relative to the image
    * origin.
    */
   protected void updateComponents(Graphics g, Rectangle worldRect) {
      int count = getComponentCount();
      if(count > 0){
         Component[] children = getComponents();
         for(int k = count - 1; k >= 0; k--) {
            Component cp = children[k];
            if (cp != null && cp.isVisible() && cp.isLightweight()) {
               Rectangle rect = cp.getBounds();
               rect.translate( -imageX, -imageY);
               if (rect.intersects(worldRect)) {
                  Graphics cg = g.create(rect.x, rect.y, rect.width, rect.height);
                  try {
                     cp.paint(cg);
                  }
                  finally {
                     cg.dispose();
                  }
               }
            }
         }
      }
   }

   public Dimension getImageSize() {
      // img must not be null here; the result is the real image size, which can exceed imageWidth
      // and imageHeight.
      return new Dimension(img.getWidth(this), img.getHeight(this));
   }

   /**
    * Returns the board bounds at the origin, capped to the screen size and cut to the union of the
    * children. With a 3000x2000 board, a 1920x1080 screen and one child at (100,100,50,50), the
    * result is (100,100,50,50). With no children the result is empty.
    */
   public Rectangle calculateImageArea() {
      Rectangle rect;
      Dimension screenDim;

      screenDim = Unit.screenSize();
      rect = getBounds();
      rect.x = 0;
      rect.y = 0;
      rect.width  = rect.width  > screenDim.width  ? screenDim.width  : rect.width;
      rect.height = rect.height > screenDim.height ? screenDim.height : rect.height;
      return rect.intersection(calculateChildrenArea());
   }

   public Rectangle calculateChildrenArea() {
      // Starts from an empty rectangle with negative size, so the first union takes the first
      // child's bounds and no children leaves it empty.
      Rectangle result = new Rectangle(Short.MAX_VALUE, Short.MAX_VALUE, 
                                       Short.MIN_VALUE, Short.MIN_VALUE);
      int count = getComponentCount();

      if (count == 0) {
         return result;
      }

      Component[] children = getComponents();
      for (int k = count - 1; k >= 0; k--) {
         Component cp = children[k];
         if (cp != null && cp.isVisible() && cp.isLightweight()) {
            result = result.union(cp.getBounds());
         }
      }

      return result;
   }

   public Graphics getGraphics() {
      // Every Graphics from this board is wrapped in JGraphics.
      return JGraphics.createGraphics(super.getGraphics());
   }

   public int lockCursor(){
      // Raises the lock without changing the cursor.
      return ++cursorLockCount;
   }
   
   public int lockCursor(Cursor pointer){
      if(cursorLockCount == 0) 
         setCursor(pointer);
      return ++cursorLockCount;
   }

   public final Rectangle unzoomRectangle(int x, int y, int width, int height) {
      Rectangle rect = new Rectangle(x, y, width, height);
      unzoomRectangle(rect);
      return rect;
   }

   public final void unzoomRectangle(Rectangle rect) {
   }

   public void addRepaintImageListener(RepaintImageListener listener){
      repaintImageListeners.addElement(listener);
   }

   public Point getClientAreaOffsets() {
      return new Point(clientOffsetX, clientOffsetY);
   }

   public int getCursorLock(){
      return cursorLockCount;
   }

   // paints area on a component
   public void drawArea(Graphics g, Rectangle drawArea) {
      // Paints the children that overlap drawArea, given in board coordinates, into g, whose
      // origin corresponds to drawArea's corner. For drawArea (100,100,200,200) and a child at
      // (150,80,100,50), the child's Graphics is placed at (50,-20) and clipped to (0,20,100,30).
      int count = getComponentCount();
      if (count > 0) {
         Component[] children = getComponents();

         for (int k = count - 1; k >= 0; k--) {
            Component cp = children[k];
            if (cp != null && cp.isVisible() && cp.isLightweight()) {
               Rectangle cb = cp.getBounds();

               Rectangle rect = cb.intersection(drawArea);
               if (rect == null || rect.isEmpty()) {
                  continue;
               }

               Graphics cg = g.create(cb.x - drawArea.x, cb.y - drawArea.y,
                                      cb.width, cb.height);
               cg.setClip(rect.x - cb.x, rect.y - cb.y, rect.width, rect.height);
               try {
                  cp.paint(cg);
               }
               finally {
                  cg.dispose();
               }
            }
         }
      }
   }

   public int releasCursorLock(){
      // Each call releases one lock, and the last release restores the default cursor; calls at
      // zero do nothing.
      if(cursorLockCount > 0){
         cursorLockCount--;
         if(cursorLockCount == 0) 
            setCursor(Cursor.getDefaultCursor());
      }
      return cursorLockCount;
   }

   /**
    * Same as releasCursorLock(), but the last release sets the given cursor.
    */
   public int releasCursorLock(Cursor pointer) {
      if(cursorLockCount > 0){
         cursorLockCount--;
         if(cursorLockCount == 0)
            setCursor(pointer);
      }
      return cursorLockCount;
   }

   public Point getImageOffsets() {
      return new Point(imageX, imageY);
   }

   public Graphics getImageGraphic() {
      // Returns a new Graphics on each call, which the caller must dispose.
      return img != null ? img.getGraphics() : null;
   }

   /**
    * Paints children relative to the cached image origin, not the printed area.
    */
   public void print(Graphics g1) {
      // print all lightweight components
      updateComponents(g1, calculateChildrenArea());
   }

   public void unlockUpdate() {
      // Calls while unlocked are ignored; the last unlock repaints the pending region, which
      // repaint paints at once.
      if(updateLockCount <= 0) return;
      --updateLockCount; 
      if((updateLockCount == 0) && (!dirtyRegion.isEmpty())) {
         repaint(dirtyRegion.x, dirtyRegion.y, dirtyRegion.width, dirtyRegion.height);
      }
   }

   public void unlockUpdate(Rectangle dirty){
      if(updateLockCount <= 0) return;
      // On the outermost unlock, the given rectangle replaces the pending region, so what was
      // recorded while locked is dropped; at inner levels the rectangle is ignored.
      if(updateLockCount == 1) {
         dirtyRegion.setBounds(dirty);
      }
      unlockUpdate();
   }

   public final Rectangle zoomRectangle(int x, int y, int width, int height) {
      Rectangle rect = new Rectangle(x, y, width, height);
      zoomRectangle(rect);
      return rect;
   }

   public final void zoomRectangle(Rectangle rect) {
   }
}
