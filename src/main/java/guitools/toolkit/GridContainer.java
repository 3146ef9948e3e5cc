/*
 * Adds grid snapping and grid drawing to a GuidelineContainer, reading the grid spacing, the snap
 * flag and the visible flag from the EditablePaintBoard held in tpb. Points round to the nearest
 * grid multiple and then step back one pixel, which puts them on the dots paintGrid draws. Sizes
 * and rectangles are aligned the same way through alignSize and alignRect. When tpb is null or
 * snapping is off, the align methods leave their arguments unchanged. The container registers with
 * the board in addNotify and unregisters in removeNotify.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class GridContainer extends GuidelineContainer implements Grid {

    public GridContainer() {
    }

    /**
     * Stretch bounds to grid.
     */
    public void alignChildrenBounds() {
      // Returns early unless snapping is on; otherwise each child's bounds are snapped in place
      // through alignRect.
      EditablePaintBoard tpb = (EditablePaintBoard)this.tpb;
      if (tpb == null || !tpb.gridSnap)
        return;

      int count = getComponentCount();
      Component cmps[] = getComponents();

      for (int i = count - 1; i >= 0; --i) {
        Component c = cmps[i];
        Rectangle bounds = c.getBounds();

        alignRect(bounds);

        c.setBounds(bounds);
      }
    }

    public boolean isVisibleGrid() {
      if (tpb == null)
        return false;
      return ((EditablePaintBoard)tpb).visibleGrid;
    }

    public Point alignPoint(int x, int y) {
        Point point = new Point(x, y);
        alignPoint(point);
        return point;
    }

    public void paintGrid(Graphics g) {
      EditablePaintBoard tpb = (EditablePaintBoard)this.tpb;
      if (tpb == null || !tpb.visibleGrid)
        return;

      /*
       * top left - lower right point
       */
      Rectangle clip = g.getClipBounds();

      // Width and height become the right and bottom coordinates, and x and y move to the next
      // grid multiple minus one; with grid 10 and a clip at x = 23 of width 40, right is 63 and x
      // becomes 29.
      clip.width += clip.x;
      clip.height += clip.y;
      clip.x += tpb.grid - (clip.x % tpb.grid) - 1;
      clip.y += tpb.grid - (clip.y % tpb.grid) - 1;

      /*
       * aligned lower right point
       */
      clip.width -= clip.width % tpb.grid;
      // Right and bottom are rounded down to grid multiples, so with the loop's <= test the dots
      // in the example fall at 29, 39, 49 and 59.
      clip.height -= clip.height % tpb.grid;

      /*
       * draw points
       * y offset points rows
       * x offset points single cols
       */
      g.setColor(new Color(180));
      for (int y = clip.y, height = clip.height; y <= height;
           y += tpb.grid) {
        for (int x = clip.x, width = clip.width; x <= width;
             x += tpb.grid) {
          // A zero-length line draws a single pixel for each grid point.
          g.drawLine(x, y, x, y);
        }
      }
    }

    public boolean isSnapGrid() {
      if (tpb == null)
        return false;
      return ((EditablePaintBoard)tpb).gridSnap;
    }

    /*
    * Before align the point is the left top corner of an object.
    * The width and height are computed in the alignSize method.
    *
    */
   public void alignPoint(Point a) {
     EditablePaintBoard tpb = (EditablePaintBoard)this.tpb;
     if (tpb == null || !tpb.gridSnap)
       return;

     // Each coordinate rounds to the nearest grid multiple, down when the remainder is below half
     // the grid and up otherwise, and a coordinate of zero stays at zero. With grid 10, x = 14
     // becomes 10 and x = 16 becomes 20.
     int half = tpb.grid >> 1;

     int mod = a.x % tpb.grid;
     a.x += (a.x == 0)
         ? 0
         : (mod < half)
         ? -mod
         : tpb.grid - mod;

     mod = a.y % tpb.grid;
     a.y += (a.y == 0)
         ? 0
         : (mod < half)
         ? -mod
         : tpb.grid - mod;

     // Positive results are then shifted back one pixel, so 10 becomes 9 and 20 becomes 19, which
     // matches the dot positions of paintGrid.
     a.x -= a.x > 0 ? 1: 0;
     a.y -= a.y > 0 ? 1: 0;
   }

    /**
     * tpb must already hold an EditablePaintBoard when the container is added, because this cast
     * has no null check.
     */
    public void addNotify() {
        super.addNotify();
        ((EditablePaintBoard)tpb).attachContainer(this);
    }

    /*
    * Aligns a width and height to the grid.
    *
    */
   public Dimension alignSize(int w, int h) {
     Dimension dim = new Dimension(w, h);
     alignSize(dim);

     return dim;
   }

   public void alignSize(Dimension size) {
     EditablePaintBoard tpb = (EditablePaintBoard)this.tpb;
     if (tpb == null || !tpb.gridSnap)
       return;

     // A remainder below half rounds down to a grid multiple plus one; any other remainder rounds
     // up to the next multiple minus one. With grid 10, widths 30 and 34 become 31 and 36 becomes
     // 39.
     int half = tpb.grid >> 1;

     int mod = size.width % tpb.grid;
     size.width += (mod < half)
         ? -(mod - 1)
         : tpb.grid - mod - 1;

     mod = size.height % tpb.grid;
     size.height += (mod < half)
         ? -(mod - 1)
         : tpb.grid - mod - 1;
   }

   public Rectangle alignRect(int x, int y, int w, int h) {
     Rectangle rect = new Rectangle(x, y, w, h);
     alignRect(rect);

     return rect;
   }

   /**
    * The point and the size are aligned separately and then written back into the same rectangle.
    */
   public void alignRect(Rectangle rect) {
     Point point = alignPoint(rect.x, rect.y);
     Dimension size = alignSize(rect.width, rect.height);

     rect.setBounds(point.x, point.y, size.width, size.height);
   }

   /**
    * The container leaves the board before its own peer is released.
    */
   public void removeNotify() {
       ((EditablePaintBoard)tpb).detachContainer(this);
       super.removeNotify();
   }
}
