package guitools.tree;

import guitools.list.SingleColList;
import guitools.list.SingleColListActionListener;
import guitools.list.SingleColListItem;
import guitools.list.SingleColListMouseListener;

import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import jet.JResource;

/**
 * This class controls the connections of a group of TreeNodes to the TreeView. It's main task
 * includes:
 * <P>
 * 1.Control access of TreeNodes/TreeVieItemS.
 * 2.Control client options on TreeView.
 * 3.Inform TreeView of change in TreeNode (visible changed,text changed,etc.)
 * 4.Acts as a agent of SinleColListActionListener ,SinleColListMouseListener and KeyListener:
 *   they register at Tree,Tree registers at the TreeView. Since TreeView is not just a view of a 
 *   signle Tree,it may has leaf TreeViewItem which binds to another Tree.Whether on each TreeEvent,
 *   the client will know the Tree which he registers.
 * <P>
 * 1.Control access of TreeNode/TreeViewItems:Tree safeguards(守护) TreeNode. Even if a TreeNode
 *   is added the the structure(by invoking insertRootNode(...)) or removed(by invoking
 *   removeRootNode(...)),TreeView is informed lively.
 * <P>
 * 2.Control client operations of Tree. Via TreeManager:whether the Tree is readonly,whether the
 *   content is modifiable,whether the visible state of a TreeNode is overrided
 *   (by diffrent entities).
 * <P>
 * 3.Notify the changes of TreeNodes to TreeView:
 *   a.the visibility
 *   b.the text
 *   c.the image
 *   d.the visibility of the sub-TreeNode
 *   e.the order in which the sub-TreeNodes are placed
 *   * the method starts by subNodesChanged(...)
 */
