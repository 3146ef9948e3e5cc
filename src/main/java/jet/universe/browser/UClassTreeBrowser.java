/*
 * Shows a universe's class hierarchy as a tree and lets the user browse, create, rename, delete,
 * save and inspect classes. setClassTree stores the root class and rebuilds category nodes for the
 * browser type: one for containers, or one for draws plus one for special fields. Each tree node
 * holds its class object as data, while category nodes hold null. The class registers itself as
 * the tree's manager, node manager, mouse listener and action listener, so tree events come back
 * here and are passed to the owning dialog (status, warnings, New button) and to the class editor
 * (properties). Moving the current node saves the previous user class before the new one is shown.
 */
package jet.universe.browser;

import guitools.MsgBox;
import guitools.tree.SimpleTreeNode;
import guitools.tree.Tree;
import guitools.tree.TreeActionListener;
import guitools.tree.TreeManager;
import guitools.tree.TreeMouseListener;
import guitools.tree.TreeNode;
import guitools.tree.TreeNodeManager;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import jet.JResource;
import jet.JetObjInspector.EditableObjsInfo;
import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetObject;
import jet.universe.JetUBuildInClassNode;
import jet.universe.JetUClassTreeNode;
import jet.universe.JetUTreeNode;
import jet.universe.JetUUserDefinedClassNode;
import jet.universe.browser.dialog.NewClassDialog;

public class UClassTreeBrowser extends Tree implements TreeNodeManager,TreeManager,TreeActionListener,TreeMouseListener,ActionListener,UUniverseBrowserInterface{

	/**
	 * Owning dialog. Most methods do nothing while it is null, but showCurrentNode and textChanged
	 * call it without a check.
	 */
	protected UUniverseBrowserDialog parent=null;
	Frame frame=null;
	/**
	 * Root of the class model. isClassExists searches it by name, so setClassTree must have run
	 * before names are validated.
	 */
	protected JetUClassTreeNode uclassTree=null;
	private boolean editFlag=false;
	private String browserType=null;
	/**
	 * Created on the first popup and then reused; it is emptied and refilled each time so its
	 * items match the clicked node.
	 */
	private PopupMenu pMenu=null;
	/**
	 * Node the popup was opened on; actionPerformed acts on it and then clears it.
	 */
	private SimpleTreeNode popupNode;
	
//构造类型列表
	private static int typeCount = JetUBuildInClassNode.hashClassName.size();
	/**
	 * Keys of the built-in class-name table, gathered once when the class loads; the initial
	 * capacity is the table's size at that moment.
	 */
	public static Vector vClassTags = new Vector(typeCount);

	static {
		Enumeration keys = JetUBuildInClassNode.hashClassName.keys();
		while (keys.hasMoreElements()) 
			vClassTags.addElement(keys.nextElement());
	}




	/**
	 * Property editor for the current class; it is optional, and properties are not shown while it
	 * is null.
	 */
	protected UClassEditor classEditor=null;

	public UClassTreeBrowser(UUniverseBrowserDialog uNewTBDialog, String type) {
		// Starts with no root nodes; setClassTree fills them.
		super(null,null);
		parent=uNewTBDialog;
		browserType=type;
		// Registering this object as manager and listener routes the tree's callbacks back into
		// this class.
		setTreeManager(this);
		addActionListener(this);
		addMouseListener(this);
	}

	public UClassTreeBrowser(UUniverseBrowserDialog uNewTBDialog, String type,JetUClassTreeNode treeRoot) {
		this(uNewTBDialog,type);
		setClassTree(treeRoot);
	}

