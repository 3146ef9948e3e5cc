package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

/**
 * A marker on a Ruler, dragged along it. It sits on one half of the ruler (its attachment: 0 the
 * top or left half, 1 the bottom or right half) and points to the middle. Its position is the
 * place of its hot point along the ruler.
 */
public class RulerCursor extends Component
{
    private int attachment = 0;
    /** offset of the hot point along the ruler; negative for the middle of the cursor */
    protected int hotPoint = -1;

    public int getAttachment()
    {
        return attachment;
    }

    public void setAttachment(int a)
    {
        attachment = a;
    }

    public int getHotPoint()
    {
        return hotPoint;
    }

    boolean isHorizontal()
    {
        Component p = getParent();
        return !(p instanceof Ruler) || ((Ruler)p).getOrientation() == Ruler.HORIZONTAL;
    }

    /**
     * Where the hot point is along the ruler.
     */
    public int getPosition()
    {
        Point p = getLocation();
        Dimension d = getSize();
        if(isHorizontal())
            return p.x + (hotPoint < 0 ? d.width / 2 : hotPoint);
        return p.y + (hotPoint < 0 ? d.height / 2 : hotPoint);
    }

    /**
     * A triangle pointing from its half to the middle of the ruler.
     */
    public void paint(Graphics g)
    {
        Dimension d = getSize();
        int w = d.width - 1;
        int h = d.height - 1;
        int[] xs;
        int[] ys;
        if(isHorizontal())
        {
            xs = new int[] {0,w,w / 2};
            ys = attachment == 0 ? new int[] {0,0,h} : new int[] {h,h,0};
        }
        else
        {
            ys = new int[] {0,h,h / 2};
            xs = attachment == 0 ? new int[] {0,0,w} : new int[] {w,w,0};
        }
        g.setColor(Color.gray);
        g.fillPolygon(xs,ys,3);
        g.setColor(Color.black);
        g.drawPolygon(xs,ys,3);
    }
}
