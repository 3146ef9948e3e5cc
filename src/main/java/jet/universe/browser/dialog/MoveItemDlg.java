package jet.universe.browser.dialog;

import guitools.CompHolder;
import guitools.DialogLayout;
import guitools.UIResource;
import guitools.tree.SimpleTreeNode;
import guitools.tree.Tree;
import guitools.tree.TreeMouseListener;
import guitools.tree.TreeNode;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import jet.JResource;
import jet.util.AwtTreeIterater;

/**
 * Move an item from its location in a tree to anther location.
 */
public class MoveItemDlg extends Dialog implements ActionListener, TreeMouseListener
{
	/**
	 * Tree whose nodes are offered as move destinations. It is set only by the two-argument
	 * constructor, which builds the controls.
	 */
	protected Tree docsBrowser;
	protected SimpleTreeNode desNode;
	protected Frame frame = null;
	protected CompHolder holdDocsTree;
	protected Panel pnlDocs;
	protected Button btnOK;
	protected Button btnCancel;
	protected Label lblMoveTo;
	protected boolean bIsClickOK = false;

	/**
	 * Add listener to tree, OK and Cancel buttons.
	 */
	public void addListener()
	{
		docsBrowser.addMouseListener(this);
		btnOK.addActionListener(this);
		btnCancel.addActionListener(this);
	}

	/**
	 * Call back when clicking OK button.
	 */
	public void clickOK()
	{
		// The destination is whatever node is current when OK fires. It is read back through
		// getDesNode().
		desNode = (SimpleTreeNode) docsBrowser.getCurrent();
		bIsClickOK = true;
		// Only hides the dialog. The sub nodes stay non-editable until dispose() restores them.
		this.setVisible(false);
	}

	/**
	 * Check if clicking OK button.
	 * 
	 * @return true if clicking OK button and otherwise false.
	 */
	public boolean isClickOK()
	{
		return bIsClickOK;
	}

	/**
	 * Call back when mouse pressed on the specified tree and node.
	 * 
	 * @param tree
	 * @param node
	 * @param event
	 */
	public void mousePressed(Tree tree, TreeNode node, MouseEvent event)
	{
		SimpleTreeNode cNode = (SimpleTreeNode) node;
		// OK is only ever enabled here, and never disabled again once a selectable node has been
		// pressed.
		if (cNode.isSelectable()) btnOK.setEnabled(true);
	}

	/**
	 * Call back when mouse clicked on the specified tree and node.
	 * 
	 * @param tree
	 * @param node
	 * @param event
	 */
	public void mouseClicked(Tree tree, TreeNode node, MouseEvent event)
	{
		// A double click on a selectable node acts like pressing OK.
		if (event.getClickCount() >= 2)
		{
			SimpleTreeNode cNode = (SimpleTreeNode) node;
			if (cNode.isSelectable()) clickOK();
		}
	}

	/**
	 * Creator.
	 * 
	 * @param frame
	 */
	public MoveItemDlg(Frame frame)
	{
		super(frame, JResource.getDlgText("MoveItemDlg", "title"), true);
		this.frame = frame;
	}

	/**
	 * Call back when mouse released on the specified tree and node.
	 * 
	 * @param tree
	 * @param node
	 * @param event
	 */
	public void mouseReleased(Tree tree, TreeNode node, MouseEvent event)
	{
	}

	/**
	 * Creator.
	 * 
	 * @param frame
	 * @param docsBrowser
	 */
	public MoveItemDlg(Frame frame, Tree docsBrowser)
	{
		this(frame);
		this.docsBrowser = docsBrowser;
		this.initControls();
	}

	/**
	 * Call back when button action performed.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object src = e.getSource();
		if (src == btnOK)
		{
			clickOK();
		}
		else if (src == btnCancel)
		{
			clickCancel();
		}
	}

	/**
	 * Call the method when clicking on Cancel button.
	 */
	public void clickCancel()
	{
		bIsClickOK = false;
		this.dispose();
	}

	/**
	 * Get an destination node.
	 * 
	 * @return SimpleTreeNode destination node.
	 */
	public SimpleTreeNode getDesNode()
	{
		return desNode;
	}

