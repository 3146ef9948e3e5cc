package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * The first-line indent marker of a ParagraphRuler: a pentagon pointing down from the top.
 * Its mouse events go to the ruler it is added to, which does the dragging.
 */
public class FirstLineIndent extends Component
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

    public void paint(Graphics g)
    {
        Dimension d = getSize();
        int w = d.width - 1;
        int h = d.height - 1;
        int[] xs = {0,w,w,w / 2,0};
        int[] ys = {0,0,h / 2,h,h / 2};
        g.setColor(Color.lightGray);
        g.fillPolygon(xs,ys,5);
        g.setColor(Color.black);
        g.drawPolygon(xs,ys,5);
    }
}
