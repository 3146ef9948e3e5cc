package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * What makes a lightweight component "transparent" on a paint board, done for an owner component
 * that hands its calls on to it: mapping between the owner's and the board's coordinates,
 * repainting through the board's image, the order among its siblings, and the eraser (whether the
 * owner paints its background). The board is the nearest TPaintBoard or LightTPaintBoard above
 * the owner, else the first container above it that is not transparent itself.
 */
public class TPeerImpl implements TransparentPeer
{
    protected Component owner;
    /** the paint board the owner is on, set while it is added */
    protected TPaintBoard tpb = null;
    protected boolean eraser = true;

    public TPeerImpl(Component own)
    {
        owner = own;
    }

    /* ---------------- the board ---------------- */

    static boolean isBoard(Component c)
    {
        return c instanceof TPaintBoard || c instanceof LightTPaintBoard || !(c instanceof TransparentPeer);
    }

    /**
     * The nearest TPaintBoard above c, or null.
     */
    static TPaintBoard findPaintBoard(Component c)
    {
        for(Container p = c.getParent();p != null;p = p.getParent())
            if(p instanceof TPaintBoard)
                return (TPaintBoard)p;
        return null;
    }

    /**
     * Where c's top-left corner lies on its board.
     */
    static Point boardOrigin(Component c)
    {
        Point p = c.getLocation();
        for(Container a = c.getParent();a != null && !isBoard(a);a = a.getParent())
        {
            Point q = a.getLocation();
            p.translate(q.x,q.y);
        }
        return p;
    }

    /**
     * Where the inside of c (its point 0,0) lies on its board. A board itself is at 0,0.
     */
    static Point innerOrigin(Component c)
    {
        if(isBoard(c))
            return new Point(0,0);
        return boardOrigin(c);
    }

    public TPaintBoard getPaintBoard()
    {
        return findPaintBoard(owner);
    }

    public void setTPB(TPaintBoard board)
    {
        tpb = board;
    }

    /* ---------------- mapping ---------------- */

    public Point mapToBoard(int x,int y)
    {
        Point o = innerOrigin(owner);
        return new Point(x + o.x,y + o.y);
    }

    public void mapToBoard(Point point)
    {
        Point o = innerOrigin(owner);
        point.translate(o.x,o.y);
    }

    public Rectangle mapToBoard(int x,int y,int w,int h)
    {
        Point o = innerOrigin(owner);
        return new Rectangle(x + o.x,y + o.y,w,h);
    }

    public void mapToBoard(Rectangle rect)
    {
        Point o = innerOrigin(owner);
        rect.translate(o.x,o.y);
    }

    public Point mapToComp(int x,int y)
    {
        Point o = innerOrigin(owner);
        return new Point(x - o.x,y - o.y);
    }

    public void mapToComp(Point point)
    {
        Point o = innerOrigin(owner);
        point.translate(-o.x,-o.y);
    }

    public Rectangle mapToComp(int x,int y,int w,int h)
    {
        Point o = innerOrigin(owner);
        return new Rectangle(x - o.x,y - o.y,w,h);
    }

    public void mapToComp(Rectangle rect)
    {
        Point o = innerOrigin(owner);
        rect.translate(-o.x,-o.y);
    }

    public Point mapLocToBoard()
    {
        return boardOrigin(owner);
    }

    public Rectangle mapBoundsToBoard()
    {
        Point o = boardOrigin(owner);
        return new Rectangle(o.x,o.y,owner.getWidth(),owner.getHeight());
    }

    /* ---------------- painting ---------------- */

    /**
     * Repaints part of the owner; on a TPaintBoard through the board's image.
     */
    public void repaintImage(int x,int y,int w,int h)
    {
        TPaintBoard board = tpb != null ? tpb : findPaintBoard(owner);
        if(board != null)
        {
            Rectangle r = new Rectangle(x,y,w,h);
            for(Component c = owner;c != null && c != board;c = c.getParent())
                r.translate(c.getX(),c.getY());
            board.repaint(r.x,r.y,r.width,r.height);
        }
        else
            owner.repaint(x,y,w,h);
    }

    public void repaintImage()
    {
        repaintImage(0,0,owner.getWidth(),owner.getHeight());
    }

    public boolean hasEraser()
    {
        return eraser;
    }

    public void setEraser(boolean b)
    {
        eraser = b;
    }

    /* ---------------- order among the siblings (index 0 is on top) ---------------- */

    private int zIndex()
    {
        Container p = owner.getParent();
        if(p == null)
            return -1;
        Component[] cs = p.getComponents();
        for(int i = 0;i < cs.length;i++)
            if(cs[i] == owner)
                return i;
        return -1;
    }

    public void toZOrderPos(int pos)
    {
        Container p = owner.getParent();
        if(p == null)
            return;
        int n = p.getComponentCount();
        if(pos < 0)
            pos = 0;
        if(pos >= n)
            pos = n - 1;
        if(pos != zIndex())
        {
            p.setComponentZOrder(owner,pos);
            repaintImage();
        }
    }

    public void toFront()
    {
        toZOrderPos(0);
    }

    public void bringToTop()
    {
        toFront();
    }

    public void toBack()
    {
        Container p = owner.getParent();
        if(p != null)
            toZOrderPos(p.getComponentCount() - 1);
    }

    public void forward()
    {
        int i = zIndex();
        if(i > 0)
            toZOrderPos(i - 1);
    }

    public void backward()
    {
        int i = zIndex();
        if(i >= 0)
            toZOrderPos(i + 1);
    }

    public boolean isFront()
    {
        return zIndex() == 0;
    }

    public boolean isBack()
    {
        Container p = owner.getParent();
        return p == null || zIndex() == p.getComponentCount() - 1;
    }
}