	/**
	 * Set all sub nodes of a specified node editable or non-editable.
	 * 
	 * @param node
	 * @param bIsEdit
	 */
	public void setAllSubNodeEditable(TreeNode node, boolean bIsEdit)
	{
		// Recurses through all descendants. The given node itself is left unchanged.
		Vector vNodes = node.getSubNodes();
		SimpleTreeNode cNode = null;
		int i, size = vNodes.size();
		for (i = 0; i < size; i++)
		{
			cNode = (SimpleTreeNode) vNodes.elementAt(i);
			cNode.setEditable(bIsEdit);
			this.setAllSubNodeEditable(cNode, bIsEdit);
		}
	}

	/**
	 * Dispose the dialog.
	 */
	public void dispose()
	{
		// Undoes the lock applied in initControls. This assumes the tree still has at least one
		// root node.
		this.setAllSubNodeEditable((SimpleTreeNode) docsBrowser.getRootNodes().elementAt(0), true);
		this.removeListener();
		AwtTreeIterater.clearAwtTree(this);
		super.dispose();
	}

	/**
	 * Remove listener from tree, OK and Cancel buttons.
	 */
	public void removeListener()
	{
		docsBrowser.removeMouseListener(this);
		btnOK.removeActionListener(this);
		btnCancel.removeActionListener(this);
	}

	/**
	 * Initial controls.
	 */
	void initControls()
	{
		this.setBackground(UIResource.getColor("Control Background"));
		this.setForeground(UIResource.getColor("Control Foreground"));
		this.setFont(UIResource.getFont("Control Font"));
		this.setLayout(new BorderLayout());

		Panel panelNorth = new Panel();
		// DialogLayout positions use its own units. setShape takes x, y, width and height in those
		// units.
		DialogLayout gris = new DialogLayout(100, 12);
		panelNorth.setLayout(gris);
		lblMoveTo = new Label(JResource.getDlgText("MoveItemDlg", "label1"));
		panelNorth.add(lblMoveTo);
		gris.setShape(lblMoveTo, 7, 1, 50, 10);
		this.add(panelNorth, BorderLayout.NORTH);

		Panel panelWest = new Panel();
		gris = new DialogLayout(5, 100);
		this.add(panelWest, BorderLayout.WEST);

		Panel panelSouth = new Panel();
		gris = new DialogLayout(100, 5);
		this.add(panelSouth, BorderLayout.SOUTH);

		holdDocsTree = new CompHolder();
		holdDocsTree.setBackground(Color.white);
		// The tree's own view is shown inside the dialog, so the same nodes must be restored to
		// editable on dispose.
		holdDocsTree.add(docsBrowser.createView(false, true));
		this.add(holdDocsTree, BorderLayout.CENTER);

		Panel panelEast = new Panel();
		gris = new DialogLayout(60, 200);
		panelEast.setLayout(gris);
		btnOK = new Button(JResource.getDlgText("MoveItemDlg", "bOK"));
		btnCancel = new Button(JResource.getDlgText("MoveItemDlg", "bCancel"));
		panelEast.add(btnOK);
		panelEast.add(btnCancel);
		// OK spans y 0 to 12 and Cancel starts at 17, leaving a 5-unit gap between them.
		gris.setShape(btnOK, 5, 0, 50, 12);
		gris.setShape(btnCancel, 5, 17, 50, 12);
		// OK stays disabled until a selectable node is pressed.
		btnOK.setEnabled(false);
		this.add(panelEast, BorderLayout.EAST);

		this.addWindowListener(new WindowAdapter()
		{
			/**
			 * Close the dialog.
			 * <p>
			 * 
			 * @param e
			 *            The window event.
			 */
			public void windowClosing(WindowEvent e)
			{
				dispose();
			}
		});
		this.addListener();
		// Makes every node under the first root non-editable while the dialog is open. dispose()
		// sets them back.
		this.setAllSubNodeEditable((SimpleTreeNode) docsBrowser.getRootNodes().elementAt(0), false);
		this.setLocation(200, 100);
		this.setSize(350, 250);
	}
}