public class Tree implements SingleColListActionListener,
				SingleColListMouseListener,KeyListener{
	/**
	 * None part of a TreeViewItem(that is a TreeNode on view) is found by a point in the TreeView.
	 * See also getPartByPoint(...)
	 */
	public static final int PART_NONE = 0;
	/**
	 * The image part of a TreeViewItem(that is a TreeNode on view) is found by a point in the 
	 * TreeView. See also getPartByPoint(...)
	 */
	public static final int PART_IMAGE = 1;
	/**
	 * The text part of a TreeViewItem(that is a TreeNode on view) is found by a point in the 
	 * TreeView. See also getPartByPoint(...)
	 */
	public static final int PART_TEXT = 2;
	/**
	 * The "Expand" image resource.
	 */
	static Image expandImage;
	/**
	 * The "Collapse" image resource.
	 */
	static Image collapseImage;
	static{
		// Loaded once when the class is loaded and shared by every Tree.
		expandImage = JResource.getImage("Expand"); 
		collapseImage = JResource.getImage("Collapse"); 
	}
	/**
	 * The roots of the forest
	 */
	private Vector rootNodes = null;
	/**
	 * The view(aggregation)
	 */
	private TreeView view; 
	/**
	 * Action listerners
	 */
	private Vector actionListeners = null;
	/**
	 * Mouse listerners
	 */
	private Vector mouseListeners = null;
	/**
	 * Key listeners
	 */
	private Vector keyListeners = null;
	/**
	 * A manager which is passed to me when I am created
	 */
	TreeManager manager = null;
	/**
	 * Constructor. The TreeManager controls Tree and TreeView; it may be null. You may take this
	 * manager as a config plug in which determines whether your client operations(like delete)
	 * should be done.<p>
	 * You may also take the manager as an override plug in which override the visible state of a 
	 * TreeNode. Note the manager can return -1 if not expect to override and the visible state of
	 * the TreeNode will be determined by the TreeNode itself.
	 * @param vTreeNodesArg The roots of the forest of TreeNodes
	 * @param mgrArg A TreeManager:controller or configger of the Tree
	 */
	public Tree(Vector vTreeNodesArg,TreeManager mgrArg){
		// The caller's Vector is kept, not copied. insertRootNode, removeRootNode(s), delItems and
		// clearReference change it in place, so the caller sees those changes.
		rootNodes = vTreeNodesArg;
		// A null manager is allowed. Every manager query below then falls back to the node itself,
		// readonly is false, and manager-confirmed deletes do nothing.
		manager = mgrArg;
	}
	/**
	 * Removes listerner of mouse events.
	 */
	public void removeMouseListener(TreeMouseListener l){
		if(mouseListeners != null){
		synchronized(mouseListeners){
			if(mouseListeners.contains(l)){
				mouseListeners.removeElement(l);
			}
		}
		}
	}
	/**
	 * Add root TreeNodes to the TreeView
	 * @param childrenRef Children as root
	 * @param addSubTree Add the whole tree rooted by the child as yes or no.
	 */
	private void addItemsToView(TreeView view,Vector childrenRef,boolean addSubTree){
		int childrenSize = childrenRef.size();
		Vector vItems = new Vector(childrenSize);
		if(addSubTree){
			TreeNode node;
			for(int i = 0;i < childrenSize;++i){
				node = (TreeNode)childrenRef.elementAt(i);
				// An invisible root hides its whole subtree, because its descendants are never
				// looked at.
				if(this.isVisible(node)){
					vItems.addElement(new TreeViewItem(node));						
					// Items are built in pre-order: each visible node comes right before its
					// visible descendants. For roots A and B, where A has a visible child a1, the
					// order is A, a1, B.
					if(this.hasVisibleSubNode(node)){
						addVisibleSubItems(vItems,node);
					}
				}
			}
		}else{
			// Without addSubTree only the visible roots get items. Their sub-items are left to the
			// view.
			TreeNode node;
			for(int i = 0;i < childrenSize;++i){
				node = (TreeNode)childrenRef.elementAt(i);
				if(this.isVisible(node)){
					vItems.addElement(new TreeViewItem(node));						
				}
			}			
		}
		// Add items in a batch
		view.addItems(vItems);
	}
	/**
	 * From SingleColListMouseListener
	 */
	public void mouseReleased(SingleColList list,SingleColListItem item,MouseEvent e) {
		if(mouseListeners != null){
		synchronized(mouseListeners){
			if(mouseListeners != null && mouseListeners.size() > 0){
				int count = mouseListeners.size();
				TreeNode node;
				// A null item, such as a press outside any row, reaches the listeners as a null
				// node.
				if(item == null){
					node = null;
				}else{
					node = ((TreeViewItem)item).getNode();
				}
				// Listeners are called while this Vector is locked. Adds and removes from other
				// threads wait until the dispatch ends.
				Vector listenersCopy = (Vector)mouseListeners.clone();
				for(int i = 0;i < count;++i){
					((TreeMouseListener)listenersCopy.elementAt(i)).mouseReleased(
											this,node,e);
				}
			}
		}
		}
	}
	/**
	 * From KeyListener
	 * We are the agent of the registered KeyListeners: only events whose source is our own
	 * inner component, the TreeView, are passed on to them.
	 */
	public void keyPressed(KeyEvent e) {
		if(keyListeners != null){
		synchronized(keyListeners){
			// Events from any component other than this Tree's own view are dropped, even though
			// this Tree may be registered elsewhere.
			if(e.getComponent() == view && keyListeners.size() > 0){
				int count = keyListeners.size();
				for(int i = 0;i < count;++i){
					((KeyListener)keyListeners.elementAt(i)).keyPressed(e);
				}
			}
		}
		}
	}
	/**
	 * Adds items for the visible sub-TreeNodes of the parent, recursively, sorted by the view
	 * when the parent needs sorting.
	 */
	private void addVisibleSubItems(Vector vRef,TreeNode parent){
		// Called only after hasVisibleSubNode returned true for the parent, so the parent is
		// expected to have sub-nodes here.
		Vector children = getVisibleSubNds(parent);
		int count = children.size();
		TreeNode child;
		TreeViewItem item;
		// sortItems reorders the array in place. The loop below walks the sorted array, not the
		// children Vector, so descendants follow the sorted order. Each child's own needSort
		// decides the order one level further down.
		if(parent.needSort()){
			TreeViewItem[] tvItems = new TreeViewItem[count];
			TreeViewItem tvItem;
			for(int i = 0;i < count;++i){
				child = (TreeNode)children.elementAt(i);
				item = new TreeViewItem(child);
				tvItems[i] = item;
			}
			this.view.sortItems(parent,tvItems);
			for(int i = 0;i < count;++i){
				tvItem = tvItems[i];
				child = tvItem.getNode();
				vRef.addElement(tvItem);
				if(this.hasVisibleSubNode(child)){
					addVisibleSubItems(vRef,child);
				}
			}
		}else{
			for(int i = 0;i < count;++i){
				child = (TreeNode)children.elementAt(i);
				item = new TreeViewItem(child);
				vRef.addElement(item);
				if(this.hasVisibleSubNode(child)){
					addVisibleSubItems(vRef,child);
				}
			}
		}	
	}
	/**
	 * Each call must be matched by restoreHold. The methods below always pair them.
	 */
	public void hold() {
		view.hold();
	}
	/**
	 * Gets all leaf TreeNodes of this forest.(from left to right)
	 * @return A vector of all leaf TreeNodes of this forest.(from left to right)
	 */
	public Vector getAllLeafNodes(){
		// Includes leaves that are not visible, because isVisible is not consulted.
		Vector rets = new Vector();
		if(rootNodes != null){
			getLeafNodes(rootNodes,rets);		
		}
		return rets;
	}
	/**
	 * Retrieves all nodes in this tree
	 */
	public Vector getAllNodes(){
		Vector rets = new Vector();
		Vector rootNodes = this.getRootNodes();
		if(rootNodes != null){
			for(int i = 0;i < rootNodes.size();++i){
				// Pre-order over all nodes, visible or not. A node with null sub-nodes ends its
				// branch.
				collectAllNodes(rets,(TreeNode)rootNodes.elementAt(i));
			}
			return rets;
		}else{
			return rets;
		}
	}
	/**
	 * Collapse the subtree of the parent TreeNode
	 * @param param The parent TreeNode whose subtree should be collapsed 
	 */
	public void collapse(TreeNode param){
		TreeViewItem item = this.view.findItem(param);
		if(item != null){
			if(this.view.isExpand(item)){
				this.view.setItemExpanded(item,false);
			}
		}
	}
	/**
	 * Gets the visible sub-TreeNodes of the parent.
	 * @param parent The parent TreeNode
	 * @return The visible sub-TreeNodes, or null if the parent has no sub-TreeNodes
	 */
	public Vector getVisibleSubNds(TreeNode parent){
		// Returns null when the parent has no sub-nodes. Returns an empty Vector when it has
		// sub-nodes but none are visible, so callers must handle both.
		Vector children = parent.getSubNodes();
		int count = children == null ? 0:children.size();
		TreeNode child;
		if(count <= 0){
			return null;
		}else{
			Vector rets = new Vector(count);
			for(int i = 0;i < count;++i){
				child = (TreeNode)children.elementAt(i);
				if(this.isVisible(child)){
					rets.addElement(child);
				}
			}
			return rets;
		}
	}
	/**
	 * Whether a TreeNode itself is expand as viewing it.
	 */
	public boolean isExpand(TreeNode param){
		TreeViewItem item = this.view.findItem(param);
		if(item != null){
			return view.isExpand(item);
		}else{
			// A node without an item counts as not expanded.
			return false;
		}
	}
	/**
	 * Whether a TreeNode is a visible node. I need a manager to determine wether I simply just 
	 * reference its isVisible(), or the manager may take oppositions to me. 
	 */
	public boolean isVisible(TreeNode param){
		short mgrVisible;
		if(this.manager == null){
			return param.isVisible();
		}else{
			// The manager's answer wins over the node's own isVisible except when it is -1.
			mgrVisible = this.manager.isVisible(this,param);
			// -1: the manager leaves it to the node
			if(mgrVisible == -1){
				return param.isVisible();
			}else if(mgrVisible == 1){
				return true;
			}else{
				return false;
			}
		}
	}
	/**
	 * Gets the first TreeNode whose text is equal to the String param. Be care!!! It's not a 
	 * SingleColListItem.
	 */
	public TreeNode getFirstTreeNode(String param,boolean ignoreCase){
		return this.getFirstTreeNode(this.rootNodes,param,ignoreCase);
	}
	/** 
	 * Helper of getFirstTreeNode(String)
	 */
	private TreeNode getFirstTreeNode(Vector param,String text,boolean ignoreCase){
		TreeNode rets = null;
		// If is the node we want
		if(param != null){
			int count = param.size();
			TreeNode p;
			for(int i = 0;i < count;++i){
				p = (TreeNode)param.elementAt(i);
				if(ignoreCase){
					if(p.getText().equalsIgnoreCase(text)){
						rets = p;
					}
				}else{
					if(p.getText().equals(text)){
						rets = p;
					}
				}
				if(rets != null){
					break;
				}
				// The search is depth-first pre-order. A node is matched before its sub-nodes, and
				// the first hit in that order is returned. Every visited node's text must be
				// non-null.
				rets = getFirstTreeNode(p.getSubNodes(),text,ignoreCase);
				if(rets != null){
					break;
				}
			}
		}else{
			return rets;
		}
		return rets;
	}
	/**
	 * Insert a root from which a subtree is built
	 * @param param The TreeNode as root
	 * @param indexInRoot Position of the root inside the forest(rootNodes)
	 */
	public void insertRootNode(TreeNode param,int indexInRoot){
		if(rootNodes == null){
			rootNodes = new Vector(1);
		}
		// -1 appends. Any other index goes to insertElementAt, which throws
		// ArrayIndexOutOfBoundsException when it is negative or greater than the size.
		if(indexInRoot == -1){
			rootNodes.addElement(param);
		}else{
			rootNodes.insertElementAt(param,indexInRoot);
		}
		// An invisible root is kept in the forest but gets no item. Without a view the root is
		// only stored, and createView builds its item later.
		if(this.isVisible(param)){
			if(this.view != null){
				this.view.insertRootItem(param);
			}
		}
	}
	/**
	 * Setter of the TreeManager
	 */
	public void setTreeManager(TreeManager mgr){
		manager = mgr;
	}
	/**
	 * Fires action events of TreeNodes_removed
	 */
	private void fireNodesRemoved(Vector removedNds){
		if(actionListeners != null){
		synchronized(actionListeners){
			if(actionListeners != null && actionListeners.size() > 0){
				int count = actionListeners.size();
				for(int i = 0;i < count;++i){
					((TreeActionListener)actionListeners.elementAt(i)).
							nodesRemoved(this,removedNds);
				}
			}
		}
		}
	}
	/**
	 * From KeyListener
	 * We are the agent of the registered KeyListeners: only events whose source is our own
	 * inner component, the TreeView, are passed on to them.
	 */
	public void keyTyped(KeyEvent e) {
		if(keyListeners != null){
		synchronized(keyListeners){
			if(e.getComponent() == view && keyListeners.size() > 0){
				int count = keyListeners.size();
				for(int i = 0;i < count;++i){
					((KeyListener)keyListeners.elementAt(i)).keyTyped(e);
				}
			}
		}
		}
	}
	/**
	 * Determines whether a text is valid for a TreeNode. The manager may override the node's own
	 * decision.
	 */
	boolean isNodeTextValid(TreeNode node,String text){
		short valid;
		if(this.manager == null){
			return node.isTextValid(text);
		}else{
			valid = this.manager.isTextValid(this,node,text);
			// -1: the manager leaves it to the node
			if(valid == -1){
				return node.isTextValid(text);
			}else if(valid == 1){
				return true;
			}else{
				return false;
			}
		}
	}
	/**
	 * Removes Listerner of actions.
	 */
	public void removeActionListener(TreeActionListener l){
		if(actionListeners != null){
		synchronized(actionListeners){
			if(actionListeners.contains(l)){
				actionListeners.removeElement(l);
			}
		}
		}
	}
	/**
	 * Adds mouse listener
	 */
	public void addMouseListener(TreeMouseListener l){
		if(mouseListeners == null){
			mouseListeners = new Vector(1);
		}
		synchronized(mouseListeners){
			if(!mouseListeners.contains(l)){
				mouseListeners.addElement(l);
			}
		}
	}
	/**
	 * Removes listerner of key events.
	 */
	public void removeKeyListener(KeyListener l){
		if(keyListeners != null){
		synchronized(keyListeners){
			if(keyListeners.contains(l)){
				keyListeners.removeElement(l);
			}
		}
		}
	}
	/**
	 * From SingleColListActionListener
	 */
	public void selectionChanged(SingleColList list) {
		if(actionListeners != null){
		synchronized(actionListeners){
			if(actionListeners.size() > 0){
				int count = actionListeners.size();
				for(int i = 0;i < count;++i){
					((TreeActionListener)actionListeners.elementAt(i)).
									selectionChanged(this);
				}
			}
		}
		}
	}
	/**
	 * From SingleColListActionListener
	 */
	public void currentChanged(SingleColList list,
		SingleColListItem current_old,SingleColListItem current_new){		
		if(actionListeners != null){
		synchronized(actionListeners){
			if(actionListeners != null && actionListeners.size() > 0){
				int count = actionListeners.size();
				for(int i = 0;i < count;++i){
					((TreeActionListener)actionListeners.elementAt(i)).
						currentChanged(this,(current_old == null ? 
							null:((TreeViewItem)current_old).getNode())
								,(current_new == null ? null:
									((TreeViewItem)current_new).getNode()));								
				}
			}
		}
		}
	}
	/**
	 * From KeyListener
	 * We are the agent of the registered KeyListeners: only events whose source is our own
	 * inner component, the TreeView, are passed on to them.
	 */
	public void keyReleased(KeyEvent e) {
		if(keyListeners != null){
		synchronized(keyListeners){
			if(e.getComponent() == view && keyListeners.size() > 0){
				int count = keyListeners.size();
				for(int i = 0;i < count;++i){
					((KeyListener)keyListeners.elementAt(i)).keyReleased(e);
				}
			}
		}
		}
	}
	/**
	 * Get the index of a TreeNode on the TreeView
	 */
	public int getIndexOnView(TreeNode node){
		if(view != null){
			TreeViewItem item = this.view.findItem(node);
			if(item != null){
				return view.getItemIndex(item);
			}else{
				return -1;
			}
		}else{
			return -1;
		}
	}
	/**
	 * Show or hide the view as needed
	 */
	public void showView(boolean show){
		if(this.view != null){
			this.view.setVisible(show);
		}
	}
	/**
	 * Getter of the view
	 */
	public Panel getView(){
		return view;
	}
	/**
	 * When the sequence of a bunch of sub-TreeNode is changed,you should inform me. I will inform 
	 * the TreeView which will update lively the display.
	 */
	public void subNodesChanged(TreeNode treeNode){
		TreeViewItem item = this.view.findItem(treeNode);
		if(item != null){
			// Bracketed by hold and restoreHold like updateView. Keep the pair.
			view.hold();
			this.view.subNodesChanged(item);
			view.restoreHold();
		}
	}
	/**
	 * When the selectable state of a TreeNode is changed, call me to update the corresponding
	 * item on the view.
	 */
	public void selectableChanged(TreeNode treeNode){
		SingleColListItem item = this.view.findItem(treeNode);
		if(item != null){
			item.setSelectable(treeNode.isSelectable());
		}		
	}
	public void restoreHold() {
		view.restoreHold();
	}
	/**
	 * Adds Listerner of actions.
	 */
	public void addActionListener(TreeActionListener l){
		if(actionListeners == null){
			actionListeners = new Vector(1);
		}
		synchronized(actionListeners){
			if(!actionListeners.contains(l)){
				actionListeners.addElement(l);
			}
		}
	}
	/**
	 * Whether a TreeMouseListener has been added or not.
	 */
	public boolean containsMouseListener(TreeMouseListener l){
		if(mouseListeners != null){
			return mouseListeners.contains(l);
		}else{
			return false;
		}
	}
	/**
	 * Collect leaf TreeNodes from a forest. It's a depth first traversal.
	 * @param children A forest of TreeNodes where to get the leaf nodes
	 * @param retRef The Vector where the leaf nodes are collected
	 */
	public void getLeafNodes(Vector children,Vector retRef){
		int count = children == null ? 0:children.size();
		TreeNode node;
		Vector leaves;
		for(int i = 0;i < count;++i){
			node = (TreeNode)children.elementAt(i);
			leaves = node.getSubNodes();
			// A node with a null or empty sub-node Vector counts as a leaf.
			if(leaves != null && leaves.size() != 0){
				// Not leaf node
				getLeafNodes(leaves,retRef);
			}else{
				// A leaf. put it to retRef
				retRef.addElement(node);
			}
		}
	}
	/**
	 * Getter of the roots of the forest
	 */
	public Vector getRootNodes(){
		return rootNodes;
	}
	/**
	 * Setter of the roots of the forest
	 * @param children The roots of the forest
	 * @param withSubTree Whether items built from TreeNodes should also build its sub-items(make 
	 * TreeNodes sub-nodes as sub-items). 
	 * @param deleteAll delete all or remove only in-view items
	 */
	public void setRootNodes(Vector children,boolean withSubTree,boolean deleteAll){
		this.rootNodes = children;
		// Before createView this only stores the roots.
		if(this.view != null){
			this.updateView(withSubTree,deleteAll);
		}
	}
	/**
	 * Setter of the roots of the forest
	 * @param children The roots of the forest
	 * @param withSubTree Whether items built from TreeNodes should also build its sub-items(make 
	 * TreeNodes sub-nodes as sub-items). 
	 */
	public void setRootNodes(Vector children,boolean withSubTree){
		this.setRootNodes(children,withSubTree,true);
	}
	/**
	 * Adds Listerner of key events.
	 */
	public void addKeyListener(KeyListener l){
		if(keyListeners == null){
			keyListeners = new Vector(1);
		}
		synchronized(keyListeners){
			if(!keyListeners.contains(l)){
				keyListeners.addElement(l);
			}
		}
	}
	/**
	 * Collect a TreeNode and all its descendants into a Vector. 
	 * @param retRef Collect into which the collected nodes
	 * @param node The root of the subtree from which to collect 
	 */
	private void collectAllNodes(Vector retRef,TreeNode node){
		retRef.addElement(node);
		Vector subNodes = node.getSubNodes();
		if(subNodes != null){
			for(int i = 0;i < subNodes.size();++i){
				collectAllNodes(retRef,(TreeNode)subNodes.elementAt(i));
			}
		}else{
			return;
		}
	}
	/**
	 * Removes roots from the forest and the corresponding items from the view. Unlike delItems,
	 * the TreeManager is not asked to confirm the removal.
	 */
	public void removeRootNodes(Vector roots,boolean removeTree){
		int count = roots.size();
		TreeNode root;
		Vector trees = new Vector(count);
		TreeViewItem item;
		// Runs from the last root to the first, so the items in trees are in the reverse of the
		// input order. Roots not in the forest are skipped.
		for(int i = count - 1;i >= 0;--i){
			root = (TreeNode)roots.elementAt(i);
			if(this.rootNodes != null && this.rootNodes.contains(root)){
				this.rootNodes.removeElement(root);
				// The root leaves the forest even when it has no item on the view.
				if(this.view != null){
					item = this.view.findItem(root);
					if(item != null){
						trees.addElement(item);
					}
				}
			}
		}
		if(this.view != null){
			this.view.deleteItemsWithChildren(trees,removeTree);
		}
	}
	/**
	 * Removes roots from the forest and the corresponding items with their subtrees from the
	 * view. Unlike delItems, the TreeManager is not asked to confirm the removal.
	 */
	public void removeRootNodes(Vector roots){
		removeRootNodes(roots,true);
	}
	/**
	 * Gets the current TreeNode
	 * @return the current TreeNode. If null is returned, it is because that there is no current item. 
	 */
	public TreeNode getCurrent(){
		TreeViewItem item = (TreeViewItem)this.view.getCurrentItem();
		if(item != null){
			return item.getNode();
		}else{
			return null;
		}
	}
	/**
	 * Sets one TreeNode as current
	 */
	public void setCurrent(TreeNode node){
		TreeViewItem item = this.view.findItem(node);
		// A node that is not visible never becomes current, even if it has an item.
		if(this.isVisible(node)){
			if(item != null){
				view.setCurrent(item);
				view.scrollToItem(item);
			}else{
				// The node has no item yet: expand its ancestors to make one
				if(view.expandAncestors(node)){
					item = this.view.findItem(node);
					view.setCurrent(item);
					view.scrollToItem(item);
				}
			}
		}	
	}
	/**
	 * Gets the node of item which has the index(on the TreeView)
	 */
	public TreeNode getNodeByIndexOnView(int index){
		if(view != null){
			TreeViewItem item = (TreeViewItem)view.getItem(index);
			if(item != null){
				return item.getNode();
			}else{
				return null;
			}
		}else{
			return null;
		}
	}
	/**
	 * Creates view for the tree
	 * @param drawLine Whether to draw the lines of the tree. (like in default win95 explorer window.)
	 * @param lazyMode Passed on as whether to add the whole subtrees of the roots
	 */
	public Panel createView(boolean drawLine,boolean lazyMode){
		// Every Tree has its own TreeView
		view = new TreeView(drawLine,this);
		// Add me as the agent of listeners
		view.addActionListener(this);
		// This Tree acts as the agent. Listeners registered on it receive the view's events
		// translated to TreeNodes.
		view.addMouseListener(this);
		view.addKeyListener(this);
		// Adds items to view
		if(rootNodes != null){
			// createView passes lazyMode on as addSubTree, so true adds the roots together with
			// their visible subtrees.
			addItemsToView(view,rootNodes,lazyMode);
		}
		return view;
	}
	/**
	 * Gets the selected TreeNodes 
	 */
	public Vector getSelectedNodes(){
		// Work on a copy of the selected items
		Vector items = (Vector)view.getSelItems().clone();
		int count = items.size();
		Vector tnps =  new Vector(count);
		TreeViewItem tni;
		for(int i = 0;i < count;++i){
			tni = (TreeViewItem)items.elementAt(i);
			tnps.addElement(tni.getNode());
		}
		return tnps;
	}
	/**
	 * Deletes the selected items which the manager confirms
	 */
	public void delSelItems(){
		Vector selNds = this.getSelectedNodes();
		int count = selNds.size();
		if(count > 0){
			if(manager != null){
				// Without a manager, or when it confirms none, selected nodes stay and no event is
				// fired.
				Vector confirmed = manager.askToDelItems(this,selNds);
				if(confirmed != null && confirmed.size() > 0){
					this.view.removeNodes(confirmed);
					fireNodesRemoved(confirmed);
				}
			}
		}
	}
	/**
	 * Selects the only item which the input TreeNode is bound to
	 */
	public boolean makeUniqueSelection(TreeNode node){
		// An unselectable node is never selected. The method returns false on every path.
		if(!node.isSelectable()){
			return false;
		}else{
			TreeViewItem item;
			if(this.isVisible(node)){
				item = this.view.findItem(node);
				if(item != null){
					this.view.makeUniqueSelection(item);
					view.scrollToItem(item);
				}else{
					if(view.expandAncestors(node)){
						item = this.view.findItem(node);
						this.view.makeUniqueSelection(item);
						view.scrollToItem(item);
					}
				}
			}
			return false;
		}
	}
	/**
	 * Translates a point relative to the item of the TreeNode into a point on the view.
	 * @return The translated point, or null if the TreeNode has no item on the view
	 */
	public Point tansferPoint(TreeNode node,int bx,int by){
		TreeViewItem item = this.view.findItem(node);
    	if(item != null){
    		// bx and by are offsets from the item's location, in the view's coordinates.
    		Point itemP = this.view.getItemLocation(item);
    		itemP.x += bx;
    		itemP.y += by;
    		return itemP;	
    	}else{
			return null;
    	}
	}
	/**
	 * New sub-TreeNode(s) added to some TreeNodes. You may have added TreeNodes to one or some TreeNodes
	 * of the Tree in your client code. Please call me to let the Tree be updated.
	 */
	public void newSubNodesAdded(Vector treeNodes){
		// One hold covers all the nodes, instead of one per node.
		this.view.hold();
		int count = treeNodes.size();
		TreeNode tnTmp;
		for(int i = 0;i < count;++i){
			tnTmp = (TreeNode)treeNodes.elementAt(i);
			view.newSubNodeAdded(tnTmp);
		}
		this.view.restoreHold();
	}
	/**
	 * Scrolls the view ,if necessary, to make sure the TreeViewItem of the input TreeNode is 
	 * in the screen(the part of the panel which is the view of the Tree)
	 */
	public boolean scrollToScreen(TreeNode node){
		TreeViewItem item = view.findItem(node);
		if(item != null){
			view.scrollToScreen(item);
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Counts the visible sub-Nodes of a TreeNode
	 */
	public int numberOfVisibleSubNode(TreeNode node){
		int rets = 0;
		Vector children = node.getSubNodes();
		if(children != null){
			int count = children.size();
			for(int i = 0;i < count;++i){
				// Counts only direct children, not deeper descendants.
				if(this.isVisible((TreeNode)children.elementAt(i))){
					++rets;
				}
			}
			return rets;
		}else{
			return rets;
		}
	}
	/**
	 * Begin editing the input treeNode
	 */
	public void editNode(TreeNode treeNode){
		view.editNode(treeNode);
	}
	/**
	 * A new sub-TreeNode has been added. Let the view be updated.
	 */
	public void newSubNodeAdded(TreeNode treeNode){
		view.newSubNodeAdded(treeNode);
	}
	/**
	 * If visible changed,reflect the change.
	 */
	public void reshowNode(TreeNode treeNode){
		TreeViewItem item = this.view.findItem(treeNode);
		if(item != null){
			// Only nodes that already have an item are handled. A node that became visible gets no
			// item here. A hidden node loses its item together with its whole subtree.
			if(!this.isVisible(treeNode)){
				view.removeItemTree(item,true);
			}else{
				// Only one of the two updates is made: either the selectable state is set, or the
				// item is repainted.
				if(item.selectable() != treeNode.isSelectable()){
					item.setSelectable(treeNode.isSelectable());			
				}else{
					view.repaintItem(item);
				}
			}
		}
	}
	/**
	 * Selects or deselects the item of a TreeNode
	 */
	public boolean selectNode(TreeNode selNode,boolean selOrNot){		
		// Only selecting needs isSelectable. Deselecting is always attempted.
		if(selOrNot && !selNode.isSelectable()){
			return false;
		}else{
			TreeViewItem item;
			if(this.isVisible(selNode)){
				item = this.view.findItem(selNode);
				if(item != null){
					this.view.selectItem(view.getItemIndex(item),selOrNot);
					if(selOrNot){
						view.scrollToItem(item);					
					}
				}else{
					// Deselecting a node that has no item does nothing and does not expand its
					// ancestors.
					if(selOrNot){
						if(view.expandAncestors(selNode)){
							item = this.view.findItem(selNode);
							this.view.selectItem(view.getItemIndex(item),selOrNot);
							view.scrollToItem(item);
						}
					}
				}
			}
			return false;
		}
	}
	/**
	 * Gets the first selected TreeNode.
	 */
	public TreeNode getFirstSelNode(){
		TreeViewItem item = (TreeViewItem)this.view.getFirstSelItem();
		if(item != null){
			return item.getNode();
		}else{
			return null;
		}
	}
	/**
	 * Whether the Tree is readonly, as the manager decides. Without a manager it is not.
	 */
	boolean isReadOnly(){
		// With no manager the Tree is never readonly.
		if(this.manager == null){
			return false;
		}else{
			return manager.isReadOnly(this);
		}
	}
	/**
	 * Sub-TreeNodes have been removed from their father. Removes the corresponding items from
	 * the view.
	 */
	public void subNodesRemoved(Vector removedNd,boolean removeTree){
		int count = removedNd.size();
		Vector trees = new Vector(count);
		TreeViewItem item;
		for(int i = 0;i < count;++i){
			item = this.view.findItem((TreeNode)removedNd.elementAt(i));
			if(item != null){
				trees.addElement(item);
			}
		}
		// The view is not called when none of the removed nodes had an item.
		if(trees.size() > 0){
			this.view.deleteItemsWithChildren(trees,removeTree);
		}
	}
	/**
	 * Sub-TreeNodes have been removed from their father. Removes the corresponding items with
	 * their subtrees from the view.
	 */
	public void subNodesRemoved(Vector removedNd){
		this.subNodesRemoved(removedNd,true);
	}
	/**
	 * Getter of icon
	 */
	Image getImage(TreeNode node){
		Image image = null;
		// A non-null image from the manager takes precedence. A null one falls back to the node's
		// own image.
		if(manager != null){
			image = manager.getNodeImage(this,node);
		}
		if(image == null){
			image = node.getImage();
		}
		return image;
	}
	/**
	 * Whether a TreeActionListener has been added or not.
	 */
	public boolean containsActionListener(TreeActionListener l){
		if(actionListeners != null){
			return actionListeners.contains(l);
		}else{
			return false;
		}
	}
	/**
	 * Whether a KeyListener has been added or not.
	 */
	public boolean containsKeyListener(KeyListener l){
		if(keyListeners != null){
			return keyListeners.contains(l);
		}else{
			return false;
		}
	}
	public void visibleChanged() {
		view.visibleChanged();
	}
	/**
	 * When a TreeNode's text is changed(invoke TreeNode.setText(...)), it should call me to inform
	 * the Tree which should inform the TreeView to update lively the display.
	 */
	public void textChanged(TreeNode treeNode){
		TreeViewItem item = this.view.findItem(treeNode);
		if(item != null){
			if(item.textChanged() != 2){
				view.repaintItem(item);
			}
		}	
	}
	/**
	 * When visible changed
	 */
	public void visibleChanged(TreeNode arg){
		if(this.view != null){
			this.view.visibleChanged(arg);
		}
	}
	/**
	 * When the order type of a TreeNode is changed(invoke TreeNode.setSortType(...)), it should call me 
	 * to inform the Tree which should call TreeView#sort(...) to update lively the display.
	 */
	public void sortTypeChanged(TreeNode treeNode,boolean asc){
		if(this.view != null){
			this.view.sort(treeNode,asc);
		}
	}
	/**
	 * When the order type of a TreeNode is changed(invoke TreeNode.setSortType(...)), it should call me 
	 * to inform the Tree which should call TreeView#sort(...) to update lively the display.
	 */
	public void sortTypeChanged(TreeNode treeNode){
		this.view.sort(treeNode);		
	}
	/**
	 * Let a TreeNode which waits for focus get focus.
	 */
	public void askToBeFocused(TreeNode node){
		if(this.isVisible(node)){
			this.view.askToBeFocused(node);
		}
	}
	/**
	 * Fires text changed events to the action listeners.
	 */
	void fireTextChanged(TreeNode node,String oldVal){
		if(actionListeners != null){
		synchronized(actionListeners){
			if(actionListeners != null && actionListeners.size() > 0){
				int count = actionListeners.size();
				for(int i = 0;i < count;++i){
					((TreeActionListener)actionListeners.elementAt(i)).
							textChanged(this,node,oldVal);
				}
			}
		}
		}
	}
	/**
	 * Rebuilds the items of the view from the roots of the forest.
	 */
	public void updateView(boolean addSubTree,boolean deleteAll){
		// The clearing and the rebuild happen between hold and restoreHold. Keep the pair around
		// both steps.
		this.view.hold();
		this.view.delAllItems(deleteAll);
		if(this.rootNodes != null && this.rootNodes.size() > 0){
			this.addItemsToView(view,this.rootNodes,addSubTree);	
		}
		this.view.restoreHold();
	}
	/**
	 * Rebuilds the items of the view from the roots of the forest.
	 */
	public void updateView(boolean addSubTree){
		updateView(addSubTree,true);
	}
	/**
	 * Deletes the input TreeNodes which have items on the TreeView and which the manager confirms.
	 * Confirmed roots are also removed from the forest.
	 */
	public void delItems(Vector items){
		// Without a view or a manager nothing is deleted and no event is fired.
		if(view == null || manager == null){
			return;
		}
		int count = items == null ? 0:items.size();
		Vector deletableNds = new Vector(count);
		TreeNode node;
		for(int i = 0;i < count;++i){
			node = (TreeNode)items.elementAt(i);
			// Only nodes on the view can be deleted
			if(view.findItem(node) != null){
				deletableNds.addElement(node);
			}
		}
		if(deletableNds.size() <= 0){
			return;
		}else{
			// The manager may return only part of the offered nodes. Only the returned nodes are
			// removed and reported.
			Vector deledNds = manager.askToDelItems(this,deletableNds); 
			if(deledNds == null || deledNds.size() <= 0){
				return;
			}else{
				view.removeNodes(deledNds);
				int removeSize = deledNds == null ? 0:deledNds.size();
				for(int i = 0;i < removeSize;++i){
					node = (TreeNode)deledNds.elementAt(i);
					// Only nodes the caller passed in are taken out of the forest. removeRootNode
					// ignores any that are not roots.
					if(items.contains(node)){
						this.removeRootNode(node);
					}
				}
				// Listeners hear about the removal only after the view and the forest are updated.
				fireNodesRemoved(deledNds);
			}
		}		
	}
	/**
	 * from SingleColListMouseListener
	 */
	public void mousePressed(SingleColList list,SingleColListItem item,MouseEvent e) {
		if(mouseListeners != null){
		synchronized(mouseListeners){
			if(mouseListeners != null && mouseListeners.size() > 0){
				int count = mouseListeners.size();
				TreeNode node;
				if(item == null){
					node = null;
				}else{
					node = ((TreeViewItem)item).getNode();
				}
				Vector listenersCopy = (Vector)mouseListeners.clone();
				for(int i = 0;i < count;++i){
					((TreeMouseListener)listenersCopy.elementAt(i)).mousePressed(
											this,node,e);
				}
			}
		}
		}
	}
	/**
	 * from SingleColListMouseListener
	 */
	public void mouseClicked(SingleColList list,SingleColListItem item,MouseEvent e) {
		if(mouseListeners != null){
		synchronized(mouseListeners){
			if(mouseListeners != null && mouseListeners.size() > 0){
				int count = mouseListeners.size();
				TreeNode node;
				if(item == null){
					node = null;
				}else{
					node = ((TreeViewItem)item).getNode();
				}
				Vector listenersCopy = (Vector)mouseListeners.clone();
				for(int i = 0;i < count;++i){
					((TreeMouseListener)listenersCopy.elementAt(i)).mouseClicked(
										this,node,e);
				}
			}
		}
		}
	}
	/**
	 * When a TreeNode's image is changed(invoke TreeNode.setImage(...)), it nedds call me to inform
	 * the Tree which will inform the TreeView to update lively the display.
	 */
	public void imageChanged(TreeNode treeNode) {		
		TreeViewItem item = this.view.findItem(treeNode);		
		if(item != null){
			view.repaintItem(item);
		}
	}
	/**
	 * Whether a TreeNode is collapsed as viewing it.
	 */
	public boolean isCollapsed(TreeNode treeNode) {
		TreeViewItem item = this.view.findItem(treeNode);
		if(item != null){
			return !view.isExpand(item);
		}else{
			// Like isExpand, a node without an item counts as not expanded, so this returns true.
			return true;
		}
	}
	/**
	 * Gets the first leafTreeNode whose text is equal to the String param. Be care!!! It's not a 
	 * SingleColListItem.
	 */
	public TreeNode getFirstLeafNode(String text,boolean ignoreCase){
		TreeNode rets = null;
		Vector tNodes = this.rootNodes;
		if(tNodes != null){
			rets = getFirstLeafNode(tNodes,text,ignoreCase);
		}else{
			return rets;
		}
		return rets;
	}
	/**
	 * @param param The roots of the forest of TreeNodes 
	 * @param text The text of the leaf node to find
	 * @param ignoreCase Whether to compare the text ignoring case
	 */
	private TreeNode getFirstLeafNode(Vector param,String text,boolean ignoreCase){
		TreeNode rets = null;
		// param must be non-null. The public overload checks rootNodes first.
		int count = param.size();
		TreeNode cld;
		Vector subNodes;
		for(int i = 0;i < count;++i){
			cld = (TreeNode)param.elementAt(i);
			subNodes = cld.getSubNodes();
			// Only leaves, meaning nodes with null or empty sub-nodes, are compared. An inner node
			// with the same text is skipped.
			if(subNodes == null || subNodes.size() == 0){
				// This is a leaf node
				if(ignoreCase){	
					// Here the search text must be non-null. A null node text just fails to match.
					if(text.equalsIgnoreCase(cld.getText())){
						rets = cld;
					}
				}else{
					if(text.equals(cld.getText())){
						rets = cld;
					}
				}
			}else{
				// This is not a leaf node
				rets = getFirstLeafNode(subNodes,text,ignoreCase);
			}
			if(rets != null){
				break;
			}
		}
		return rets;		
	}
	/**
	 * Removes a root from the forest(that is rootNodes) and its item from the view. Unlike
	 * delItems, the TreeManager is not asked to confirm the removal.
	 */
	public void removeRootNode(TreeNode root,boolean removeTree){
		if(rootNodes != null && rootNodes.contains(root)){
			this.rootNodes.removeElement(root);
			if(this.view != null){
				TreeViewItem item = this.view.findItem(root);
				if(item != null){
					view.removeItemTree(item,removeTree);
				}
			}
		}
	}
	/**
	 * Removes a root from the forest(that is rootNodes) and its item with its subtree from the
	 * view. Unlike delItems, the TreeManager is not asked to confirm the removal.
	 */
	public void removeRootNode(TreeNode root){
		this.removeRootNode(root,true);
	}
	/**
	 * Whether a TreeNode has sub-Node which is visible
	 */
	public boolean hasVisibleSubNode(TreeNode node){
		if(manager != null){
			// Only 1 and 0 are final answers. Any other value, such as -1, falls through to
			// checking the children's visibility.
			short hasSubNds = manager.hasVisibleSubNodes(this,node);
			if(hasSubNds == 1){
				return true;
			}else if(hasSubNds == 0){
				return false;
			}
		}
		// Determine by the node itself
		Vector children = node.getSubNodes();
		int count = children == null ? 0:children.size();
		TreeNode child;
		if(count > 0){
			for(int i = 0;i < count;++i){
				child = (TreeNode)children.elementAt(i);
				if(this.isVisible(child)){
					return true;
				}
			}
			return false;
		}else{
			return false;
		}
	}
	/**
	 * Gets the part on which the point falls. The point is in the coordinates of the view.
	 * Before get the part on which this point falls, make sure the point falls on the
	 * TreeViewItem(or you will get a wrong return)
	 * @return PART_IMAGE,PART_TEXT or PART_NONE 
	 */
	public int getPartByPoint(TreeNode node,int x, int y){
		int rets = PART_NONE;
		TreeViewItem item = this.view.findItem(node);
		if(item != null){
			// The point must lie on the item. Otherwise the item's answer has no meaning.
			return item.getPartByPoint(x,y);
		}else{
			return rets;
		}
	}
	/**
	 * Selects or deselects the item of a TreeNode without firing an action event
	 */
	public boolean selectNodeWithoutActionEvent(TreeNode selNode,boolean selOrNot){
		// Same rules as selectNode, but uses selectItemWithoutEvent so listeners are not told.
		if(selOrNot && !selNode.isSelectable()){
			return false;
		}else{
			TreeViewItem item;
			if(this.isVisible(selNode)){
				item = this.view.findItem(selNode);
				if(item != null){
					this.view.selectItemWithoutEvent(view.getItemIndex(item),selOrNot);
					if(selOrNot){
						view.scrollToItem(item);					
					}
				}else{
					if(selOrNot){
						if(view.expandAncestors(selNode)){
							item = this.view.findItem(selNode);
							this.view.selectItemWithoutEvent(view.getItemIndex(item),selOrNot);
							view.scrollToItem(item);
						}
					}
				}
			}
			return false;
		}
	}
	/**
	 * Whether the item of a TreeNode is selected
	 */
	public boolean isSelected(TreeNode node){
		TreeViewItem item = this.view.findItem(node);
		if(item != null){
			return view.isSelected(item);
		}else{
			return false;
		}
	}
	/**
	 * Expands the subtree of the parent TreeNode
	 * @param param The parent TreeNode whose subtree should be expanded 
	 */
	public void expand(TreeNode param){
		TreeViewItem item = this.view.findItem(param);
		if(item != null){
			if(!view.isExpand(item)){
				this.view.setItemExpanded(item,true);
			}
		}
	}
	/**
	 * Deletes a TreeNode, see delItems
	 */
	public void delItem(TreeNode node){
		Vector delList = new Vector(1);
		delList.addElement(node);
		this.delItems(delList);
	}
	/**
	 * Removes the item of a sub TreeNode lively from the TreeView. The difference between
	 * this.removeRootNode and this.subNodeRemoved is:in the former,the removed node is in the
	 * rootNodes forest,while in subNodeRemoved it isn't.
	 * @param removedNode The TreeNode removed
	 * @param removeTree Whether to remove the whole subtree rooted by the removedNode or not
	 */
	public void subNodeRemoved(TreeNode removedNode,boolean removeTree){
		TreeViewItem item = this.view.findItem(removedNode);
		if(item != null){
			view.removeItemTree(item,removeTree);
		}
	}
	/**
	 * Removes the item of a sub TreeNode with its subtree lively from the TreeView.
	 * @param removedNode The TreeNode removed
	 */
	public void subNodeRemoved(TreeNode removedNode){
		this.subNodeRemoved(removedNode,true);
	}
	/**
	 * Clear reference inside the TreeView, including that itself
	 */
	public void clearReference(){
		if(this.rootNodes != null){
			// This empties the caller's Vector passed in as roots, not just this Tree's reference
			// to it.
			this.rootNodes.removeAllElements();
		}
		if(this.view != null){
			view.clearReference();
			// After this, methods that use the view without a null check can no longer be called.
			view = null;
		}
		if(this.actionListeners != null){
			this.actionListeners.removeAllElements();
		}
		if(this.mouseListeners != null){
			this.mouseListeners.removeAllElements();
		}
		if(this.keyListeners != null){
			this.keyListeners.removeAllElements();
		}
		// From here on, all decisions fall back to the nodes themselves, as when no manager was
		// given.
		this.manager = null;
	}
}
