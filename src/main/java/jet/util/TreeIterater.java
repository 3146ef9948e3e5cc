/*
 * Walks a tree whose inner nodes implement Containable (children from getChildren()), one node per
 * next() call, in pre-order or post-order, using two parallel arrays as an explicit stack that
 * grows by ten levels when full. next() returns null once the walk is done, and reset() restarts
 * it from the stored root. In pre-order, skipBranch() called right after next() returned a node
 * with children drops that node's descendants.
 */
package jet.util;

import java.util.Vector;

/**
 * Defines a facility for ordered enumeration of the objects contained in an ordered tree data structure. 
 * The objects are enumerated according to the tree-traversal scheme, pre-order or postorder, on the TreeIterater 
 * creation.
 *
 */
public class TreeIterater {
	final static public boolean PRE_ORDER = false;
	final static public boolean POST_ORDER = true;
	private Object root = null;
	private boolean postOrder = PRE_ORDER;
	/**
	 * In pre-order each slot holds a children Vector and its partner in indexStack the position of
	 * the next sibling to visit; in post-order each slot holds a node and its partner the index of
	 * the next child to visit.
	 */
	private Object[] nodeStack = new Object[10];
	private int[] indexStack = new int[10];
	private int stackPointer = 0;
	private int stackCapacity = 10;
	private Object current = null;
	private Object previous = null;

	/**
	 * When false, constructors and reset() call next() once and drop its result, so the first node
	 * in traversal order (the root in pre-order) is never returned.
	 */
	boolean prefetch = true;

	public void reset() {
		if(!postOrder) {
			current = root;
			stackPointer = 0;
		} else {
			nodeStack[0] = root;
			indexStack[0] = 0;
			stackPointer = 1;
		}
		if(prefetch == false) {
			next();
		}
	}
	
	public void reset(boolean postOrder) {
		this.postOrder = postOrder;
		reset();
	}

	public void reset(Object root, boolean postOrder) {
		this.root = root;
		this.postOrder = postOrder;
		reset();
	}

	public void reset(Object root, boolean postOrder, boolean prefetch) {
		this.root = root;
		this.postOrder = postOrder;
		this.prefetch = prefetch;
		reset();
	}


	public TreeIterater() {
	}
	
	public TreeIterater(Object root, boolean postOrder) {
		this(root, postOrder, true);
	}
	
	public TreeIterater(Object root, boolean postOrder, boolean prefetch) {
		this.prefetch = prefetch;
		this.root = root;
		this.postOrder = postOrder;

		if(!postOrder) {
			current = root;
		} else {
			nodeStack[0] = root;
			indexStack[0] = 0;
			stackPointer = 1;
		}
		
		if(prefetch == false) {
			next();
		}
	}

	/**
	 * Acts only when previous is a Containable and current is one of its children, i.e. the
	 * children were just pushed; otherwise it returns unchanged. It marks that children Vector as
	 * used up and pops finished levels until one has a sibling left, which becomes current.
	 */
	public void skipBranch() {
		if(postOrder) {
			throw new Error("Post order can not skip a node");
		}
			
		if(stackPointer == 0) return;
			
		Vector branch = (Vector)nodeStack[stackPointer - 1];
		if(!(previous instanceof Containable)) {
			return;
		}
			
		int index = ((Containable)previous).getChildren().indexOf(current);
		if(index == -1) {
			return;
		}
			
		indexStack[stackPointer - 1] = branch.size();
		while (stackPointer > 0) {
			Vector v = (Vector)nodeStack[stackPointer - 1];
			int ndx = indexStack[stackPointer - 1];
			if(v.size() <= ndx) {
				stackPointer--;
				continue;
			} else {
				indexStack[stackPointer - 1]++;
				current = v.elementAt(ndx);
				return;
			}
		}
	}
	
	public Object next() {
		if(postOrder) {
			return nextPostOrder();
		} else {
			return nextPreOrder();
		}
	}
	
	/**
	 * Leaves are returned without being pushed; an inner node is pushed with index 0 and returned
	 * only once its index reaches its child count. E.g. root R with leaf A and inner B holding
	 * leaf C yields A, C, B, R, then null.
	 */
	private final Object nextPostOrder() {
		Vector branch = null;
		Object node   = null;
			
		while (true) {
			if(stackPointer <= 0) {
				return null;
			}
			//get children of current node;
			if(nodeStack[stackPointer - 1] instanceof Containable) {
				branch = ((Containable)nodeStack[stackPointer-1]).getChildren();
				//meet the end of a tree, pop the parent;
				if(indexStack[stackPointer - 1] >= branch.size()) {
					stackPointer--;
					if(stackPointer > 0) {
						indexStack[stackPointer - 1]++;
					}
					return nodeStack[stackPointer];
				} else {
					node = branch.elementAt(indexStack[stackPointer - 1]);
					//current node has no children, return it;
					if(!(node instanceof Containable)) {
						indexStack[stackPointer - 1]++;
						return node;
					}
					//current node has children, start children node search;
					else {
						// increase stack capacity if necessary
						if(stackPointer >= stackCapacity) {
							Object tNodeStack[] = new Object[stackCapacity + 10];
							int tIndexStack[] = new int[stackCapacity + 10];
							System.arraycopy(nodeStack, 0, tNodeStack, 0, stackCapacity);
							System.arraycopy(indexStack, 0, tIndexStack, 0, stackCapacity);
							nodeStack = tNodeStack;
							indexStack = tIndexStack;
							stackCapacity += 10;
						}
						// push current node, start a new level;
						nodeStack[stackPointer] = node;
						indexStack[stackPointer++] = 0;
					}
				}
			} else {
				stackPointer--;
				if(stackPointer > 0) {
					indexStack[stackPointer - 1]++;
				}
				return nodeStack[stackPointer];
			}
		}
	}
	
	public int getLevel() {
		return stackPointer;
	}
	
	/**
	 * Returns the stored current and moves on: a node with children pushes them with index 1,
	 * because child 0 becomes current at once. With R holding A and B, and B holding C, calls
	 * return R, A, B, C, then null.
	 */
	private final Object nextPreOrder() {
		Vector branch = null;

		previous = current;
		if(current instanceof Containable) {
			branch = ((Containable)(current)).getChildren();
			if(branch.size() != 0) {
				if(stackPointer >= stackCapacity) {
					Object tNodeStack[] = new Object[stackCapacity + 10];
					int tIndexStack[] = new int[stackCapacity + 10];
					System.arraycopy(nodeStack, 0, tNodeStack, 0, stackCapacity);
					System.arraycopy(indexStack, 0, tIndexStack, 0, stackCapacity);
					nodeStack = tNodeStack;
					indexStack = tIndexStack;
					stackCapacity += 10;
				}
				nodeStack[stackPointer] = branch;
				indexStack[stackPointer++] = 1;
				current = branch.elementAt(0);
				return previous;
			}			
		}

		// With no children to descend into, pops used-up sibling lists until one has an unvisited
		// entry; if none is left, current stays null and the following call returns null.
		current = null;
		while(stackPointer > 0) {
			branch = (Vector)nodeStack[stackPointer - 1];
			int index = indexStack[stackPointer - 1];
			if(branch.size() <= index) {
				stackPointer--;
				continue;
			} else {
				indexStack[stackPointer - 1]++;
				current = branch.elementAt(index);
				break;
			}
		}
		return previous;
	}
}
