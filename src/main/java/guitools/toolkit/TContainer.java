package guitools.toolkit;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A lightweight container drawn on a paint board, with its lightweight children. Its background
 * is painted by whoever paints it, when the eraser is on.
 */
public class TContainer extends Container implements TransparentPeer
{
    /** whether the container's background is painted */
    protected boolean eraser = true;
    /** the paint board the container is on, while it is added */
    protected TPaintBoard tpb = null;
    private TPeerImpl impl = new TPeerImpl(this);

    public boolean hasEraser()
    {
        return eraser;
    }

    public void setEraser(boolean b)
    {
        eraser = b;
    }

    public Rectangle mapBoundsToBoard()
    {
        return impl.mapBoundsToBoard();
    }

    /**
     * A point of this container in the board's coordinates.
     */
    public Point mapToBoard(int x,int y)
    {
        return impl.mapToBoard(x,y);
    }

    /**
     * Turns a point in the board's coordinates into this container's.
     */
    public void mapToComp(Point point)
    {
        impl.mapToComp(point);
    }

    /**
     * Turns a rectangle in the board's coordinates into this container's.
     */
    public void mapToComp(Rectangle rect)
    {
        impl.mapToComp(rect);
    }

    /**
     * Repaints part of the container; on a TPaintBoard through the board's image.
     */
    public void repaintImage(int x,int y,int w,int h)
    {
        impl.setTPB(tpb);
        impl.repaintImage(x,y,w,h);
    }

    public void addNotify()
    {
        tpb = TPeerImpl.findPaintBoard(this);
        super.addNotify();
    }

    public void removeNotify()
    {
        super.removeNotify();
        tpb = null;
    }
}