	void clearClassEditor() {
		// Used when the tree is rebuilt, so the editor does not keep showing a discarded class.
		if(classEditor!=null)
			classEditor.setObjsInfo((EditableObjsInfo)null);
	}
	
//调用该函数返回的结果需要类型转换
Vector collectClassNames(String superType){
		// Category nodes hold null data and are skipped. With superType null every class name is
		// collected; otherwise only classes whose built-in super type equals superType, so for the
		// special-fields tag the draw classes are left out. Callers cast the elements back to
		// String.
		Vector vNodes=getAllNodes();
		Vector vNames = new Vector();

		for (int i = 0,size=vNodes.size(); i < size; i++) 
  		{
			JetUClassTreeNode uClassTree  = (JetUClassTreeNode)((SimpleTreeNode)vNodes.elementAt(i)).getData();
			if (uClassTree != null)
				if(superType==null || (uClassTree.getBuildSuperType()!=null && uClassTree.getBuildSuperType().equals(superType)))
					vNames.addElement(uClassTree.getName());
		  }
		return vNames;
	}
	public Vector askToDelItems(Tree tree,Vector vItems){
		// Runs each node the tree wants to delete through checkDelete and keeps order; built-in
		// classes are dropped with a beep each.
		int j=vItems.size();
		Vector vDelItems=new Vector(j);
		SimpleTreeNode curItem;
		
		for(int i=0;i<j;i++){
			curItem=(SimpleTreeNode)vItems.elementAt(i);
			if(checkDelete(curItem))
				vDelItems.addElement(curItem);
		}
		return vDelItems;
	}
	
	public boolean checkDelete(TreeNode node) {	
	// Only built-in class nodes are refused; user classes and category nodes (null data) pass.
	JetUClassTreeNode uClassTree=(JetUClassTreeNode)((SimpleTreeNode)node).getData();
	
	if(uClassTree instanceof JetUBuildInClassNode){
		Toolkit.getDefaultToolkit().beep();
		return false;
	}else return true;
	}	
	void createUserClass(SimpleTreeNode nd,String className,String description){
		// The model creates the derived class first. Only on success is a tree node added under
		// nd, then focused and selected; on failure the model's error text is shown and the tree
		// is left unchanged.
		JetUClassTreeNode superNode=(JetUClassTreeNode)nd.getData();
		StringBuffer err=new StringBuffer();
		JetUUserDefinedClassNode uClass=superNode.addDerivedClass(className,description,err);
		if(uClass!=null){
			SimpleTreeNode ndClass=AddClassTreeItem(nd,uClass);
			askToBeFocused(ndClass);
			selectNode(ndClass,true);
			showStatusInfo(JResource.getMessage("RPT_1"));
		}else
			showWarningInfo(err.toString());
	}
		
	// 1: containers, 2: draws, 3: special fields
	public void createNewObject(int frameFlag) {
	// Values other than the three type constants are ignored.
	switch(frameFlag)	{
			case TYPE_CONTAINER:
				newClass(TYPE_CONTAINER);
				break;
			case TYPE_DRAW:
				newClass(TYPE_DRAW);
				break;
			case TYPE_SPECIALFIELD:
				newClass(TYPE_SPECIALFIELD);
				break;
		};
	}	
	
	public Image getNodeImage(Tree tree, TreeNode node){
// not supported - return null
	return null;
	}
	
	public void itemDeleted(TreeNode node) {	
	// Removes the deleted user class from its parent class in the model; checkDelete has already
	// kept built-in classes from getting here.
	JetObject uClassTree=(JetUClassTreeNode)((SimpleTreeNode)node).getData();
	((JetUClassTreeNode)uClassTree.getParent()).removeClass((JetUUserDefinedClassNode)uClassTree);
	}

	public void itemInserted(TreeNode parent, TreeNode node, int index) {	
	// New nodes take the parent's node manager so they get the same callbacks.
	newSubNodeAdded(node);
	TreeNodeManager manager=((SimpleTreeNode)parent).getManager();
	if(manager!=null)
		((SimpleTreeNode)node).setManager(manager);
	}

