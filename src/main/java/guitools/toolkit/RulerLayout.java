/*
 * Sets where each ordinary cursor sits across a Ruler after a resize: it fills the whole of its
 * half, which starts at 0 or at the middle as its attachment says. Tab cursors are not touched
 * here.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

/**
 * Keeps the cursors of a Ruler on their half when the ruler is resized; where they are along the
 * ruler is left alone.
 */
public class RulerLayout implements LayoutManager
{
    public void addLayoutComponent(String name,Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
    }

    public Dimension preferredLayoutSize(Container parent)
    {
        // The ruler's preferred size is just its current size.
        return parent.getSize();
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return new Dimension(0,0);
    }

    public void layoutContainer(Container parent)
    {
        // The cast means this layout works only on a Ruler; any other container throws
        // ClassCastException.
        Ruler ruler = (Ruler)parent;
        Dimension d = ruler.getSize();
        boolean horizontal = ruler.getOrientation() == Ruler.HORIZONTAL;
        // For a horizontal ruler 21 high, half is 10, so an attachment-1 cursor gets y 10 and
        // height 10.
        int half = (horizontal ? d.height : d.width) / 2;
        Component[] cs = ruler.getComponents();
        for(int i = 0;i < cs.length;i++)
        {
            // Tab stops keep the bounds that TabRuler.createTabCursor gave them.
            if(!(cs[i] instanceof RulerCursor) || cs[i] instanceof TabCursor)
                continue;
            RulerCursor c = (RulerCursor)cs[i];
            Rectangle r = c.getBounds();
            int start = c.getAttachment() == 0 ? 0 : half;
            if(horizontal)
                c.setBounds(r.x,start,r.width,half);
            else
                c.setBounds(start,r.y,half,r.height);
        }
    }
}
