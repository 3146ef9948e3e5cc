/*
 * Shows a folder-and-report catalog as an editable tree and handles its popup menu, renaming,
 * adding, moving, deleting, searching and exporting. setDocument rebuilds the tree nodes from a
 * JetUDocFolder model, and each tree node carries its model object as data. Every user command
 * changes both the tree node and the model node, so the two stay in step. Selection events set the
 * current node and the mixedParents flag; the owning UUniverseBrowserDialog receives description,
 * property-editor and toolbar updates, and later commands read the flag. Popup commands come back
 * through actionPerformed, which acts on the node saved when the menu was shown.
 */
package jet.universe.browser;

import guitools.ChkMsgBox;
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
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JResource;
import jet.JetObjInspector.EditableObjsInfoWithoutGrp;
import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetObject;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.report.JetRptReportPanel;
import jet.universe.JetUDocFolder;
import jet.universe.JetUDocNode;
import jet.universe.JetUDocument;
import jet.universe.JetUReportDoc;
import jet.universe.JetUTree;
import jet.universe.JetUTreeNode;
import jet.universe.ReportTable;
import jet.universe.browser.dialog.InputNameDialog;
import jet.universe.browser.dialog.MoveItemDlg;
import jet.universe.browser.dialog.NameDialogOwner;
import jet.universe.browser.dialog.ReportDialog;
import jet.universe.browser.dialog.SearchReportDialog;
import jet.universe.browser.dialog.SelectDocInterface;

import toolkit.db.DbTools;
import toolkit.db.gui.ConnectDialog;
import toolkit.db.gui.ConnectionsBroker;
import toolkit.db.gui.JdbcDatabase;

/**
 * 报表目录树
 *
 */