	protected SimpleTreeNode AddClassTreeItem(SimpleTreeNode parent, JetUClassTreeNode uJetClass)
	{	Image iPicture=null;
		SimpleTreeNode treeNode;
		//Insert Tree node
		iPicture=uJetClass.getImg();
	
		treeNode= new SimpleTreeNode(iPicture, uJetClass.getName(), uJetClass);

		if(uJetClass instanceof JetUUserDefinedClassNode)	
			treeNode.setEditable(true);
		else
			treeNode.setText(JResource.getLabel(treeNode.getText()));
		if(parent!=null)
			parent.insert(treeNode,-1);
		else
			insertRootNode(treeNode,-1);
		return treeNode;
	}
	String getBrowserType(){
		return browserType;
	}
	void showPopupMenu(SimpleTreeNode nd, MouseEvent e) {
		// The menu is added to the view only when it is first created, and later calls reuse it.
		// Menu listeners are added again after each refill because the items are new. The mouse
		// point is converted by tansferPoint before the menu is shown.
		boolean newEntry=false;
		popupNode=nd;
	
		if (pMenu == null) {
			pMenu = new PopupMenu();
			newEntry=true;
		}
		else
			pMenu.removeAll();
		setupPopupMenu(pMenu, nd);
		UUniverseBrowserDialog.addMenuListeners(pMenu, this);
		Component parent=getView();
		if(newEntry)
			parent.add(pMenu);
		Point pt=tansferPoint(nd,e.getX(),e.getY());
		pMenu.show(parent, pt.x, pt.y);
	}
 	
/**
 *保存用户正在编辑的类
 */
	void saveClass(SimpleTreeNode node){
		// Only user-defined classes are saved; built-in and category nodes are ignored silently.
		if(node!=null){
			JetUClassTreeNode uClassCurrent=(JetUClassTreeNode)node.getData();
			if(uClassCurrent instanceof JetUUserDefinedClassNode){
				StringBuffer err=new StringBuffer();
				if(((JetUUserDefinedClassNode)uClassCurrent).saveClass(err))
					showStatusInfo(JResource.getMessage("CAT_27",node.getText()));
				else
					showWarningInfo(err.toString());
			}
		}
	}
	   	


	public void mousePressed(Tree tree, TreeNode nd, MouseEvent e) {
		// The popup opens only for the current node and only when a dialog owns the tree. Both
		// pressed and released check it, because AWT platforms differ in which event is the popup
		// trigger.
		if (e.isPopupTrigger() && nd == tree.getCurrent() && parent != null)
			showPopupMenu((SimpleTreeNode)nd, e);
	}

	public void mouseClicked(Tree tree, TreeNode nd, MouseEvent e) {
	// Handles only double clicks without the meta button. Part 1 on a class node unfolds the
	// editor and shows properties; part 2 fires the current selection when New is enabled.
	if(parent==null || e.getClickCount()!=2 || e.isMetaDown())	return;
		int part=tree.getPartByPoint(nd,e.getX(), e.getY());
		SimpleTreeNode snd=(SimpleTreeNode)nd;
		if( part==1 && snd.getData()!=null){
			parent.SetFold(false);	
			showCurrentNodeProperties();
		}else if(part==2 && parent.isNewEnabled())
			parent.fireCurrentSelection();
	}
	
	public void mouseReleased(Tree tree, TreeNode nd, MouseEvent e){
		if (e.isPopupTrigger() && nd == tree.getCurrent() && parent != null)
			showPopupMenu((SimpleTreeNode)nd, e);
	}
	
