/*
 * Draws an etched groove across the middle of its box: a shadow line, then a highlight line one
 * pixel further on.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;

/**
 * An etched line between groups of toolbar buttons; horizontal or vertical as given.
 */
public class Separater extends Component
{
    private boolean horizontal;

    public Separater(boolean isHorizontal)
    {
        horizontal = isHorizontal;
    }

    public Dimension getPreferredSize()
    {
        return new Dimension(4,4);
    }

    public void paint(Graphics g)
    {
        Dimension d = getSize();
        // The longer side decides the direction. The constructor's flag counts only when the box
        // is square, as at the 4 by 4 preferred size.
        boolean h = d.width != d.height ? d.width > d.height : horizontal;
        if(h)
        {
            // With height 4, y is 1, so the two lines fall on rows 1 and 2, around the middle.
            int y = d.height / 2 - 1;
            g.setColor(SystemColor.controlShadow);
            g.drawLine(0,y,d.width - 1,y);
            g.setColor(SystemColor.controlLtHighlight);
            g.drawLine(0,y + 1,d.width - 1,y + 1);
        }
        else
        {
            int x = d.width / 2 - 1;
            g.setColor(SystemColor.controlShadow);
            g.drawLine(x,0,x,d.height - 1);
            g.setColor(SystemColor.controlLtHighlight);
            g.drawLine(x + 1,0,x + 1,d.height - 1);
        }
    }
}
