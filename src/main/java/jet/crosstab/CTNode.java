package jet.crosstab;

import guitools.toolkit.IntStack;

import java.util.Stack;
import java.util.Vector;

import jet.util.Counter;
import jet.util.DbValueable;
import jet.util.IntKeyHashtable;
import jet.util.LongKeyHashtable;

/**
 * One node of a crosstab header tree. The root has no key; every other node holds one key value,
 * and its layer is the number of keys on the path from the root, so the root is layer 0.
 */
public class CTNode {
	
	 Vector children;

	 CTNode parent;
	 DbValueable key;
	 
	 /**
	  * Count of all nodes below this one. Only updateNumOfDescent sets it, and it reads each
	  * child's count, so children must be updated before their parent.
	  */
	 int numOfDescent = 0;
	
	CTHdrDef hdrDef;

	public Object getTotalDesc(){
		return hdrDef.getTotalDesc();
	}

	/**
	 * @return the number of nodes in this subtree, this node included
	 */
	public final int getNumOfNodes() {
		return numOfDescent + 1;
	}

	/* while calling addKey accounts this hdrDef is the
	 * hdrDef of the child key. here when we return the parent
	 * we set the hdrDef the next key of the child. so we keep one
	 * more hdrDef than keys each node. the last is used for adding
	 * next level node when the node is not leaf node.
	 */
	public CTNode addKey(DbValueable key, CTHdrDef hdrDef) {
		if (children == null)
			children = new Vector();
		// containsKey leaves searchIndex at the matching child or at the slot that keeps the
		// order. An existing key therefore returns the same node, and a new one is inserted in
		// place.
		if (!containsKey(key)) {
			children.insertElementAt(new CTNode(key, hdrDef, this), searchIndex);
		}
		return (CTNode) children.elementAt(searchIndex);
	}

	/**
	 * containsKey writes this and the caller reads it right after; any call in between changes it.
	 */
	private int searchIndex;

	private boolean containsKey(DbValueable key) {

		searchIndex = 0;

		if (children.size() == 0)
			return false;

		int order = hdrDef.getOrder();
		if (order == CTHdrDef.NORMAL) {
			// unordered: linear search, a missing key goes to the end
			for (int n = children.size(); searchIndex < n; searchIndex++) {
				if ((childAt(searchIndex)).key.compareTo(key) == 0) {
					return true;
				}
			}
			return false;
		}

		int loIndex = 0;
		int hiIndex = children.size() - 1;
		int cmp;
		while (true) {
			searchIndex = (loIndex + hiIndex) / 2;
			cmp = key.compareTo(childAt(searchIndex).key);
			if (cmp == 0)
				return true;

			// ASCEND keeps children ascending by key and DESCEND descending. The test matches
			// compareTo results of exactly -1 and 1.
			if ((order == CTHdrDef.ASCEND && cmp == -1)
				|| (order == CTHdrDef.DESCEND && cmp == 1)) {
				hiIndex = searchIndex - 1;
			} else {
				loIndex = searchIndex + 1;
			}

			if (loIndex > hiIndex) {
				/* modify index of child to insert before */
				searchIndex = loIndex;
				return false;
			}
		}
	}

	public String toString() {
		DbValueable[] keys = getKeys();
		StringBuffer buf = new StringBuffer("Root");
		for (int i = 0; i < keys.length; i++) {
			if (i > 0)
				buf.append(',');
			buf.append(keys[i]);
		}
		return buf.toString();
	}

	/**
	 * Stores key.clone(), not the caller's instance; the root passes a null key.
	 */
	public CTNode(DbValueable key, CTHdrDef hdrDef, CTNode parent) {
		if (key != null)
			this.key = (DbValueable) key.clone();
		this.hdrDef = hdrDef;
		this.parent = parent;
	}

	public final CTNode childAt(int index) {
		return (CTNode) children.elementAt(index);
	}

	private int[] coord;

	/**
	 * Each entry is the position of the next path node among its parent's children. Like path and
	 * keys, it is cached on first call and never cleared, so read it only after all keys are
	 * added.
	 */
	public int[] getCoord() {
		if (coord == null) {
			Vector path = getPath();
			int layer = path.size() - 1;
			coord = new int[layer];
			for (int i = 0; i < layer; i++) {
				coord[i] =
					((CTNode) path.elementAt(i)).indexOf((CTNode) path.elementAt(i + 1));
			}
		}
		return coord;
	}
	public final int getChildrenSize() {
		return children == null ? 0 : children.size();
	}

	/**
	 * Finds the child by key, not by identity, and throws RuntimeException when no child has that
	 * key.
	 */
	public int indexOf(CTNode node) {
		if (containsKey(node.key)) {
			return searchIndex;
		} else {
			throw new RuntimeException();
		}
	}

	public final int getNumOfDescent() {
		return numOfDescent;
	}

	void updateNumOfDescent() {
		numOfDescent = 0;
		if (children == null)
			return;
		for (int i = 0; i < children.size(); i++) {
			numOfDescent += childAt(i).getNumOfNodes();
		}
	}

	public final boolean isLeaf() {
		// The root is never a leaf, even with no children.
		return getLayer() > 0 && (children == null || children.size() == 0);
	}