	private void setupPopupMenu(PopupMenu menu, SimpleTreeNode nd) {
		// needSep holds back each separator until another group follows, so the menu never starts
		// or ends with one. For example, a built-in class with children gives: new tag, separator,
		// properties, separator, expand or collapse. A category node gets only expand or collapse.
		boolean needSep = false;
	
		JetUTreeNode uNode = (JetUTreeNode) nd.getData();
	
		if (uNode != null) {
			String str = null;
			if (uNode instanceof JetUBuildInClassNode) 
				str = JResource.getLabel("menuNewTag", ((JetUClassTreeNode)uNode).getName());
			else if(uNode instanceof JetUUserDefinedClassNode) 
				str = JResource.getLabel("menuNewTag", JResource.getLabel("ChildTag"));
	
			if (str != null) {
				MenuItem item = new MenuItem(str);
				// This item's label carries a class name, so its action command is set to the bare
				// label that actionPerformed compares against; the other items use their label as
				// their command.
				item.setActionCommand(JResource.getLabel("menuNewTag"));
				menu.add(item);
				needSep = true;
			}
	
			if(nd.isEditable()) {
				if (needSep) {
					menu.addSeparator();
					needSep = false;
				}
				menu.add(JResource.getLabel("menudelete"));
				menu.add(JResource.getLabel("menurename"));
				needSep = true;
			}
	
			if (needSep) {
				menu.addSeparator();
				needSep = false;
			}
			menu.add(JResource.getLabel("menuprop"));
			needSep = true;
		}
	
		if (nd.numberOfSubNodes() > 0) {
			if (needSep) {
				menu.addSeparator();
				needSep = false;
			}
			menu.add(isExpand(nd) ? JResource.getLabel("menucollapse") :JResource.getLabel("menuexpand"));
			needSep = true;
		}
	}
	/**
	 * 设置"New"按钮的样式
	 */	
	public void setNewButton(){
	
		// Requires a current node. In the draws browser a category node has no class, so its text,
		// which is the category tag, stands for the type; otherwise the class's built-in super
		// type decides. New is enabled only for class nodes.
		SimpleTreeNode nd=(SimpleTreeNode)getCurrent();
		JetUClassTreeNode uClassTree=(JetUClassTreeNode)nd.getData();
	 	String browserType=getBrowserType();
		if (browserType.equals(UUniverseBrowser.containersTag))
			setNewButton(TYPE_CONTAINER);
		else if(browserType.equals(UUniverseBrowser.drawsTag)){
			String type=null;
			if (uClassTree == null) 
				type=nd.getText();
			else 
				type=uClassTree.getBuildSuperType();
			if (type != null){
				if (type.equals(JetUBuildInClassNode.specialFieldsTag))
					setNewButton(TYPE_SPECIALFIELD);
				else if(type.equals(JetUBuildInClassNode.drawsTag))
					setNewButton(TYPE_DRAW);
			}
		}
		EnableNewButton(uClassTree!=null);
		setNewObjectListener();
	}

	protected void setNewButton(int button){
		if(parent!=null)
			parent.setNewButton(button);
	}
	protected void setNewObjectListener(){
		if(parent!=null)
			parent.setNewObjectListener(this);
	}

 	public boolean isTextValid(TreeNode node, String newText) {
 	 		
	// Checks run in order and the first failure wins: unchanged text (rejected with no message),
	// empty text, an invalid name, a class already using the name, a class file already at the
	// target path, then permissions: the current file must be writable, and so must an existing
	// target file. The result is also reported to the dialog as status or warning.
	JetUClassTreeNode uClassTree=(JetUClassTreeNode)((SimpleTreeNode)node).getData();
	boolean b=true;
	String msg=null;
 	if(node.getText().equals(newText))
 		b=false;
	else if(newText==null || newText.length()==0){
		msg=JResource.getMessage("CAT_30");
		b=false;
	}else if(!JetUClassTreeNode.isValidClassName(newText)){
		msg=JResource.getMessage("CAT_31");
		b=false;
	}else if(isClassExists( newText)){
		msg=JResource.getMessage("CAT_24",newText);
		b=false;
	}else if(isClassFileExists(uClassTree.getPath(),newText)){
		msg=JResource.getMessage("CAT_26",new Object[] {newText, uClassTree.getPath()});
		b=false;
	}else{
		String currentPath=new String(uClassTree.getFullJetcFile());
		String targetPath=new String(uClassTree.getPath()+newText+".jcls");
		File fJcls=new File(currentPath);
		File fCls=new File(targetPath);
		if(!fJcls.canWrite()){
			msg=JResource.getMessage("CAT_32",currentPath);
			b=false;
		}else if(fCls.exists() && !fCls.canWrite()){
			msg=JResource.getMessage("CAT_33",targetPath);
			b=false;
		}
	}
	if(b)
		showStatusInfo(JResource.getMessage("RPT_1"));
	else
		showWarningInfo(msg);
	return b;
}	

