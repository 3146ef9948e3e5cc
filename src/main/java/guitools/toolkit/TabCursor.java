/*
 * Draws a tab stop as a double bar at its hot point with a foot that shows the alignment, and
 * reports its place along the ruler by that hot point.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * A tab stop on a TabRuler: 0 left, 1 centre, 2 right, 3 decimal. Its hot point is where the tab
 * aligns the text.
 */
public class TabCursor extends RulerCursor
{
    private int type;

    public TabCursor(int type)
    {
        this.type = type;
        // Attachment 1 puts it on the lower half of the ruler.
        setAttachment(1);
    }

    /**
     * The hot point comes from the type and the current width, not from the inherited hotPoint
     * field. With width 8 it is 1 for left, 6 for right, and 4 for centre and decimal.
     */
    public int getHotPoint()
    {
        int w = getSize().width;
        switch(type)
        {
        case 0:
            return 1;
        case 2:
            return w - 2;
        default:
            return w / 2;
        }
    }

    /**
     * The position is always taken along x, even on a vertical ruler.
     */
    public int getPosition()
    {
        return getLocation().x + getHotPoint();
    }

    public void paint(Graphics g)
    {
        Dimension d = getSize();
        int w = d.width - 1;
        int h = d.height - 1;
        int hp = getHotPoint();
        g.setColor(Color.black);
        g.drawLine(hp,0,hp,h);
        g.drawLine(hp + 1,0,hp + 1,h);
        switch(type)
        {
        case 0:
            g.drawLine(hp,h,w,h);
            break;
        case 2:
            g.drawLine(0,h,hp + 1,h);
            break;
        default:
            g.drawLine(0,h,w,h);
            // The decimal dot sits at the right end, halfway down.
            if(type == 3)
                g.fillRect(w - 1,h / 2 - 1,2,2);
        }
    }
}
