/*
 * Lays out a CompHolder by giving every child the same bounds: the holder's area less its margins.
 * The children therefore overlap, and visibility decides which one shows. The size queries just
 * report the holder's current size.
 */
package guitools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

////////////////////////////////////////////////////////////////////////////
//                              CompHolderLayoutManager                   //
////////////////////////////////////////////////////////////////////////////
class CompHolderLayoutManager implements LayoutManager {
    public Dimension minimumLayoutSize(Container target) {
	return target.getSize();
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container target) {
	return target.getSize();
    }

    public void layoutContainer(Container target) {
	Component[] comp = target.getComponents();
	Dimension d = target.getSize();
	int hMargin = ((CompHolder)target).hMargin;
	int vMargin = ((CompHolder)target).vMargin;
	for (int i = comp.length -1 ; i >= 0; --i) {
	    // A 100-pixel holder with margin 2 gives a child at x 2 that is 97 wide. Validating right
	    // away lets the child lay out its own contents at once.
	    comp[i].setBounds(hMargin, vMargin, d.width - hMargin *2 + 1, d.height - vMargin * 2 + 1);
	    comp[i].invalidate();
	    comp[i].validate();
	}
    }

    public void addLayoutComponent(String name, Component comp) {
    }
}