	public boolean isClassExists(String className) {
		// Looks the name up in the whole class model, not just in this tree's nodes.
		JetUUserDefinedClassNode uuc=uclassTree.getClassByName(className);
		if(uuc==null)
			return false;
		else return true;
	}
	public boolean isValidChild(String parentName, String className, StringBuffer errMsg) {
		// parentName must name a class node in this tree, since its universe path is read. A name
		// already used by a class is refused outright. If only a class file of that name exists,
		// the user is asked, and any answer but Yes refuses it. Errors are appended to errMsg.
		SimpleTreeNode parentTree=findNodeByClassName(parentName);
		Object dataChild=(parentTree==null)?null:parentTree.getData();
		JetUClassTreeNode uClassTree=(JetUClassTreeNode)dataChild;
		boolean writeable=true;
		String path=uClassTree.getUnvPath();
		if(isClassExists(className)){
			errMsg.append(JResource.getMessage("CAT_24",className));
			writeable=false;
		}else if(isClassFileExists(path,className)){
			int rep =MsgBox.promptWarning(getFrame(), JResource.getMessage("CAT_25",path),MsgBox.YESNO);
			if(rep!=MsgBox.ID_YES){
				errMsg.append(JResource.getMessage("CAT_26",new Object[] {className, path}));
				writeable=false;
			}
		}
		return writeable;
	}
	public void nodesRemoved(Tree tree, Vector nodes){
//no processing required
	}
	
	public void selectionChanged(Tree tree){
		// Only the tree the dialog currently shows updates the New state.
		if(parent!=null && parent.isCurrentTree(this))
			setInsertButton();
	}
	
	public void currentChanged(Tree tree, TreeNode oldNode, TreeNode newNode){
		if(newNode==null)
			return;
		// When this tree is active and the editor is unfolded, the old node is saved before the
		// new one is shown, so edits are kept. Top-level nodes have no parent and are skipped;
		// those are the category nodes.
		JetUClassTreeNode uClassNew=(JetUClassTreeNode)((SimpleTreeNode)newNode).getData();
		if(parent!=null && parent.isCurrentTree(this)){
			if(oldNode!=null && oldNode.getParent()!=null)
				if(!parent.isFolded())
					saveClass((SimpleTreeNode)oldNode);
			showCurrentNode();
		}
	}

	/**
	 * Tree-level notice, left empty; the node-level overload below does the rename.
	 */
	public void textChanged(Tree tree, TreeNode nd, String newText){
	}
	
	public void textChanged(TreeNode node, String newText) {
		// The cast assumes a user class, which holds because only those nodes are editable. If the
		// model refuses the name, a warning is shown and nothing else changes. On success the
		// siblings are re-sorted under the new name and the properties are refreshed.
		SimpleTreeNode nd=(SimpleTreeNode)node;
		JetUClassTreeNode uClassTree=(JetUClassTreeNode)nd.getData();
		StringBuffer errMsg=new StringBuffer();
		if(!((JetUUserDefinedClassNode)uClassTree).ChangeName(newText,errMsg)){
			showWarningInfo(errMsg.toString());
			return;			
		}
		sortTypeChanged(node.getParent());
		if(!parent.isFolded() && uClassTree!=null)
			showCurrentNodeProperties();
	}
	
	/**
	 * These tree hooks return -1; text validation is done by the node-level isTextValid above.
	 */
	public short isTextValid(Tree tree, TreeNode node, String newText){
		return -1;
	}
	
	public short isVisible(Tree tree, TreeNode node){
		return -1;
	}
	
	public short hasVisibleSubNodes(Tree tree, TreeNode parent){
		return -1;
	}
	
	public boolean isReadOnly(Tree tree){
		return false;
	}
   
