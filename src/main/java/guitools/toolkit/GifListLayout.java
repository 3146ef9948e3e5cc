/*
 * Stacks the list's visible children top to bottom, each at its own preferred height and stretched
 * to the list's inner width. The size it asks for is the list's own preferred size, not a total of
 * the children.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * Puts the items of a GifList one under the other, each as wide as the list, inside a margin of
 * GifList.MARGIN / 2.
 */
class GifListLayout implements LayoutManager
{
    public void addLayoutComponent(String name,Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
    }

    public Dimension preferredLayoutSize(Container parent)
    {
        return parent.getPreferredSize();
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return parent.getPreferredSize();
    }

    public void layoutContainer(Container parent)
    {
        int m = GifList.MARGIN / 2;
        Dimension d = parent.getSize();
        int y = m;
        int n = parent.getComponentCount();
        for(int i = 0;i < n;i++)
        {
            Component c = parent.getComponent(i);
            // Null or hidden children are skipped and take no space, so the next visible child
            // moves up into their place.
            if(c == null || !c.isVisible())
                continue;
            int h = c.getPreferredSize().height;
            // If MARGIN were 10, m is 5, so in a list 200 wide each child goes at x 5 with width
            // 190.
            c.setBounds(m,y,d.width - 2 * m,h);
            y += h;
        }
    }
}
