package toolkit.db.sql;

import java.util.Vector;

/**
 * A node of a tree built by the parser: its children in order and its parent.
 */
public class TKTreeNode {
	public Vector children = new Vector();
	public TKTreeNode parent = null;

	public void addChild(TKTreeNode child) {
		children.addElement(child);
		child.parent = this;
	}

	/**
	 * The nodes from the root down to this one, joined by "->".
	 */
	public String toPathString() {
		if (parent == null)
			return "#" + toString();
		return parent.toPathString() + "->" + toString();
	}
}