	public void actionPerformed(final ActionEvent e) {
		// Commands are matched against the same resource labels used to build the menu. New works
		// on the current node, which equals popupNode because the popup opens only on the current
		// node. popupNode is cleared afterwards so a stale node is not reused.
		String cmd = e.getActionCommand();
	
		if (cmd.equals(JResource.getLabel("menuprop"))) 
			showProperties(popupNode);
		else if (cmd.equals(JResource.getLabel("menuNewTag")))
			newClass();
		else if (cmd.equals(JResource.getLabel("menudelete"))) 
			delItem(popupNode);
		else if (cmd.equals(JResource.getLabel("menurename"))) 
			editNode(popupNode);
		else if (cmd.equals(JResource.getLabel("menuexpand"))) 
			expand(popupNode);
		else if (cmd.equals(JResource.getLabel("menucollapse"))) 
			collapse(popupNode);
	
		popupNode = null;
	}

	private void initRootNodes(){
		// Containers get one category; draws get draws plus special fields, and both are expanded.
		// The first child of the first category is selected, so in the draws browser it is the
		// first draw class, never a special field. Any other browser type adds nothing.
		SimpleTreeNode parent=null;
		String browserType=getBrowserType();
		if(browserType.equals(UUniverseBrowser.containersTag)){
			parent = createCategoryNode(
										JetUBuildInClassNode.containersTag, 
										 JResource.getImage("Container"),
										 JetUBuildInClassNode.vContainers);
			insertRootNode(parent,-1);
			expand(parent);
		}else if(browserType.equals(UUniverseBrowser.drawsTag)){
			parent = createCategoryNode(
										JetUBuildInClassNode.drawsTag, 
										 JResource.getImage("Draw"),
										 JetUBuildInClassNode.vDraws);
			insertRootNode(parent,-1);
			expand(parent);
		
			SimpleTreeNode specialFields = createCategoryNode(
										JetUBuildInClassNode.specialFieldsTag, 
										 JResource.getImage("SpecialField"),
										 JetUBuildInClassNode.vSpecialFields);
			insertRootNode(specialFields,-1);
			expand(specialFields);
		}
		if(parent!=null){		
			SimpleTreeNode child=(SimpleTreeNode)parent.getSubNode(0);
			if(child!=null)
				selectNode(child,true);
		}
	}
 	
