package guitools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * Lays out a MultiColumnList: its items through relayout, and its column scrollbar, the only
 * child, as a 16-pixel strip along the bottom.
 */
class MultiColumnListLayout implements LayoutManager {

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container parent) {
		return parent.getSize();
	}

	public Dimension minimumLayoutSize(Container parent) {
		return new Dimension(16, 16);
	}

	public void layoutContainer(Container parent) {
		Dimension d = parent.getSize();
		for (int i = 0; i < parent.getComponentCount(); i++)
			parent.getComponent(i).setBounds(0, d.height - 16, d.width, 16);
		((MultiColumnList) parent).relayout();
	}
}