	private Vector path;
	/**
	 * return a path from ROOT to this node, the size of path is 1 + number of
	 * keys of this node, the first element of path is ROOT, last element
	 * of path is this node.
	 */
	public Vector getPath() {
		if (path == null) {
			path = new Vector();
			CTNode node = this;
			do {
				path.insertElementAt(node, 0);
			} while ((node = node.parent) != null);
		}
		return path;
	}

	public void dump() {
		traverse(PREORDER, -1, null);
	}

	public final boolean isRoot() {
		return getLayer() == 0;
	}
	public final int getLayer() {
		return getKeys().length;
	}

	public static final int PREORDER = -1;

	public static final int ENDORDER = 1;

	// visits in both preorder and endorder
	public static final int BOTHORDER = 0;

	static IntKeyHashtable visitCodes = new IntKeyHashtable();
	static {
		visitCodes.put(1, new Integer(1));
		visitCodes.put(2, new Integer(2));
		visitCodes.put(-1, new Integer(-1));
	}

	public DbValueable[] getKeys() {
		if (keys == null) {
			Vector path = getPath();
			int layer = path.size() - 1;
			keys = new DbValueable[layer];
			for (int i = 0; i < layer; i++) {
				keys[i] = ((CTNode) path.elementAt(i + 1)).key;
			}
		}
		return keys;
	}

	private DbValueable[] keys;
	
	private void preVisit(int visitCode, Stack context) {
	}

	private void postVisit(int visitCode, Stack context) {

		switch (visitCode) {
			case 1 : {
				// Outer node: it pushes itself and false, then walks the node found fourth from
				// the top with the same code. It then pops both and pushes true again.
				if (((Boolean)context.pop()).booleanValue() == true) {
					Integer currentLayer = (Integer)context.elementAt(context.size() - 1);
					Boolean which = (Boolean)context.elementAt(context.size() - 2);
					LongKeyHashtable map = (LongKeyHashtable)context.elementAt(context.size() - 3);
					CTNode currentNode = (CTNode)context.elementAt(context.size() - 4);
					Integer layer = (Integer)context.elementAt(
									context.size() - 5);
					context.push(this);
					context.push(Boolean.FALSE);
					currentNode.traverse(currentLayer.intValue(), visitCode, context);
					context.pop();
					context.pop();
					context.push(Boolean.TRUE);
				} else {
					
					// Inner node: the outer node sits right below the popped flag. which chooses
					// the argument order for CTGroup.makeKey, and a missing group is skipped.
					// Pushing false back keeps the stack depth unchanged.
					CTNode node = (CTNode)context.elementAt(context.size() - 1);
					Integer layer = (Integer)context.elementAt(context.size() - 2);
					Boolean which = (Boolean)context.elementAt(context.size() - 3);
					LongKeyHashtable map = (LongKeyHashtable)context.elementAt(context.size() - 4);
					
					CTNode currentNode = (CTNode)context.elementAt(context.size() - 5);
					Integer currentLayer = (Integer)context.elementAt(context.size() - 6);
					CTGroup grp = null;
					if(which.booleanValue() == true){
						grp = (CTGroup)map.get(CTGroup.makeKey(node, this));
					} else {
						grp =
									(CTGroup)map.get(CTGroup.makeKey(this, node));
					}
					if(grp != null){
					 grp.evaluate(currentLayer, context);
					}
					context.push(Boolean.FALSE);
				}
				break;
			}
			case 2 : {
				CTHdrCell[][] hdr = (CTHdrCell[][])context.get(0);
				Counter counter = (Counter)context.get(1);
				CTNode[] nodes = (CTNode[])context.get(2);
				// index is this node's post-order position, and its span starts at index -
				// numOfDescent. With two leaf children at 0 and 1, the parent gets index 2. Its
				// first cell goes to column 0 in row layer-1, and, since it is not a leaf, a
				// second cell goes to column 2 in row layer.
				int index = counter.getCount();
				if(!isRoot()){
				hdr[getLayer() - 1][index - getNumOfDescent()] = new CTHdrCell(this, true);
				}
				if(!isLeaf()){
				hdr[Math.max(getLayer(), 0)][index] = new CTHdrCell(this, false);
				}
				nodes[index] = this;
				counter.increase();
				break;
			}
		}
	}

	
	
	/**
	 * Depth-first walk with explicit stacks instead of recursion. A startLayer at or below
	 * BOTHORDER calls preVisit on entry, one at or above it calls postVisit after all children,
	 * and BOTHORDER does both. visitStyle is passed on as the visit code.
	 */
	void traverse(int startLayer, int visitStyle, Stack context) {

		Stack parents = new Stack();
		IntStack indices = new IntStack();
		CTNode node = this;
		int i = 0;

		if (startLayer <= BOTHORDER) {
			node.preVisit(visitStyle, context);
		}

		while (true) {
			// After the last child, post-visit, then return to the parent and resume at the next
			// child index.
			if (node.children == null || i >= node.children.size()) {
				if (startLayer >= BOTHORDER)
					node.postVisit(visitStyle, context);
				if (parents.size() == 0)
					return;
				node = (CTNode) parents.pop();
				i = indices.pop();
				i++;
				continue;
			}
			parents.push(node);
			indices.push(i);
			node = node.childAt(i);
			i = 0;
			if (startLayer <= BOTHORDER)
				node.preVisit(visitStyle, context);
		}

	}

	
}