	public void setSort() {
		// Sorts the top-level nodes with the dialog's shared sort type, then each subtree.
		Vector top=getRootNodes();
		SimpleTreeNode.setSort(top, UUniverseBrowserDialog.sortType);
		SimpleTreeNode nd;
		for(int i=0;i<top.size();i++){
			nd=(SimpleTreeNode)top.elementAt(i);
			sortTypeChanged(nd,true);
		}
	}
	private void initTreeItems(SimpleTreeNode parent, Vector vSubNodes) {
		// Depth-first copy of the class model: each class gets a node under parent, and its
		// children are then added under that node.
		SimpleTreeNode ndClass;
		JetUClassTreeNode uJetClassNode;
	
		for (int i = 0,size=vSubNodes.size(); i < size; i++) {	
			uJetClassNode=(JetUClassTreeNode)vSubNodes.elementAt(i);
			//Insert Tree node
			ndClass=AddClassTreeItem( parent,uJetClassNode);
		
			initTreeItems(ndClass, uJetClassNode.getChildren());
		}
	}
	private SimpleTreeNode createCategoryNode(String title,Image picture, Vector vSubNodes){
	
		// Null data marks category nodes, which the other methods use to tell them apart from
		// classes; they can be neither renamed nor selected.
		SimpleTreeNode ndGroup= new SimpleTreeNode(picture, title, null);
		ndGroup.setEditable(false);
		ndGroup.setSelectable(false);
	
		initTreeItems(ndGroup, vSubNodes);		
		return ndGroup;
	}
	SimpleTreeNode findNodeByClassName(String className){
		// Linear scan of all nodes, returning the first class node with that name. It compares the
		// model name, not the displayed label, which differs for built-in classes. className must
		// not be null.
		SimpleTreeNode snd=null;
		JetObject uClass=null;
		Vector vm=getAllNodes();
		for(int i=0,size=vm.size();i<size;i++){
			snd=(SimpleTreeNode)vm.elementAt(i);
			uClass=(JetObject)snd.getData();
			if(uClass instanceof JetUClassTreeNode)
				if(className.equals(((JetUClassTreeNode)uClass).getName()))
					return snd;
		}
		// no match: null is returned
		return null;
	}
	public boolean isClassFileExists(String path, String className) {
		// path is used as a plain prefix with no separator added, so "dir/" and "Box" give
		// "dir/Box.jcls".
		String filePath=new String(path+className+".jcls");
		File f=new File(filePath);
		return f.exists();
	}
	protected void newClass() {
		// Picks the type from the browser type and current node the same way setNewButton does. If
		// nothing matches, frameType stays 0 and is passed on unchanged.
		int frameType=0;
		String currentSelectionTypeTag=getBrowserType();
		if(currentSelectionTypeTag.equals(UUniverseBrowser.containersTag))
			frameType=TYPE_CONTAINER;
		else if(currentSelectionTypeTag.equals(UUniverseBrowser.drawsTag)){
			SimpleTreeNode current=(SimpleTreeNode)getCurrent();
			JetUClassTreeNode uClassTree=(JetUClassTreeNode)current.getData();
			String superType;
			if (uClassTree != null) {
					superType=uClassTree.getBuildSuperType();
			}else
					superType=current.getText();
			if (superType!=null){
				if (superType.equals(JetUBuildInClassNode.specialFieldsTag)) 
					frameType=TYPE_SPECIALFIELD;
				else if(superType.equals(JetUBuildInClassNode.drawsTag))
					frameType=TYPE_DRAW;
			}
		}
		newClass(frameType);
	}
	void newClass(final int frameType) {


		// Offers the current class as the default super class, or the first listed name when none
		// is current; firstElement needs at least one listed name. The dialog's result is read
		// after setVisible returns, and the chosen super class is found by name so the new class
		// can be created under it.
		String initValue = getCurrentClassName();
		Vector vClassNames =collectClassNames(tagForType(frameType));
		if (initValue == "")
			initValue = (String) vClassNames.firstElement();

		NewClassDialog dlg = new NewClassDialog(this, getFrame(),
		vClassNames, initValue);
		dlg.setVisible(true);
		if (dlg.isValueSet()) {
			SimpleTreeNode superNode=findNodeByClassName(dlg.getSuperClass());
			JetUClassTreeNode uParentClassTree = (JetUClassTreeNode)superNode.getData();
			createUserClass(superNode,dlg.getName(),dlg.getDesc());
			showStatusInfo(JResource.getMessage("RPT_1"));
		}
	}
   
    protected void setClassTree(JetUClassTreeNode uClassTree){
		// Order matters: node data is cleared first, the old roots are removed and reported, and
		// the editor is emptied so it drops the old class. Only then are the roots rebuilt from
		// the new model and every node given this manager.
		uclassTree=uClassTree;
		Vector vec=getAllNodes();
		int i,size=vec.size();
		SimpleTreeNode nd;
		for(i=0;i<size;i++){
			nd=(SimpleTreeNode)vec.elementAt(i);
			nd.setData(null);
		}		
		vec=getRootNodes();
		if(vec!=null){
			removeRootNodes(vec);
			subNodesRemoved(vec);
			clearClassEditor();
		}
		initRootNodes();
		vec=getAllNodes();
		for(i=0,size=vec.size();i<size;i++){
			nd=(SimpleTreeNode)vec.elementAt(i);
			nd.setManager(this);
		}
    }
 	/**
	 * 显示当前属性
	 */
	public void showCurrentNode() {
		// Needs a non-null parent. It refreshes the description, properties, New button and insert
		// state for the current node.
		SimpleTreeNode nd=(SimpleTreeNode)getCurrent();
		if(nd==null)
			return;
			
		parent.showNodeDescription(nd);     
		showCurrentNodeProperties();
		setNewButton();
		setInsertButton();
	}
	/*
	 *显示用户正在编辑的类的属性
	 */
	public void showCurrentNodeProperties(){
		// Works only when there is an editor and a dialog and the editor is unfolded. The error
		// buffer starts with a heading message that getObjectInfo can append to; with no object
		// info the editor is cleared and the buffer is shown. Built-in classes open read-only.
		if (classEditor != null && parent!=null && !parent.isFolded()) {
			SimpleTreeNode nd=(SimpleTreeNode)getCurrent();
			JetUClassTreeNode uClassCurrent=(JetUClassTreeNode)nd.getData();
			if (uClassCurrent != null) {
				StringBuffer errors=new StringBuffer(JResource.getMessage("CAT_28"));
				ObjectInfo []vObjInfo = new ObjectInfo[1];
				vObjInfo[0] = uClassCurrent.getObjectInfo(errors);
				if (vObjInfo[0] != null){
					classEditor.setObjsInfo(new EditableObjsInfo(vObjInfo));
					classEditor.setReadOnly(uClassCurrent instanceof JetUBuildInClassNode);
				}else{
					classEditor.setObjsInfo((EditableObjsInfo)null);
					showWarningInfo(errors.toString());
				}
			}else{
				classEditor.setObjsInfo((EditableObjsInfo)null);
			}
		}
	}
	
