/*
 * Moves the tab type on by one at each mouse press while enabled, repaints, and copies the new
 * type into the linked ruler's tab field. TabRuler.createTabCursor reads that field for the next
 * stop. The paint draws a raised bevel and a glyph whose foot shows the type.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * The button of a ParagraphRuler that chooses the type of the next tab stop (0 left, 1 centre,
 * 2 right, 3 decimal). Each click moves to the next type and tells the tab ruler.
 */
public class TabButton extends Component
{
    private int status = 0;
    private TabRuler tabListener = null;

    public TabButton()
    {
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int s)
    {
        // setStatus only repaints. A type set here from code does not reach the ruler until the
        // next press copies it over.
        status = s;
        repaint();
    }

    public void setTabListener(TabRuler ruler)
    {
        tabListener = ruler;
    }

    protected void processMouseEvent(MouseEvent e)
    {
        if(e.getID() == MouseEvent.MOUSE_PRESSED && isEnabled())
        {
            // The modulo wraps type 3 back to 0.
            setStatus((status + 1) % 4);
            if(tabListener != null)
                tabListener.tab = status;
        }
        // The event is still passed on, so mouse listeners on the button see the press as well.
        super.processMouseEvent(e);
    }

    public void paint(Graphics g)
    {
        Dimension d = getSize();
        int w = d.width - 1;
        int h = d.height - 1;
        g.setColor(Color.lightGray);
        g.fillRect(0,0,w,h);
        g.setColor(Color.white);
        g.drawLine(0,0,w,0);
        g.drawLine(0,0,0,h);
        g.setColor(Color.gray);
        g.drawLine(w,0,w,h);
        g.drawLine(0,h,w,h);
        g.setColor(Color.black);
        int cx = w / 2;
        int top = h / 4;
        int bot = h - h / 4;
        int half = w / 4;
        g.drawLine(cx,top,cx,bot);
        // Type 0 has its foot to the right of the stem and type 2 to the left. Types 1 and 3 have
        // a foot on both sides, and type 3 adds a dot. For width 19, cx is 9 and each foot is 4
        // long.
        switch(status)
        {
        case 0:
            g.drawLine(cx,bot,cx + half,bot);
            break;
        case 2:
            g.drawLine(cx - half,bot,cx,bot);
            break;
        default:
            g.drawLine(cx - half,bot,cx + half,bot);
            if(status == 3)
                g.fillRect(cx + 2,(top + bot) / 2,2,2);
        }
    }
}
