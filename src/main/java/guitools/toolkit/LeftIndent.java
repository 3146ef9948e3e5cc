package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * The left indent marker of a ParagraphRuler: a pentagon pointing up, over a box. Dragging the
 * box moves the first-line indent along (see isUnionMotion).
 * Its mouse events go to the ruler it is added to, which does the dragging.
 */
public class LeftIndent extends Component
{
    public void addNotify()
    {
        super.addNotify();
        Container p = getParent();
        if(p instanceof MouseListener)
            addMouseListener((MouseListener)p);
        if(p instanceof MouseMotionListener)
            addMouseMotionListener((MouseMotionListener)p);
    }

    public void removeNotify()
    {
        Container p = getParent();
        if(p instanceof MouseListener)
            removeMouseListener((MouseListener)p);
        if(p instanceof MouseMotionListener)
            removeMouseMotionListener((MouseMotionListener)p);
        super.removeNotify();
    }

    private int pentagonHeight()
    {
        Dimension d = getSize();
        return d.width < d.height ? d.width : d.height / 2;
    }

    /**
     * Whether a press at x, y (on the box) should move the first-line indent too.
     */
    public boolean isUnionMotion(int x,int y)
    {
        return y >= pentagonHeight();
    }

    public void paint(Graphics g)
    {
        Dimension d = getSize();
        int w = d.width - 1;
        int h = d.height - 1;
        int top = pentagonHeight();
        int[] xs = {w / 2,w,w,0,0};
        int[] ys = {0,top / 2,top,top,top / 2};
        g.setColor(Color.lightGray);
        g.fillPolygon(xs,ys,5);
        g.fillRect(0,top,w,h - top);
        g.setColor(Color.black);
        g.drawPolygon(xs,ys,5);
        g.drawRect(0,top,w,h - top);
    }
}
