package toolkit.db.gui;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.CompHolder;
import guitools.tree.SimpleTreeNode;
import guitools.tree.Tree;
import guitools.tree.TreeActionListener;
import guitools.tree.TreeMouseListener;
import guitools.tree.TreeNode;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import jet.JResource;
import jet.util.JHelp;

import toolkit.db.ProcInfo;

/**
 * Abstract dialog whose layout is read from the "AddProcedureDialog" resource; subclasses supply
 * clickAdd to act on the chosen procedures.
 */
@SuppressWarnings("serial")
public abstract class AddProcedureDialog 
	extends JEditorDialog
	implements ActionListener,TreeActionListener,TreeMouseListener {

//UI control declarations start
	protected Frame frame=null;
	protected Panel pnlProc;
	protected CompHolder holdSPTree;
	protected ProcedureBrowser procBrowser;
	protected Button btnAdd;
	protected Button btnDone;
	protected Button btnHelp;
//UI control declarations end

	static int ID_HELP=147;
	//************************************************************************
	/**
	 * Public constructor
	 */
	public AddProcedureDialog(Frame parent) {
		super();
		frame = parent;
		initControls();
	}// END AddProcedureDialog constructor

	/**
	 * ID_HELP is static, so this changes the help topic for every instance, not just this one.
	 */
	public void setID_HELP(int iD_HELP) {
		ID_HELP = iD_HELP;
	}
	//************************************************************************
	// JEditorDialog methods
	//************************************************************************
	/**
	 *  void clickDone()
	 */
	public void clickDone(){
		// Detach from the browser before disposing so it keeps no reference back to this dialog.
		procBrowser.removeActionListener(this);
		procBrowser.removeMouseListener(this);
		dispose();
	}// END clickDone method


	/**
	 *  void clickHelp()
	 */
	public void clickHelp(){
		// Call the help lib and give the specific help topic
		JHelp.helpLink(
			ID_HELP);
	}// END clickHelp method


	//************************************************************************
	//************************************************************************
	/**
	 *  void initControls()
	 */
	void initControls(){
		// Create an instance of the class that handles the layout-to-code mapping
		JGUIReg jRes=JResource.readComponent(
			getClass(),
			"AddProcedureDialog",
			frame);

		// Set the wrapped dialog to plug this class
		super.setDialog((Dialog)jRes.getRootComponent());

		// Activate further initialization methods for the dialog (e.g: defaults etc)
		setUIResource();
		center();

		// Get properties of the wrapped dialog
		holdSPTree=(CompHolder)(jRes.getComponent("holdSPTree"));
		// The procedure tree is built in code and placed inside the holder that the layout
		// resource provides.
		procBrowser=new ProcedureBrowser();
		pnlProc=procBrowser.createView(true, false);
		holdSPTree.add(pnlProc);

		btnAdd   =(Button)(jRes.getComponent("btnAdd"));
		btnDone  =(Button)(jRes.getComponent("btnDone"));
		btnHelp  =(Button)(jRes.getComponent("btnHelp"));

		// Register listeners
		btnAdd.addActionListener (this);
		btnDone.addActionListener(this);
		btnHelp.addActionListener(this);

		// Register the window adaptor for the dialog
		addWindowListener(
		new WindowAdapter(){
			// Closing the window disposes the dialog directly, without going through clickDone.
			public void windowClosing(WindowEvent e) {
				dispose();
			}//END windowClosing method
		}//END inner class
		);

	}// END void iniControns method

	//************************************************************************
	// ActionListener methods
	//************************************************************************
	/**
	 * public void actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent e){
		Object source=e.getSource();

		// Any source other than Add or Done opens help, so each new component registered here
		// needs its own branch.
		if(source==btnAdd)
			clickAdd();
		else if(source==btnDone)
			clickDone();
		else
			clickHelp();
	}// END actionPerformed method


	//************************************************************************
	// TreeActionListener
	//************************************************************************
	/**
	 *  void currentChanged()
	 */
	public void currentChanged(Tree theTree, TreeNode previousNode, TreeNode newNode){
		// Add is enabled only while the current node holds a ProcInfo; nodes must be
		// SimpleTreeNode or the cast fails.
		btnAdd.setEnabled(((SimpleTreeNode)newNode).getData() instanceof ProcInfo);
	}// END currentChanged method

	//************************************************************************
	// TreeMouseListener
	//************************************************************************
	/**
	 * void mouseClicked()
	 */
	public void mouseClicked(Tree theTree, TreeNode node, MouseEvent theEvent){
		// A double click (click count 2 or more) on a procedure node adds it, the same as pressing
		// Add.
		if((((SimpleTreeNode)node).getData() instanceof ProcInfo)&&
			(theEvent.getClickCount()>=2))
			clickAdd();
	}// END mouseClicked method

	/**
	 * void mousePressed()
	 */
	public void mousePressed(Tree theTree, TreeNode node, MouseEvent theEvent){
	}// END mousePressed method

	/**
	 *  void mouseReleased()
	 */
	public void mouseReleased(Tree theTree, TreeNode node, MouseEvent theEvent){
	}// END mouseReleased method

	//************************************************************************
	// TreeActionListener
	//************************************************************************
	/**
	 *  void nodesRemoved(Vector)
	 */
	public void nodesRemoved(Tree theTree, Vector removedNodes){
	}// END nodesRemoved method

	//************************************************************************
	// TreeActionListener
	//************************************************************************
	/**
	 *  void selectionChanged(Tree)
	 */
	public void selectionChanged(Tree theTree){
		// Add stays enabled if at least one selected node holds a ProcInfo; a null selection
		// disables it.
		boolean state=false;

		Vector vProc=procBrowser.getSelectedNodes();
		if(vProc!=null){
			for(int i=0;i<vProc.size();i++)
				if(((SimpleTreeNode)vProc.elementAt(i)).getData() instanceof ProcInfo)
					state=true;
			btnAdd.setEnabled(state);
		}
		else
			btnAdd.setEnabled(false);
	}// END selectionChanged method

	//************************************************************************
	// TreeActionListener
	//************************************************************************
	/**
	 *  void textChanged(Tree, TreeNode, String)
	 */
	public void textChanged(Tree theTree, TreeNode changedNode, String newText){
	}// END textChanged method


	//************************************************************************
	// Outsourced methods
	//************************************************************************
	/**
	 *  void clickAdd()
	 */
	public abstract void clickAdd();

}// END AddProcedureDialog class
