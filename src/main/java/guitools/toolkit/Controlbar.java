package guitools.toolkit;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;

/**
 * A lightweight bar of controls with a raised border and a grip on its leading edge: the left
 * one for a bar attached at the top or bottom (0, 2), the top one for a bar at the left or right.
 */
public class Controlbar extends Container
{
    protected int direction;

    public Controlbar(int direction)
    {
        this.direction = direction;
    }

    public void paint(Graphics g)
    {
        Dimension d = getSize();
        if(d.width > 0 && d.height > 0)
        {
            int w = d.width - 1;
            int h = d.height - 1;
            g.setColor(SystemColor.control);
            g.fillRect(0,0,d.width,d.height);
            g.setColor(SystemColor.controlLtHighlight);
            g.drawLine(0,0,w,0);
            g.drawLine(0,0,0,h);
            g.setColor(SystemColor.controlShadow);
            g.drawLine(w,0,w,h);
            g.drawLine(0,h,w,h);
            boolean vertical = direction == 1 || direction == 3;
            for(int i = 0;i < 2;i++)
            {
                int o = 2 + i * 3;
                g.setColor(SystemColor.controlLtHighlight);
                if(vertical)
                    g.drawLine(3,o,w - 3,o);
                else
                    g.drawLine(o,3,o,h - 3);
                g.setColor(SystemColor.controlShadow);
                if(vertical)
                    g.drawLine(3,o + 1,w - 3,o + 1);
                else
                    g.drawLine(o + 1,3,o + 1,h - 3);
            }
        }
        super.paint(g);
    }
}
