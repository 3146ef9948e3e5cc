/*
 * Lays out a Toolbar's visible children in a single row or column, as Toolbar.isVertical decides,
 * each one after the previous with a one-pixel gap and centered across the bar; separators get a
 * fixed thin strip instead. Sizes come only from preferred sizes, and names and constraints passed
 * to the add methods are ignored.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

public class ToolbarLayout implements LayoutManager {
	public static final int SPACE = Unit.convertUnitToPixel(4369);

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container target) {
    	int i, k = target.getComponentCount();
    	boolean isVertical = ((Toolbar)target).isVertical();
    	// Starts with 8 pixels across the main axis; e.g. two 24x24 buttons side by side give
    	// width 8+25+25=58 and height 24+8=32.
    	Dimension result = new Dimension(isVertical ? 0 : 8, isVertical ? 8 : 0);
    	Component c; Dimension r;
    	if (k > 0) {
    		for (i = 0; i < k; i++) {
    			if ((c = target.getComponent(i)) != null && c.isVisible()) {
    				r = c.getPreferredSize();
    				if (isVertical) {
    					result.width = Math.max(result.width, r.width + 8);
    					result.height += r.height + 1;
    				} else {
	    				result.width += r.width + 1;
	    				result.height = Math.max(result.height, r.height + 8);
    				}
    			}
    		}
    	}
        return result;
    }

    public Dimension minimumLayoutSize(Container target) {
        return preferredLayoutSize(target);
    }

    public void layoutContainer(Container target) {
    	int i, space, offset, k = target.getComponentCount();
    	if (k > 0) {
    		space = Toolbar.MARGIN;
        	boolean isVertical = ((Toolbar)target).isVertical();
            Dimension tSize = target.getSize();
	   		Component c;
	    	Rectangle r;
	    	boolean isSeparater;
	    	for (i = 0; i < k; i++) {
	    		if ((c = target.getComponent(i)) == null || !c.isVisible()) continue;
	    		c.invalidate();
				r = new Rectangle(c.getPreferredSize());
				isSeparater = c instanceof Separater;
				offset = (isVertical ? tSize.width : tSize.height) - (isVertical ? r.width : r.height);
				// Centering offset, rounded up when odd: a 24-pixel button in a 33-pixel bar gives
				// 9, so the button starts at 5.
				offset = offset % 2 == 0 ? offset / 2 : offset / 2 + 1;
				// Separators sit 3 pixels in from the bar edge, are 4 pixels thick along the bar
				// and span the cross size minus 6.
				r.x = isVertical ? isSeparater ? 3 : offset : space;
				r.y = isVertical ? space : isSeparater ? 3 : offset;
				r.width = isSeparater ? isVertical ? tSize.width - 6 : 4 : r.width;
				r.height = isSeparater ? isVertical ? 4 : tSize.height - 6 : r.height;
				// A child wider than a vertical bar is placed at the bar's right edge, and the
				// running position moves back 4 instead of advancing.
				if (isVertical && r.x + r.width > tSize.width) {
					r.x = tSize.width;
					space -= 4;
				} else space += (isVertical ? r.height : r.width) + 1;
				c.setBounds(r);
			}
		}
    }

    public String toString() { return getClass().getName(); }
}
