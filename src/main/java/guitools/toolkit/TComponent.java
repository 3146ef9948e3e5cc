package guitools.toolkit;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A lightweight component drawn on a paint board. Painted as a figure: the interior (the
 * background, when the eraser is on) and then the shape, which by default is the component's own
 * paint.
 */
public class TComponent extends Component implements TransparentPeer,FigurePeer
{
    /** whether the component paints its background */
    protected boolean eraser = true;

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
        Point o = TPeerImpl.boardOrigin(this);
        return new Rectangle(o.x,o.y,getWidth(),getHeight());
    }

    public void paintInterior(Graphics g)
    {
        if(eraser)
        {
            Dimension d = getSize();
            g.setColor(getBackground());
            g.fillRect(0,0,d.width,d.height);
        }
    }

    public void paintShape(Graphics g)
    {
        paint(g);
    }

    public void toFront()
    {
        new TPeerImpl(this).toFront();
    }
}
