package guitools.splitterbar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

/**
 * Lays components out in rows split by draggable bars. With the default HORIZONTAL orientation
 * the rows are stacked top to bottom and a row's components run left to right; VERTICAL turns
 * both. The last row, and the last component of a row, take what space is left.
 */
public class SplitterLayout implements LayoutManager2 {
	private SplitterCell root;
	// the row that takes the next component, null when the next one starts a new row
	private SplitterCell openRow;

	public SplitterLayout() {
		this(SplitterBar.HORIZONTAL);
	}

	public SplitterLayout(int orientation) {
		root = new SplitterCell(orientation);
	}

	/**
	 * The bars the cells add to the container are placed by the cells, not added as components.
	 */
	public void addLayoutComponent(Component comp, Object constraints) {
		if (comp instanceof SplitterBarForLayout)
			return;
		SplitterConstraints c = constraints instanceof SplitterConstraints
			? (SplitterConstraints) ((SplitterConstraints) constraints).clone() : new SplitterConstraints();
		if (openRow == null)
			openRow = root.addSplitChild(c, comp, true);
		openRow.addSplitChild(c, comp, false);
		if (c.size < 0)
			openRow = null;
	}

	public void addLayoutComponent(String name, Component comp) {
		addLayoutComponent(comp, null);
	}

	public void removeLayoutComponent(Component comp) {
		if (comp instanceof SplitterBarForLayout)
			return;
		root.removeComponent(comp);
		if (openRow != null && !root.containsCell(openRow))
			openRow = null;
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		Dimension d = parent.getSize();
		resolveSizes(root);
		root.bounds.setBounds(in.left, in.top, d.width - in.left - in.right, d.height - in.top - in.bottom);
		root.layoutCells();
	}

	/**
	 * Gives each cell still sized -1 its preferred size along its parent.
	 */
	private void resolveSizes(SplitterCell parent) {
		boolean alongY = parent.getOrientation() == SplitterBar.HORIZONTAL;
		for (int i = 0; i < parent.getCellCount(); i++) {
			SplitterCell c = parent.getCell(i);
			if ((alongY ? c.bounds.height : c.bounds.width) < 0) {
				Dimension p = measure(c);
				c.setSize(alongY ? p.height : p.width);
			}
			resolveSizes(c);
		}
	}

	/**
	 * Preferred size of a cell: its component's, or its children's summed along it.
	 */
	private Dimension measure(SplitterCell cell) {
		if (cell.component instanceof SplitterBarForLayout)
			return new Dimension(cell.minimumSize, cell.minimumSize);
		if (cell.component != null)
			return cell.component.getPreferredSize();
		boolean alongY = cell.getOrientation() == SplitterBar.HORIZONTAL;
		int along = 0, across = 0;
		for (int i = 0; i < cell.getCellCount(); i++) {
			SplitterCell c = cell.getCell(i);
			Dimension p = measure(c);
			int own = alongY ? c.bounds.height : c.bounds.width;
			along += own > 0 ? own : (alongY ? p.height : p.width);
			across = Math.max(across, alongY ? p.width : p.height);
		}
		return alongY ? new Dimension(across, along) : new Dimension(along, across);
	}

	public Dimension preferredLayoutSize(Container parent) {
		Insets in = parent.getInsets();
		Dimension d = measure(root);
		return new Dimension(d.width + in.left + in.right, d.height + in.top + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		Insets in = parent.getInsets();
		return new Dimension(in.left + in.right, in.top + in.bottom);
	}

	public Dimension maximumLayoutSize(Container parent) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container parent) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container parent) {
		return 0.5f;
	}

	public void invalidateLayout(Container parent) {
	}
}
