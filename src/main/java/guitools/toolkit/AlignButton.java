/*
 * Draws a small raised button whose four short lines picture the current alignment, and moves to
 * the next alignment on each mouse press. The one int field is the whole state: setAlign stores
 * and repaints without telling anyone, while a press goes through setAlign and then informs the
 * single listener.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * The button of a ParagraphRuler that shows and chooses the paragraph alignment (0 left,
 * 1 centre, 2 right, 3 justified). Each click moves to the next one and tells the listener.
 */
public class AlignButton extends Component
{
    private int align = 0;
    private AlignListener listener = null;

    public AlignButton()
    {
        // Enabling mouse events makes processMouseEvent receive presses even when no MouseListener
        // is registered.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public int getAlign()
    {
        return align;
    }

    public void setAlign(int a)
    {
        align = a;
        repaint();
    }

    public void setAlignListener(AlignListener l)
    {
        listener = l;
    }

    protected void processMouseEvent(MouseEvent e)
    {
        if(e.getID() == MouseEvent.MOUSE_PRESSED && isEnabled())
        {
            // Wraps after justified, so 3 becomes (3 + 1) % 4 = 0 (left); the listener hears the
            // new value, read after setAlign.
            setAlign((align + 1) % 4);
            if(listener != null)
                listener.alignChanged(align);
        }
        // Passing the event on keeps any registered mouse listeners working.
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
        int left = 3;
        int right = w - 3;
        int full = right - left;
        // Up to four lines start at y = 3, spaced (h - 4) / 4 or 2 when that is too small; with h
        // = 23 the step is 4, giving y = 3, 7, 11, 15, and lines stop before y reaches h - 2.
        for(int i = 0,y = 3;i < 4 && y < h - 2;i++,y += (h - 4) / 4 > 1 ? (h - 4) / 4 : 2)
        {
            // Odd lines are two thirds long except when justified; e.g. full = 18 gives 12.
            int len = (align == 3 || i % 2 == 0) ? full : full * 2 / 3;
            // Centred lines start half the spare width in, e.g. 3 + (18 - 12) / 2 = 6; right lines
            // end at the right margin.
            int x = align == 1 ? left + (full - len) / 2 : align == 2 ? right - len : left;
            g.drawLine(x,y,x + len,y);
        }
    }
}
