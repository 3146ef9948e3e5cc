package guitools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * Puts the "MoreBtn" component of a GTMoreButton at the right end, square at the height inside the
 * 1-pixel border.
 */
class GTMoreBtnLayout implements LayoutManager {
	Component moreButton;

	public void addLayoutComponent(String name, Component comp) {
		if ("MoreBtn".equals(name))
			moreButton = comp;
	}

	public void removeLayoutComponent(Component comp) {
		if (comp == moreButton)
			moreButton = null;
	}

	public Dimension preferredLayoutSize(Container parent) {
		return moreButton == null ? new Dimension(2, 2) : moreButton.getPreferredSize();
	}

	public Dimension minimumLayoutSize(Container parent) {
		return new Dimension(2, 2);
	}

	public void layoutContainer(Container parent) {
		if (moreButton == null)
			return;
		Dimension d = parent.getSize();
		int side = Math.min(d.width, d.height) - 2;
		moreButton.setBounds(d.width - 1 - side, 1, side, d.height - 2);
	}
}