	public void saveCurrentObject(){
		// Saves the first selected node, which may differ from the current node.
		saveSelectedClass();
	}

	public void setClassEditor(UClassEditor classEditor) {
		this.classEditor=classEditor;
	}
	
	void saveSelectedClass(){
		saveClass(getSelectedItem());
	}

	protected void EnableNewButton(boolean enable) {
		if(parent!=null)
			parent.EnableNewButton(enable);
	}

	private SimpleTreeNode getSelectedItem() {
		return (SimpleTreeNode)getFirstSelNode();
	}

	
	public String getSelectedClassName() {
	// Returns the class's full file path from getFullJetcFile, not its name, or null when nothing
	// is selected or the selection is a category.
	SimpleTreeNode nd=getSelectedItem();
	JetUClassTreeNode uClassTree;
	if(nd!=null){
		uClassTree = (JetUClassTreeNode)nd.getData();
		if (uClassTree != null) 
			return uClassTree.getFullJetcFile();
		}
		return null;
	}
	public void setFrame(Frame frame) {
		this.frame=frame;
	}

	public Frame getFrame() {
		// Caches the dialog's frame on first use when none was set.
		if(frame==null && parent!=null)
			frame=parent.getFrame();
		return frame;
	}
 

	public void setInsertButton(){
		if(parent==null)
			return;
		SimpleTreeNode cur=(SimpleTreeNode)getFirstSelNode();
		// New is enabled only when the first selected node is a class.
		parent.setNewEnabled(cur!=null && cur.getData()!=null);
	}
     
	String getCurrentClassName() {
		// Returns the empty string when nothing is current or the current node is a category.
		String result = "";
		SimpleTreeNode nd=(SimpleTreeNode)getCurrent();
	
		if (nd != null) {
			JetObject uClassTree = (JetObject)nd.getData();
			if (uClassTree instanceof JetUClassTreeNode) 
				result = ((JetUClassTreeNode)uClassTree).getName();
		}
		return result;
	}

	String tagForType(int who) {
		// Unknown values give null, which makes collectClassNames return every class.
		String result = null;
		switch(who) {
		case TYPE_CONTAINER:
			result = JetUBuildInClassNode.containersTag;
			break;		
		case TYPE_SPECIALFIELD:
			result = JetUBuildInClassNode.specialFieldsTag;
			break;
		case TYPE_DRAW:
			result = JetUBuildInClassNode.drawsTag;
			break;
		}
		return result;
	}
	
	protected void showProperties(SimpleTreeNode nd) {
		// Properties always come from the current node; the popup path passes popupNode, which is
		// the current node.
		if (parent != null) {
			parent.SetFold(false);	
			showCurrentNodeProperties();
		}
	}
	
	protected void showStatusInfo(String message) {
		// Status and warning messages are dropped when no dialog owns the tree.
		if (parent != null) 
			parent.setStatusText(message);
	}
	protected void showWarningInfo(String message) {
		if (parent != null) 
			parent.showWarning(message);
	}	
	
}