public class UDocumentBrowser extends Tree implements TreeNodeManager,
		TreeManager, TreeActionListener, TreeMouseListener, ActionListener,
		UUniverseBrowserInterface,SelectDocInterface,NameDialogOwner
{
	/**
	 * Separates folder names in the locators parsed by getNodeByLocator, which is why isTextValid
	 * rejects names containing it.
	 */
	public static final String pathSeparator ="/";

	/**
	 * Action commands set on popup menu items and matched in actionPerformed.
	 */
	public static String CMD_NEWDOCFOLDER = "NewDocFolder";
	public static String CMD_NEWREPORTDOC = "NewReportDoc";
	public static String CMD_OPENREPORTDOC = "OpenReportDoc";
	public static String CMD_MOVE = "Move";
	public static String CMD_DELETE = "Delete";
	public static String CMD_RENAME = "Rename";
	public static String CMD_SHOWPROPERTIES = "ShowProperties";
	public static String CMD_EXPAND = "Expand";
	public static String CMD_COLLAPSE = "collapse";
	public static String CMD_SEARCH  = "search";
	public static String CMD_EXPORTTOTABLE = "exportToTable";
	/**
	 * Default table name offered in the first export dialog.
	 */
	public static String strExportTableName="ReportsInfo";
	public Image getNodeImage(Tree tree, TreeNode node)
	{
		return null;
	}

	/**
	 * Called back by the parent dialog's New button; setNewButton chose the type from the current
	 * node's model class.
	 */
	public void createNewObject(int type)
	{
		switch (type)
		{
		case TYPE_REPORTDOC: // 新建报表
			addReportItem();
			break;
		case TYPE_DOCFOLDER: // 新建文件夹
			addFolderItem();
			break;
		}
	}

	/**
	 * Owning dialog; most UI notifications are skipped when it is null.
	 */
	protected UUniverseBrowserDialog parent = null;

	/**
	 * Cached lazily by getFrame from the parent when not set directly.
	 */
	Frame frame = null;

	/**
	 * Model root; initTreeItems builds the tree from it, and exports and searches start from it.
	 */
	protected JetUDocFolder root = null;

	protected boolean bMenuEnabled = true;

	protected boolean bShowReportItem = true;

	/**
	 * Copied onto each new tree node's editable flag, and makes the whole tree read-only when
	 * false.
	 */
	protected boolean bEditable = true;

	/**
	 * Tree node for the model root, and the starting point for locator lookups.
	 */
	protected SimpleTreeNode reportsTree = null;

	/**
	 * Created once on the first popup and then emptied and refilled for each later popup.
	 */
	private PopupMenu pMenu = null;

	/**
	 * Node the popup was opened on; actionPerformed uses it and then clears it.
	 */
	private SimpleTreeNode popupNode;

	// 需要编辑工具条和属性编辑器
	protected UClassEditor classEditor = null;

	/**
	 * Cleared when the user ticks the checkbox in the delete confirmation, so later deletions skip
	 * that question.
	 */
	private boolean bPromptNextTime = true;

	/**
	 * True when the selected nodes do not all share one parent; deleteItem and moveItem refuse to
	 * work in that case.
	 */
	private boolean mixedParents = false;

	// 处理树相应功能
	public void currentChanged(Tree tree, TreeNode preNode, TreeNode currentNode)
	{
		// The parent refreshes only when it treats this browser as its current tree.
		if (currentNode != null) // 等节点设置好后再更新数据
		{
			JetUDocNode docNode = (JetUDocNode) ((SimpleTreeNode) currentNode)
					.getData();

			if (parent != null && parent.isCurrentTree(this))
				showCurrentNode();
		}

	}

	public void selectionChanged(Tree tree)
	{
		// Compares every selected node's parent with the first node's parent and stops at the
		// first mismatch.
		mixedParents = false;

		Vector v = this.getSelectedNodes();
		int size = v.size();
		if (size > 0)
		{
			TreeNode pre = (TreeNode) v.elementAt(0);
			TreeNode cur = null;
			for (int i = 1; i < size; i++)
			{
				cur = (TreeNode) v.elementAt(i);
				if (pre.getParent() != cur.getParent())
				{
					mixedParents = true;
					break;
				}

			}
		}

	}

	public SimpleTreeNode getSelectedItem()
	{
		return (SimpleTreeNode) this.getFirstSelNode();
	}

	public void showCurrentNode()
	{
		// Updates the description, property editor and New button for the current node, then turns
		// the insert button off.
		SimpleTreeNode sTNode = (SimpleTreeNode) getCurrent();
		if (sTNode != null)
		{
			parent.showNodeDescription(sTNode);

			showCurrentNodeProperties();
			setNewButton();
			setInsertButton(); // 设置编辑功能为不可用
		}
	}

	public boolean IsNameValid(String name, StringBuffer invalidMsg)
	{
		// Appends a localized message to invalidMsg and returns false when DbTools does not accept
		// the name as an SQL identifier.
		boolean b = DbTools.canCastAsSQLIdentifier(name, "");
		if (!b)
		{
			invalidMsg.append(JResource.getMessage("CAT_12", name));
			return false;
		}
		else
			return true;
	}

	// TreeActionListener
	public boolean isTextValid(TreeNode node, String newText)
	{
		// Rejects a blank name, a name containing the locator separator, or a name already used by
		// a sibling, compared without case; each case shows its own warning.
		if (newText.trim().equals(""))
		{
			MsgBox.promptWarning(getFrame(),
					JResource.getMessage("CAT_MANAGE_REPORT_RENAME1"), MsgBox.OK);
			return false;
		}

		if (newText.indexOf(pathSeparator) != -1)
		{
			MsgBox.promptWarning(getFrame(),
					JResource.getMessage("CAT_MANAGE_REPORT_RENAME2",pathSeparator), MsgBox.OK);
			return false;
		}

		if (hasChildNamed((SimpleTreeNode) node.getParent(), newText))
		{
			MsgBox.promptWarning(getFrame(), JResource.getMessage(
					"CAT_MANAGE_REPORT_RENAME", newText), MsgBox.OK);
			return false;
		}
		return true;
	}

	/**
	 * Copies the accepted tree text into the model node's name.
	 */
	public void textChanged(TreeNode node, String newText)
	{
		((JetUDocNode) ((SimpleTreeNode) node).getData()).setName(newText);
	}

	public short isVisible(Tree tree, TreeNode node)
	{
		return -1;
	}

	public short isTextValid(Tree tree, TreeNode node, String newText)
	{
		return -1;
	}

	public void textChanged(Tree tree, TreeNode node, String newText)
	{
	}

	public void itemInserted(TreeNode parent, TreeNode node, int index)
	{
	}

	public void itemDeleted(TreeNode node)
	{
	}

	public void nodesRemoved(Tree tree, Vector nodes)
	{
	}

	public boolean isReadOnly(Tree tree)
	{
		return !bEditable;
	}

	public Vector askToDelItems(Tree tree, Vector selNodes)
	{
		// Keeps only the editable nodes out of the selection; nothing can be deleted when the
		// browser is read-only.
		if (bEditable)
		{
			int size = selNodes.size();
			Vector delNodes = new Vector(size);
			SimpleTreeNode node = null;

			for (int i = 0; i < size; i++)
			{
				node = (SimpleTreeNode) selNodes.elementAt(i);
				if (node.isEditable())
					delNodes.addElement(node);
			}

			return delNodes;
		}

		return new Vector();
	}

	/*******************************************************************************
	 * Function: set if the menu show
	 *******************************************************************************/
	public void setMenuEnabled(boolean bEnabled)
	{
		bMenuEnabled = bEnabled;
	}

	public short hasVisibleSubNodes(Tree tree, TreeNode node)
	{
		// Returns -1 for every node.
		if (((SimpleTreeNode) node).getData() == root)
			return (short) -1;
		return -1;

	}

	protected static void AddMenuItem(Menu menu, String menuText,
			String menuCommand)
	{
		MenuItem menuItem = new MenuItem(menuText);
		if (menuCommand != null)
			menuItem.setActionCommand(menuCommand);
		menu.add(menuItem);
	}

	private void setupPopupMenu(PopupMenu menu,
			SimpleTreeNode clickedNode)
	{

		// Builds the menu from the clicked node's model type: folders get add items, reports get
		// open, and then come move, delete, rename, export, search, properties and expand or
		// collapse.
		boolean needSeparator = false;
		JetUTreeNode node = (JetUTreeNode) clickedNode.getData();
		if (node instanceof JetUDocFolder)
		{
			AddMenuItem(menu, JResource.getLabel("menuAddDocFolder"),
					CMD_NEWDOCFOLDER);
			AddMenuItem(menu, JResource.getLabel("menuAddReportDoc"),
					CMD_NEWREPORTDOC);
			needSeparator = true;

		}
		else if (node instanceof JetUReportDoc)
		{
			AddMenuItem(menu, JResource.getLabel("menuOpenReport"),
					CMD_OPENREPORTDOC);
			needSeparator = true;
		}

		if (clickedNode.isEditable())
		{
			// The Move item is added only when a folder or report item came before it, so only
			// those node types can be moved.
			if (needSeparator)
			{
				menu.addSeparator();
				needSeparator = false;
				AddMenuItem(menu, JResource.getLabel("menuMoveTag"), CMD_MOVE);
			}

			AddMenuItem(menu, JResource.getLabel("menudelete"), CMD_DELETE);
			AddMenuItem(menu, JResource.getLabel("menurename"), CMD_RENAME);
			needSeparator = true;
		}

		if (needSeparator)
		{
			menu.addSeparator();
			needSeparator = false;
		}

		// Only the root folder offers the export to a database table.
		if (node == root)
		{
			AddMenuItem(menu, JResource.getLabel("menuExport"),
					CMD_EXPORTTOTABLE);
			menu.addSeparator();

		}
		
		if (node instanceof JetUDocFolder)
		{
			AddMenuItem(menu, JResource.getLabel("menuSearch"),CMD_SEARCH);
			menu.addSeparator();
		}
		
		AddMenuItem(menu, JResource.getLabel("menuprop"), CMD_SHOWPROPERTIES);

		// 添加展开或折叠菜单项
		boolean bPrepareExpand = true;
		// Expand or Collapse appears only for nodes that have children, and the label is chosen
		// from the node's current expanded state.
		if (clickedNode.numberOfSubNodes() > 0)
		{
			if (bPrepareExpand)
			{
				menu.addSeparator();
				bPrepareExpand = false;
			}

			boolean bExpanded = isExpand(clickedNode);

			AddMenuItem(menu, bExpanded ? JResource.getLabel("menucollapse")
					: JResource.getLabel("menuexpand"),
					bExpanded ? CMD_COLLAPSE : CMD_EXPAND);

			bPrepareExpand = true;
		}
	}

	/**
	 * Exports every report under the root into a database table, asking for a connection and then
	 * a table name.
	 */
	public void exportToTable()
	{
		boolean bContinue = true;

		Vector  vReports  = root.getAllReports();
		Connection con =null;
		String tableName = strExportTableName;
		
		try
		{
			con = this.getConnection();
			if(con==null)
				return;
			
			ReportTable  table      = new ReportTable(con,vReports);
			// Loops on the name dialog: an existing table shows Yes/No/Cancel. Yes sets the drop
			// flag and goes on, No asks for another name, and Cancel stops without writing.
			while (bContinue == true)
			{
				InputNameDialog dlg = new InputNameDialog(getFrame(),
						JResource.getDlgText("ExportToTable", "title"),
						JResource.getMessage("CAT_MANAGE_REPORT_EXPORT2"),
						tableName);

				dlg.InitControls(this);

				dlg.setVisible(true);

				bContinue = dlg.IsOKClicked();

				if (bContinue == false)
					break;
				
				tableName  = dlg.getName();
				table.setTableName(tableName);
				
				if(table.isTableExist())
				{
					int value =MsgBox.promptWarning(
							getFrame(),
							JResource.getMessage("CAT_MANAGE_REPORT_EXPORT1",
									tableName), MsgBox.YESNOCANCEL);
					if (value == MsgBox.ID_YES)
					{
						table.setDropFlag(true);	
						
					}
					else if (value == MsgBox.ID_NO)
					{

						continue;
					}
					else if (value == MsgBox.ID_CANCEL)
					{
						break;
					}
					
				}
				
				// Runs after the table is found missing or after the Yes answer, and then leaves
				// the loop.
				table.createTable();
				table.insertValues();
				
				break;

			}

			con.close();
		}catch(SQLException e)
		{
			// Any SQL failure is shown as a warning and the connection is closed when it was
			// opened.
			MsgBox.promptWarning(getFrame(),e.getMessage(),MsgBox.OK);
			if (con != null)
			{
				try
				{
					con.close();
				}
				catch (SQLException e2)
				{
				}
			}
		}

	}
	/**
	 * Returns an open connection, or null when the user leaves the connect dialog without pressing
	 * OK.
	 */
	private Connection getConnection() 
	{
		
		Connection con  = null;

		JdbcDatabase bdg      = new JdbcDatabase();
		ConnectDialog dlg     = new ConnectDialog(getFrame(), null, bdg);
		// The dialog only collects URL, user, password and driver, and the connection is opened
		// below.
		dlg.setDoConnection(false);
		
		dlg.setVisible(true);

		// After each failed attempt the error is shown and the dialog reappears, so this repeats
		// until a connection opens or OK is not pressed.
		while (dlg.isOkPressed() == true)
		{

			String strUrl = bdg.getUrl();
			try
			{
				con = ConnectionsBroker.getConnection(bdg.getUrl(), bdg.getUid(),
						bdg.getPswd(), bdg.getJdbcDriver());

			}
			catch (SQLException e)
			{
				MsgBox.promptWarning(getFrame(), e.getMessage(), MsgBox.OK);
			}
			catch (ClassNotFoundException e2)
			{
				MsgBox.promptWarning(getFrame(), e2.getMessage(), MsgBox.OK);
			}

			if (con != null)
				break;

			dlg.setVisible(true);
		}
		return con;

	}
	void showPopupMenu(SimpleTreeNode node, MouseEvent e)
	{
		// Saved so that actionPerformed knows which node the chosen command applies to.
		popupNode = node;

		boolean bFirst = false;
		if (pMenu == null)
		{
			bFirst = true;
			pMenu = new PopupMenu();
		}
		else
			pMenu.removeAll();

		setupPopupMenu(pMenu, node);
		UUniverseBrowserDialog.addMenuListeners(pMenu, this);
		Component c = this.getView();

		// The menu is added to the view component only once, when it is first created.
		if (bFirst)
			c.add(pMenu);

		// Converts the mouse position with tansferPoint before showing the menu on the view.
		Point pt = tansferPoint(node, e.getX(), e.getY());
		pMenu.show(c, pt.x, pt.y);
	}

	/**
	 * Shows the current node rather than the given node; the parent is unfolded first because
	 * showCurrentNodeProperties does nothing while parent.isFolded() is true.
	 */
	protected void showProperties(SimpleTreeNode node)
	{

		if (parent != null)
			parent.SetFold(false);

		showCurrentNodeProperties();
	}

	public SimpleTreeNode addFolderItem()
	{
		// Requires the current node to be a folder, because the overload casts its data to
		// JetUDocFolder.
		return addFolderItem((SimpleTreeNode) getCurrent());
	}

	public SimpleTreeNode addFolderItem(SimpleTreeNode currentNode)
	{
		JetUDocFolder fatherFolder = (JetUDocFolder) currentNode.getData();
		String name = "";
		String desc = "";

		// The default name is the label plus a number that starts at the child count and goes up
		// until no sibling has that name, compared without case; for example, with 3 children it
		// tries label3, then label4.
		String label = JResource.getDlgText("UDocumentBrowser", "label1");

		int nCur = currentNode.getSubNodes().size();
		do
		{
			name = label + String.valueOf(nCur++);

		}
		while (hasChildNamed(currentNode, name));

		// The model folder is created first, then a tree node for it is inserted as the last
		// child, selected alone and put into name editing.
		JetUDocFolder newFolder = fatherFolder.addFolder(name, desc);
		SimpleTreeNode node = new UDocumentItem(newFolder);
		node.setManager(this);
		node.setEditable(bEditable);
		node.setSort(UUniverseBrowserDialog.sortType);
		node.setSelectable(true);

		currentNode.insert(node, -1);
		newSubNodeAdded(node);
		selectNode(currentNode, false);
		selectNode(node, true);
		editNode(node); // 开始编辑名称
		return node;
	}

	public SimpleTreeNode addReportItem()
	{
		// When the current node is a report, its parent folder node receives the new report.
		SimpleTreeNode currentNode = (SimpleTreeNode) getCurrent();
		JetUDocNode currentDocNode = (JetUDocNode) currentNode.getData();
		JetUDocNode upperDocNode = null;

		if (!(currentDocNode instanceof JetUDocFolder)) // 不是文件夹节点
		{
			upperDocNode = (JetUDocNode) ((JetUDocument) currentDocNode)
					.getParent();
			currentNode = (SimpleTreeNode) currentNode.getParent();
		}

		return addReportItem(currentNode);

	}

	/**
	 * Asks for a report file and adds it under this folder; returns the new tree node, or null
	 * when cancelled or when report items are hidden.
	 */
	public SimpleTreeNode addReportItem(SimpleTreeNode currentNode)
	{
		JetUDocFolder fatherFolder = (JetUDocFolder) currentNode.getData();
		ReportDialog dlg = new ReportDialog(getFrame());
		dlg.show();

		while (dlg.isClickOK())
		{

			String reportName = dlg.getReportName();
			File fileReport = new File(reportName);
			String fileName = fileReport.getName();
			String title = fileName;

			long length = fileReport.lastModified();

			String desc = "";
			String queryName = "";
			String owner = "";
			String comment = "";
			long size = 0;
			long createTime = 0;
			String type = null;

			// Strips a 4-character .cls or .rpt extension from the title, so sales.rpt becomes
			// title sales with type .rpt; any other name keeps its full title with the localized
			// unknown type.
			if (title.endsWith(".cls"))
			{
				title = title.substring(0, title.length() - 4);
				type = ".cls";
			}
			else if (title.endsWith(".rpt"))
			{
				title = title.substring(0, title.length() - 4);
				type = ".rpt";
			}
			else
				type = JResource.getLabel("ReportTypeUnknown");

			// On a duplicate title, Yes shows the file dialog again for another choice and any
			// other answer cancels the whole add.
			if (hasChildNamed(currentNode, title))
			{
				if (MsgBox.promptWarning(getFrame(),JResource
						.getMessage("CAT_MANAGE_REPORT_ADD"), MsgBox.YESNO) != MsgBox.ID_YES)
				{
					dlg.dispose();
					break;
				}
				dlg.setVisible(true);

				continue;

			}
			dlg.dispose();

			// Reads only the query name from the report file; when reading fails a warning is
			// shown and the report is still added with an empty query name.
			try
			{
				ReportLoader reportLoader = new ReportLoader(reportName);
				JetRptReportPanel report = (JetRptReportPanel) reportLoader
						.loadNoInit();
				queryName = report.getDataSource().uQueryName.get();
			}
			catch (ReadFailureException e)
			{
				MsgBox.promptWarning(getFrame(),e.getMessage(),MsgBox.OK);
			}

			JetUReportDoc report = fatherFolder.addReport(title, desc,
					fileName, type, queryName, owner, comment, length,
					size, createTime);
			// With report items hidden, the report is added to the model but gets no tree node,
			// and null is returned.
			if (bShowReportItem)
			{
				SimpleTreeNode node = new UDocumentItem(report);
				node.setManager(this);
				node.setEditable(bEditable);
				node.setSelectable(true);

				currentNode.insert(node, -1);
				newSubNodeAdded(node);

				return node;
			}
			break;
		}

		return null;
	}

	public void deleteItem()
	{

		Vector selNodes = getSelectedNodes();

		int size = selNodes.size();
		SimpleTreeNode node = null;
		Vector delNodes = new Vector(size);
		int value = 1;
		boolean bUnfold = false;
		JetUDocNode docNode = null;

		// Refuses selections that span several parents.
		if (mixedParents)
		{

			MsgBox.promptWarning(getFrame(),JResource
					.getMessage("CAT_MANAGE_REPORT_MOVE"), MsgBox.OKCANCEL);
			return;
		}

		for (int i = 0; i < size; i++)
		{
			node = (SimpleTreeNode) selNodes.elementAt(i);

			if (node.isEditable())
			{
				// The per-node confirmation must return 2 to go on; any other code stops the loop,
				// but nodes already collected are still removed by delItems below.
				if (bPromptNextTime)
				{
					ChkMsgBox dlg = new ChkMsgBox(getFrame(),JResource
							.getLabel("menudelete"), JResource.getMessage(
							"CAT_MANAGE_REPORT_DELETE1", node.getText()), 2,
							JResource.getMessage("CAT_42"), false);

					if (dlg.getRetCode() != 2)
						break;
					bPromptNextTime = !dlg.getCheckState();
				}

				docNode = (JetUDocNode) node.getData();

				// Folders or nodes with reports get a three-way question unless the user earlier
				// ticked the checkbox to reuse the answer. Code 0 calls delete(true), 1 calls
				// delete(false), and 3 cancels the rest.
				if (docNode.containsReports() && !bUnfold)
				{
					ChkMsgBox dlg = new ChkMsgBox(
							getFrame(),
							JResource
									.getDlgText("MsgBox", "Warning"),
							JResource
									.getMessage("CAT_MANAGE_REPORT_DELETE"),
							3,
							JResource
									.getMessage("CAT_MANAGE_REPORT_MOVE2"),
							false);

					value = dlg.getRetCode();
					bUnfold = dlg.getCheckState();
				}

				// value starts at 1 and keeps the last answer, so nodes never asked use
				// delete(false) until some answer changes it.
				if (value == 0)
					docNode.delete(true);
				else if (value == 1)
				{
					docNode.delete(false);
				}

				else if (value == 3) // Cancel
					break;

				delNodes.addElement(node);

			}
		}

		delItems(delNodes);

	}

	public void delSelItems()
	{
		deleteItem();
	}

	private boolean hasChildNamed(TreeNode node, String name)
	{
		// Compares display text without case, so Report and REPORT count as the same name.
		Vector sNodes = node.getSubNodes();
		int nSize = sNodes.size();
		for (int i = 0; i < nSize; i++)
			if (name.equalsIgnoreCase(((SimpleTreeNode) sNodes.elementAt(i))
					.getText()))
				return true;
		return false;
	}

	public void moveItem()
	{

		Vector selNodes = getSelectedNodes();

		int size = selNodes.size();
		SimpleTreeNode node = null;
		// Rejects selections that span several parents and returns quietly when nothing is
		// selected.
		if (mixedParents)
		{
			MsgBox.promptWarning(getFrame(),JResource
					.getMessage("CAT_MANAGE_REPORT_MOVE"), MsgBox.OKCANCEL);
			return;

		}
		if (size == 0)
			return;

		Vector rootNodes = this.getRootNodes();

		// Builds a separate Tree over the current root nodes. Report leaves, the selected nodes
		// and their current parent are hidden or made unselectable there, so the dialog can only
		// offer another folder as the target.
		Tree tree = new Tree(rootNodes, null);
		setReportNodeVisible(tree, false);
		setNodesVisible(selNodes, false);
		((SimpleTreeNode) ((SimpleTreeNode) selNodes.elementAt(0)).getParent())
				.setSelectable(false);

		MoveItemDlg dlg = new MoveItemDlg(getFrame(), tree);

		dlg.show();

		int value = 1;
		boolean bUnfold = false;

		// Both branches restore the visibility and selectability changed above, whether the dialog
		// was confirmed or not.
		if (dlg.isClickOK())
		{
			setReportNodeVisible(this, true);
			setNodesVisible(selNodes, true);
			((SimpleTreeNode) ((SimpleTreeNode) selNodes.elementAt(0))
					.getParent()).setSelectable(true);

			node = dlg.getDesNode();
			dlg.dispose();
			SimpleTreeNode sTreeNode = null;
			for (int i = 0; i < size; i++)
			{
				sTreeNode = (SimpleTreeNode) selNodes.elementAt(i);
				// On a name clash, 0 overwrites, 1 skips this node and 3 cancels the rest. Ticking
				// the checkbox reuses the last answer for later clashes.
				if (hasChildNamed(node, sTreeNode.getText()))
				{
					if (!bUnfold)
					{
						ChkMsgBox chk = new ChkMsgBox(getFrame(),
								JResource.getDlgText("MsgBox", "Warning"),
								JResource.getMessage(
										"CAT_MANAGE_REPORT_MOVE1", sTreeNode
												.getText()), 3, JResource
										.getMessage("CAT_MANAGE_REPORT_MOVE2"),
								false);
						value = chk.getRetCode();
						bUnfold = chk.getCheckState();
					}

					if (value == 0)
						moveItem(sTreeNode, node); // 覆盖
					else if (value == 1)
						continue;
					else if (value == 3) // 取消
						break;

				}
				else
					moveItem(sTreeNode, node);

			}

			expand(node);
			visibleChanged();
		}

		else
		{
			setReportNodeVisible(this, true);
			setNodesVisible(selNodes, true);
			((SimpleTreeNode) ((SimpleTreeNode) selNodes.elementAt(0))
					.getParent()).setSelectable(true);
		}
	}

	/**
	 * Takes the node out of its old place first, deletes any same-named child of the target, then
	 * inserts it into the tree and into the model folder and sets its model parent.
	 */
	public void moveItem(SimpleTreeNode node, SimpleTreeNode parent)
	{
		JetUTree folderParent = (JetUDocFolder) parent.getData();
		JetObject docNode = (JetUTreeNode) node.getData();

		delItem(node);
		String name = node.getText();
		if (hasChildNamed(parent, name))
		{
			SimpleTreeNode sTreeNode = getNodeByName(parent, name);
			delItem(sTreeNode);
		}

		parent.insert(node, -1);
		folderParent.add(docNode);
		docNode.setParent(folderParent);
	}

	/**
	 * Finds a child by display text without regard to case, or returns null.
	 */
	private SimpleTreeNode getNodeByName(SimpleTreeNode node, String name)
	{
		Vector sNodes = node.getSubNodes();
		int nSize = sNodes.size();

		SimpleTreeNode sNode = null;

		for (int i = 0; i < nSize; i++)
		{
			sNode = (SimpleTreeNode) sNodes.elementAt(i);
			if (name.equalsIgnoreCase(sNode.getText()))
				return sNode;
		}
		return null;
	}

	/**
	 * Makes the node at the locator the current and only selected node; an unknown locator changes
	 * nothing.
	 */
	public void showCurDoc(String locator)
	{
		SimpleTreeNode node = getNodeByLocator(locator);

		if (node != null)
		{
			setCurrent(node);
			makeUniqueSelection(node);
		}
	}

	// 设置是否可以写
	public void setEditable(boolean bEditable)
	{
		this.bEditable = bEditable;
	}

	private void setNodesVisible(Vector nodes, boolean bVisible)
	{
		SimpleTreeNode sTNode = null;
		int size = nodes.size();
		for (int i = 0; i < size; i++)
		{
			sTNode = (SimpleTreeNode) nodes.elementAt(i);
			sTNode.setVisible(bVisible);
		}

	}

	/**
	 * Changes visibility only for leaf nodes whose data is a report document, so folders stay
	 * shown.
	 */
	public void setReportNodeVisible(Tree tree, boolean bVisible)
	{
		Vector v = tree.getAllLeafNodes();
		SimpleTreeNode sTNode = null;

		int size = v.size();
		for (int i = 0; i < size; i++)
		{
			sTNode = (SimpleTreeNode) v.elementAt(i);
			if (sTNode.getData() instanceof JetUReportDoc)
				sTNode.setVisible(bVisible);

		}

	}

	protected void setNewObjectListener()
	{
		if (parent != null)
			parent.setNewObjectListener(this);
	}

	protected void EnableNewButton(boolean itemAdding)
	{
		if (parent != null)
			parent.EnableNewButton(itemAdding);
	}

	protected void setNewButton(int type)
	{
		if (parent != null)
			parent.setNewButton(type);
	}

	/**
	 * Sets the New button type from the current node's model class; a node whose data is null
	 * disables the button.
	 */
	public void setNewButton()
	{

		JetUDocNode docNode = (JetUDocNode) ((SimpleTreeNode) getCurrent())
				.getData();

		if (docNode != null)
		{
			if (docNode instanceof JetUDocFolder)
				setNewButton(TYPE_DOCFOLDER);
			else if (docNode instanceof JetUReportDoc)
				setNewButton(TYPE_REPORTDOC);
			EnableNewButton(true);
			setNewObjectListener();
		}
		else
			EnableNewButton(false);

	}

	/**
	 * Always turns the parent's New action off.
	 */
	public void setInsertButton()
	{
		if (parent != null)
			parent.setNewEnabled(false);
	}

	public void setFrame(Frame frame)
	{
		this.frame = frame;
	}

	public Frame getFrame()
	{
		if (frame == null && parent != null)
			frame = parent.getFrame();
		return frame;
	}

	/**
	 * Registers this browser as tree manager, action listener and mouse listener; the tree stays
	 * empty until setDocument is called.
	 */
	public UDocumentBrowser(UUniverseBrowserDialog parent)
	{
		super(null, null);
		this.parent = parent;

		setTreeManager(this);
		this.addActionListener(this);

		this.addMouseListener(this);

	}

	/**
	 * Detaches the model objects from all existing tree nodes and removes the old roots before
	 * building nodes from the new folder.
	 */
	protected void setDocument(JetUDocFolder folder)
	{
		this.root = folder;

		Vector nodes = this.getAllNodes();
		int size = nodes.size();

		for (int i = 0; i < size; i++)
			((SimpleTreeNode) nodes.elementAt(i)).setData(null);

		Vector root = this.getRootNodes();
		if (root != null)
		{
			this.removeRootNodes(root);
			subNodesRemoved(root);
		}

		initTreeItems();
	}

	// 设置根节点
	protected void initTreeItems()
	{
		// The root node cannot be edited, so it cannot be renamed, deleted or moved, yet it can be
		// selected.
		reportsTree = new SimpleTreeNode(UDocumentItem.imgFolder, root
				.getName(), root);
		reportsTree.setEditable(false);
		reportsTree.setSelectable(true);

		insertRootNode(reportsTree, -1);

		Vector children = root.getChildren();

		int size = children.size();

		JetUDocNode node = null;

		for (int i = 0; i < size; i++)
		{
			node = (JetUDocNode) children.elementAt(i);
			initTreeItems(reportsTree, node);
		}
	}

	// 设置子层的结点
	protected void initTreeItems(SimpleTreeNode parent, JetUDocNode node)
	{
		SimpleTreeNode sTree = null;

		// A folder's children are built recursively before the folder node is inserted into its
		// parent, or as a root when there is no parent.
		if (node instanceof JetUDocFolder)
		{
			sTree = new UDocumentItem(node);
			sTree.setManager(this);
			sTree.setEditable(bEditable);
			sTree.setSelectable(true);
			Vector children = ((JetUDocFolder) node).getChildren();

			int size = children.size();

			JetUDocNode childNode = null;

			for (int i = 0; i < size; i++)
			{
				childNode = (JetUDocNode) children.elementAt(i);
				initTreeItems(sTree, childNode);
			}

			if (parent != null)
				parent.insert(sTree, -1);
			else
				insertRootNode(sTree, -1);
		}
		else if (node instanceof JetUReportDoc)
		{
			// Report documents get tree nodes only while report items are shown; other node types
			// are skipped.
			if (bShowReportItem)
			{
				sTree = new UDocumentItem(node);
				sTree.setManager(this);
				sTree.setEditable(bEditable);
				sTree.setSelectable(true);
				if (parent != null)
					parent.insert(sTree, -1);
				else
					insertRootNode(sTree, -1);
			}
		}

	}

	public void saveCurrentObject()
	{

	}

	public void showCurrentNodeProperties()
	{

		// Runs only with an attached editor and an unfolded parent. It shows the current node's
		// ObjectInfo as editable, or clears the editor when there is no node data or info.
		if (classEditor != null && parent != null && !parent.isFolded())
		{
			JetUDocNode node = (JetUDocNode) ((SimpleTreeNode) getCurrent())
					.getData();
			if (node != null)
			{
				ObjectInfo objsInfo[] = new ObjectInfo[] { node.getObjectInfo() };
				if (objsInfo[0] != null)
				{
					classEditor
							.setObjsInfo(new EditableObjsInfoWithoutGrp(
									objsInfo));
					classEditor.setReadOnly(false);
					return;
				}
			}

			classEditor.setObjsInfo((EditableObjsInfoWithoutGrp) null);
		}
	}

	public void setClassEditor(UClassEditor ce)
	{

		this.classEditor = ce;

	}

	/**
	 * "/" returns the root; otherwise each segment goes down one level from the root, so "/A/B"
	 * finds child B of folder A. Any missing segment returns null, and StringTokenizer skips empty
	 * segments, so "A//B" finds the same node.
	 */
	public SimpleTreeNode getNodeByLocator(String locator)
	{
		if (locator.equals(pathSeparator))
			return reportsTree;

		SimpleTreeNode sTreeNode = reportsTree;

		StringTokenizer st = new StringTokenizer(locator, pathSeparator);

		while (st.hasMoreTokens())
		{
			sTreeNode = (SimpleTreeNode) sTreeNode.getNodeByName(st
					.nextToken(), false);
			if (sTreeNode == null)
				return null;
		}

		return sTreeNode;

	}

	public void setSort()
	{
		// Applies the dialog's shared sort type to the root nodes and then notifies each root so
		// its subtree is sorted again.
		Vector nodes = this.getRootNodes();
		SimpleTreeNode.setSort(nodes, UUniverseBrowserDialog.sortType);
		int size = nodes.size();

		for (int i = 0; i < size; i++)
			sortTypeChanged((SimpleTreeNode) nodes.elementAt(i), true);
	}

	public void openReport(SimpleTreeNode node)
	{
		if (parent != null)
			parent.openReport(node);
	}

	public void mouseReleased(Tree tree, TreeNode node, MouseEvent e)
	{
		// The popup trigger is checked on both press and release because AWT platforms report it
		// on different events; the menu opens only for the current node and only when menus are
		// enabled.
		if (e.isPopupTrigger() && node == tree.getCurrent() && bMenuEnabled)
		{
			showPopupMenu((SimpleTreeNode) node, e);
		}
	}

	public void mousePressed(Tree tree, TreeNode node, MouseEvent e)
	{
		if (e.isPopupTrigger() && node == tree.getCurrent() && bMenuEnabled)
		{
			showPopupMenu((SimpleTreeNode) node, e);
		}
	}

	public void mouseClicked(Tree tree, TreeNode node, MouseEvent e)
	{
		if (parent == null)
			return;

		// A double click without the meta flag opens a report, and only when it lands on part 1 or
		// 2 of a report node.
		if (e.getClickCount() == 2 && !e.isMetaDown()) // 双击打开报表
		{
			int part = tree.getPartByPoint(node, e.getX(), e.getY());
			SimpleTreeNode sTNode = (SimpleTreeNode) node;
			if ((part == 1 || part == 2)
					&& sTNode.getData() instanceof JetUReportDoc)
				openReport((SimpleTreeNode) node);

		}
	}

	public void actionPerformed(ActionEvent e)
	{
		String actionCommand = e.getActionCommand();

		// Properties, rename, search, expand and collapse use the saved popup node; the other
		// commands use the current or selected nodes.
		if (actionCommand.equals(CMD_SHOWPROPERTIES))
			showProperties(popupNode);
		else if (actionCommand.equals(CMD_NEWDOCFOLDER))
			addFolderItem();
		else if (actionCommand.equals(CMD_NEWREPORTDOC))
			addReportItem();
		else if (actionCommand.equals(CMD_OPENREPORTDOC))
			openReport((SimpleTreeNode) getCurrent());
		else if (actionCommand.equals(CMD_MOVE))
			moveItem();

		else if (actionCommand.equals(CMD_DELETE))
			deleteItem();

		else if (actionCommand.equals(CMD_RENAME))
			editNode(popupNode);

		else if (actionCommand.equals(CMD_SEARCH))
			searchNode(popupNode);
		else if (actionCommand.equals(CMD_EXPAND))
			expand(popupNode);
		else if (actionCommand.equals(CMD_COLLAPSE))
			collapse(popupNode);
		else if(actionCommand.equals(CMD_EXPORTTOTABLE))
			exportToTable();
		


		// Cleared after every command so a stale node is not reused by a later event.
		popupNode = null;
	}

	public UDocumentBrowser(UUniverseBrowserDialog parent,
			JetUDocFolder treeRoot)
	{
		this(parent);
		setDocument(treeRoot);
	}

	protected void showStatusInfo(String strInfo)
	{
		if (parent != null)
			parent.setStatusText(strInfo);
	}

	protected void showWarningInfo(String info)
	{
		if (parent != null)
			parent.showWarning(info);
	}

	public void setShowReportItem(boolean bShow)
	{
		bShowReportItem = bShow;
	}

	public void searchNode(SimpleTreeNode node)
	{
		JetUDocFolder folder = (JetUDocFolder)node.getData();
		
		// The search dialog starts at this folder's locator and calls back into searchInFolder
		// through setOwner.
		SearchReportDialog sdlg = new SearchReportDialog(getFrame(),folder.getLocator());
		
		sdlg.setOwner(this);
		
		sdlg.show();

	}
	
    public  Vector searchInFolder(String strFileName,String strFolderLocator,boolean bContainsSubFolder,
    			boolean bInQueryData,boolean bInText,boolean bInChart,boolean bInCrosstable,
    			boolean bCaseSensitive)
	{
	    // Finds the locator from the model root and returns an empty Vector when it names nothing
	    // or names a report.
	    JetUDocNode  docNode = root.getChildByLocator(strFolderLocator);
	    
	    if(docNode!=null&&docNode instanceof JetUDocFolder)
	    {

			return	 ((JetUDocFolder)docNode).search(strFileName, bContainsSubFolder, bInQueryData, bInText, bInChart, bInCrosstable,
						 bCaseSensitive);
	    }
	    else
	    {
	    	return new Vector();
	    }
	}
}
