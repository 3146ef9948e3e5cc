/*
 * Builds and keeps a tree of catalog objects for one JetUDatabase. setDatabase clears the nodes,
 * and initTreeItems adds one UConnectionTree per connection followed by six category nodes whose
 * items hold queries, formulas, summaries, parameters, where portions and user data sources as
 * their data. Adding, editing, renaming and deleting go first to the database or connection and
 * reach the tree only on success, with the view told through nodeAdded only when a view exists.
 * Popup commands pass through popupNode, which showPopupMenu sets and actionPerformed clears. The
 * dialog callbacks doConnect and addProcedures read connectDialog and procConnection, which are
 * set only while the matching dialog is open.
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
import java.awt.FileDialog;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import jet.JResource;
import jet.JetObjInspector.EditableObjsInfoWithoutGrp;
import jet.JetObjInspector.ObjectInfo;
import jet.connect.DbProcedure;
import jet.controls.JetObject;
import jet.report.ide.UWorkSetTree;
import jet.report.ide.UWorkSetTreeAdapter;
import jet.universe.JetUConnection;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWherePortion;
import jet.universe.browser.dialog.AddDataSourceNameDialog;
import jet.universe.browser.dialog.AddProcNameDialog;
import jet.universe.browser.dialog.AddUDSDlg;
import jet.universe.browser.dialog.ConnectionNameDialog;
import jet.universe.browser.dialog.FormulaNameDialog;
import jet.universe.browser.dialog.NameDialogOwner;
import jet.universe.browser.dialog.ParamterDialog;
import jet.universe.browser.dialog.SQLNameDialog;
import jet.universe.browser.dialog.SummaryDlg;
import jet.universe.browser.dialog.TableNameDialog;
import jet.universe.browser.dialog.UAddProcedureDialog;
import jet.universe.browser.dialog.UAddTableDialog;
import jet.universe.browser.dialog.UAddTableDialogInterface;
import jet.universe.browser.dialog.UBrowseDataDialog;
import jet.universe.browser.dialog.UFormulaDialog;
import jet.universe.browser.dialog.WherePortionEditorDialog;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.resultfile.UResultFileException;

import toolkit.db.DataSourceInfo;
import toolkit.db.DbTools;
import toolkit.db.ProcInfo;
import toolkit.db.PsqlTable;
import toolkit.db.TableInfo;
import toolkit.db.gui.AddProcedureInterface;
import toolkit.db.gui.ConnectDialog;
import toolkit.db.gui.ConnectInterface;
import toolkit.db.gui.InputParaValueDialog;
import toolkit.db.gui.JdbcDatabase;

/**
 * The data-source tree of a catalog: one node per connection (with its tables, views, procedures
 * and file queries), then the queries, formulas, summaries, parameters, where portions and user
 * data sources of the database. In the catalog browser it also adds, edits and deletes these
 * objects; without a browser dialog (parent null) it is a plain field tree, as in the formula
 * editor.
 */
public class UDBTreeView extends Tree implements TreeNodeManager, TreeManager,
		TreeActionListener, TreeMouseListener, ActionListener,
		UUniverseBrowserInterface, ConnectInterface, UAddTableDialogInterface,
		AddProcedureInterface, NameDialogOwner
{
	/**
	 * Titles of the six category nodes, read from the menu resources when the class loads;
	 * getObjectType tells the categories apart by node identity, not by these texts.
	 */
	public final static String QueryTag = JResource.getMenuLabel("QueryTree"),
			FormulaTag = JResource.getMenuLabel("FormulaTree"),
			SummaryTag = JResource.getMenuLabel("SummaryTree"),
			ParameterTag = JResource.getMenuLabel("ParameterTree"),
			WherePortionTag = JResource.getMenuLabel("WherePortionTree"),
			DataSourceTag = JResource.getMenuLabel("DataSourceTree");

	/**
	 * Action commands of the popup menu items; actionPerformed compares the command string against
	 * these with equals.
	 */
	public static String CMD_NEW = "New";
	public static String CMD_EDIT = "Edit";
	public static String CMD_DELETE = "Delete";
	public static String CMD_RENAME = "Rename";
	public static String CMD_BROWSEDATA = "BrowseData";
	public static String CMD_CACHERESULT = "CacheResult";
	public static String CMD_SHOWPROPERTIES = "ShowProperties";
	public static String CMD_EXPAND = "Expand";
	public static String CMD_COLLAPSE = "collapse";

	/**
	 * Most values a column shows in the browse-data dialog.
	 */
	private static final int MAX_BROWSE_VALUES = 500;

	/**
	 * The upper-case names the report being designed uses, as last given to
	 * refreshDataObjectsStatus; items of these names get the in-use mark.
	 */
	public Vector summaryImage = null;

	/**
	 * The browser dialog, null in field-tree use; without it warnings go to a message box, button
	 * updates and double-click editing do nothing, and no query editor is opened.
	 */
	protected UUniverseBrowserDialog parent = null;

	/**
	 * The database shown; createNewObject returns early when it is null, while the other add,
	 * rename and delete paths use it directly.
	 */
	protected JetUDatabase db = null;

	/**
	 * Owner of the dialogs; getFrame fills it from the browser dialog on first need.
	 */
	Frame frame = null;

	/**
	 * False makes the tree read-only: isReadOnly and askToDelItems refuse changes, deleteItem
	 * returns at once, and no item can be edited in place.
	 */
	protected boolean bEditable = false;

	/**
	 * Set by setMenuEnabled; the popup menu opens only while this is true.
	 */
	protected boolean bMenuEnabled = false;

	/**
	 * Property editor that receives read-only ObjectInfo of the current item; while it is null,
	 * showCurrentNodeProperties does nothing.
	 */
	protected UClassEditor classEditor = null;

	/**
	 * The category nodes made by initTreeItems; they stay null until a database is shown, and the
	 * hide and refresh methods check for that.
	 */
	protected SimpleTreeNode queriesTree = null;
	protected SimpleTreeNode formulasTree = null;
	protected SimpleTreeNode summariesTree = null;
	protected SimpleTreeNode parametersTree = null;
	protected SimpleTreeNode wherePortionsTree = null;
	protected SimpleTreeNode dataSourcesTree = null;

	/**
	 * Built once and cleared before each later popup, so it is added to the view only the first
	 * time.
	 */
	private PopupMenu pMenu = null;

	/**
	 * The item the popup was opened on; actionPerformed takes it and clears it, so a command
	 * without a popup does nothing.
	 */
	private SimpleTreeNode popupNode = null;

	/**
	 * The dialog whose OK led to doConnect; its advanced settings go into the new connection.
	 */
	private ConnectDialog connectDialog = null;

	/**
	 * The connection procedures are being added to, while UAddProcedureDialog is open.
	 */
	private JetUConnection procConnection = null;

	public UDBTreeView(UUniverseBrowserDialog parent, JetUDatabase db)
	{
		// Read-only by default.
		this(parent, db, false);
	}

	/**
	 * @param editable whether objects can be added, edited, renamed and deleted
	 */
	public UDBTreeView(UUniverseBrowserDialog parent, JetUDatabase db, boolean editable)
	{
		// The base tree gets no manager and no data; the next lines install this object as manager
		// and as action and mouse listener before any item exists.
		super(null, null);
		this.parent = parent;
		this.bEditable = editable;

		setTreeManager(this);
		addActionListener(this);
		addMouseListener(this);

		// Fills the tree with the listeners already in place.
		setDatabase(db);
	}

	/**
	 * Shows another database; a null one empties the tree.
	 */
	public void setDatabase(JetUDatabase db)
	{
		this.db = db;

		// The data of every node is dropped before the roots go, so no removed node keeps a
		// catalog object.
		Vector nodes = getAllNodes();
		for (int i = 0; i < nodes.size(); i++)
			((SimpleTreeNode) nodes.elementAt(i)).setData(null);

		// The root list is cloned, so removeRootNodes gets a copy rather than the tree's own list.
		Vector roots = getRootNodes();
		if (roots != null && roots.size() > 0)
			removeRootNodes((Vector) roots.clone());

		if (db != null)
			initTreeItems();
	}

	protected void initTreeItems()
	{
		// Connections come first, each appended (-1) in the database's order; the category nodes
		// follow in a fixed order: queries, formulas, summaries, parameters, where portions, data
		// sources.
		Vector conns = db.getConnections();
		for (int i = 0; i < conns.size(); i++)
			insertRootNode(createConnectionItem((JetUConnection) conns.elementAt(i)), -1);

		// Queries and user data sources get their fields as sub-items; formulas, summaries,
		// parameters and where portions stay leaves.
		queriesTree = createCategoryNode(UDataItem.imgQuery, QueryTag);
		Vector v = db.getQueries();
		for (int i = 0; i < v.size(); i++)
			queriesTree.insert(createQueriableItem((JetUQuery) v.elementAt(i)), -1);
		insertRootNode(queriesTree, -1);

		formulasTree = createCategoryNode(UDataItem.getFormulaImg(null), FormulaTag);
		v = db.getFormulas();
		for (int i = 0; i < v.size(); i++)
			formulasTree.insert(createItem((JetUDBTreeNode) v.elementAt(i), true), -1);
		insertRootNode(formulasTree, -1);

		summariesTree = createCategoryNode(UDataItem.getSummaryImg(null), SummaryTag);
		v = db.getSummaries();
		for (int i = 0; i < v.size(); i++)
			summariesTree.insert(createItem((JetUDBTreeNode) v.elementAt(i), true), -1);
		insertRootNode(summariesTree, -1);

		parametersTree = createCategoryNode(UDataItem.imgParameter, ParameterTag);
		v = db.getParameters();
		for (int i = 0; i < v.size(); i++)
			parametersTree.insert(createItem((JetUDBTreeNode) v.elementAt(i), true), -1);
		insertRootNode(parametersTree, -1);

		wherePortionsTree = createCategoryNode(UDataItem.imgWherePortion, WherePortionTag);
		v = db.getWherePortions();
		for (int i = 0; i < v.size(); i++)
			wherePortionsTree.insert(createItem((JetUDBTreeNode) v.elementAt(i), true), -1);
		insertRootNode(wherePortionsTree, -1);

		dataSourcesTree = createCategoryNode(UDataItem.imgDataSource, DataSourceTag);
		v = db.getDataSources();
		for (int i = 0; i < v.size(); i++)
			dataSourcesTree.insert(createQueriableItem((JetUUserDataSource) v.elementAt(i)), -1);
		insertRootNode(dataSourcesTree, -1);
	}

	/**
	 * Category nodes carry no data and can be neither renamed nor selected; getSelectedDbObject
	 * and the popup treat null data as a category.
	 */
	private SimpleTreeNode createCategoryNode(Image image, String title)
	{
		SimpleTreeNode node = new SimpleTreeNode(image, title, null);
		node.setEditable(false);
		node.setSelectable(false);
		return node;
	}

	/**
	 * An item for a catalog object; renameable ones can be edited in place when the tree is.
	 */
	private UDataItem createItem(JetUDBTreeNode obj, boolean renameable)
	{
		UDataItem item = new UDataItem(obj);
		item.setManager(this);
		// In-place renaming needs both an editable tree and a renameable object, so field items
		// never get it.
		item.setEditable(bEditable && renameable);
		// The in-use mark is applied only once refreshDataObjectsStatus has supplied a used-name
		// list.
		if (obj instanceof JetUResourceEntity && summaryImage != null)
			item.setUsedImage((JetUResourceEntity) obj, summaryImage);
		return item;
	}

	/**
	 * An item for a table, query or other object with fields, its fields below it.
	 */
	private UDataItem createQueriableItem(JetUDBTreeNode obj)
	{
		// Among the objects with fields only queries are renameable; tables, procedures, file
		// queries and user data sources keep their names here.
		UDataItem item = createItem(obj, obj instanceof JetUQuery);
		addFieldItems(item);
		return item;
	}

	private void addFieldItems(UDataItem item)
	{
		Object obj = item.getData();
		Vector fields = null;
		// Tables and views are checked first and other queriables after them; any other object
		// gets no sub-items.
		if (obj instanceof JetUTableView)
			fields = ((JetUTableView) obj).getFields();
		else if (obj instanceof JetUQueriable)
			fields = ((JetUQueriable) obj).getFields();
		if (fields == null)
			return;
		for (int i = 0; i < fields.size(); i++)
		{
			Object field = fields.elementAt(i);
			// Entries of the field list that are not resource entities are skipped.
			if (field instanceof JetUResourceEntity)
				item.insert(createItem((JetUResourceEntity) field, false), -1);
		}
	}

	private UConnectionTree createConnectionItem(JetUConnection conn)
	{
		// The UConnectionTree places each table or view, procedure and file query under its own
		// sub-category, and the items it returns get their fields here.
		UConnectionTree ct = new UConnectionTree(conn);
		ct.setManager(this);
		Vector v = conn.getTableViews();
		for (int i = 0; i < v.size(); i++)
			addFieldItems(ct.addTableViewItem((JetUTableView) v.elementAt(i)));
		v = conn.getProcedures();
		for (int i = 0; i < v.size(); i++)
			addFieldItems(ct.addProcedureItem((JetUProcedure) v.elementAt(i)));
		v = conn.getFileQueries();
		for (int i = 0; i < v.size(); i++)
			addFieldItems(ct.addFileQueryItem((JetUFileQuery) v.elementAt(i)));
		return ct;
	}

	private UConnectionTree getConnectionItem(JetUConnection conn)
	{
		// Matches by identity of the connection object; a null result leaves callers adding the
		// object to the catalog without an item.
		Vector roots = getRootNodes();
		for (int i = 0; roots != null && i < roots.size(); i++)
		{
			Object node = roots.elementAt(i);
			if (node instanceof UConnectionTree && ((UConnectionTree) node).getData() == conn)
				return (UConnectionTree) node;
		}
		return null;
	}

	/**
	 * Tells the view about a node added to the tree, and focuses it.
	 */
	private void nodeAdded(TreeNode parentNode, SimpleTreeNode node)
	{
		// Without a view only the node structure changes, because view updates and focusing need a
		// shown tree.
		if (getView() == null)
			return;
		newSubNodeAdded(node);
		// Root additions pass null, so there is nothing to expand.
		if (parentNode != null)
			expand(parentNode);
		askToBeFocused(node);
	}

	// ---------------------------------------------------------------------------------------
	// lookups

	/**
	 * The node holding the given object, or null.
	 */
	public SimpleTreeNode getNodeByData(Object data)
	{
		if (data == null)
			return null;
		// Linear search by identity, so an equal but distinct object is not found, and the first
		// match wins.
		Vector nodes = getAllNodes();
		for (int i = 0; i < nodes.size(); i++)
		{
			SimpleTreeNode node = (SimpleTreeNode) nodes.elementAt(i);
			if (node.getData() == data)
				return node;
		}
		return null;
	}

	/**
	 * The node without sub-nodes holding the given object, or null.
	 */
	public SimpleTreeNode getLeafNodeByData(Object data)
	{
		if (data == null)
			return null;
		// The same identity search over leaves only, so an object whose item has sub-nodes, such
		// as a query with fields, is not found.
		Vector nodes = getAllLeafNodes();
		for (int i = 0; i < nodes.size(); i++)
		{
			SimpleTreeNode node = (SimpleTreeNode) nodes.elementAt(i);
			if (node.getData() == data)
				return node;
		}
		return null;
	}

	public SimpleTreeNode findFormulaItem(JetUFormula formula)
	{
		// Summaries have their own category; any other JetUFormula is looked for under the
		// formulas.
		return findChild(formula instanceof JetUSummary ? summariesTree : formulasTree, formula);
	}

	private SimpleTreeNode findChild(SimpleTreeNode category, Object data)
	{
		// Only direct children are searched; a null category, before initTreeItems has run, gives
		// null.
		if (category == null)
			return null;
		Vector v = category.getSubNodes();
		for (int i = 0; i < v.size(); i++)
		{
			SimpleTreeNode node = (SimpleTreeNode) v.elementAt(i);
			if (node.getData() == data)
				return node;
		}
		return null;
	}

	public SimpleTreeNode getQueryItemByResourceName(String name)
	{
		if (queriesTree == null || name == null)
			return null;
		Vector v = queriesTree.getSubNodes();
		for (int i = 0; i < v.size(); i++)
		{
			SimpleTreeNode node = (SimpleTreeNode) v.elementAt(i);
			// Case-insensitive, so "Orders" finds the item of the query "ORDERS".
			if (name.equalsIgnoreCase(((JetUQuery) node.getData()).getResourceName()))
				return node;
		}
		return null;
	}

	/**
	 * The catalog object of the first selected item, or null.
	 */
	public Object getSelectedDbObject()
	{
		if (getView() == null)
			return null;
		// Only the first of several selected items counts; a category item gives null.
		SimpleTreeNode node = (SimpleTreeNode) getFirstSelNode();
		return node == null ? null : node.getData();
	}

	/**
	 * The report object that stands for a field, formula or parameter when it is put into a
	 * report: an instance of the class its GUIField names.
	 */
	public JetObject getJRObjectTemplate(JetUDBTreeNode treeNode)
	{
		// Any object that is not a JetUResourceEntity gives null.
		if (treeNode instanceof JetUResourceEntity)
			return ((JetUResourceEntity) treeNode).getGUIFieldObject(null);
		return null;
	}

	// ---------------------------------------------------------------------------------------
	// adding items for objects added elsewhere

	public void addFormulaItem(JetUFormula formula)
	{
		// Callers that may already have an item check with findFormulaItem first, as
		// addSummaryItem and addFormula do.
		SimpleTreeNode category = formula instanceof JetUSummary ? summariesTree : formulasTree;
		UDataItem item = createItem(formula, true);
		category.insert(item, -1);
		nodeAdded(category, item);
	}

	public void addSummaryItem(JetUSummary summary)
	{
		// A summary that is already shown is not added a second time.
		if (findFormulaItem(summary) == null)
			addFormulaItem(summary);
	}

	/**
	 * Adds a new summary of the given query to the database and shows it.
	 */
	public void addSummaryItem(String mappingName, String name, String queryName, String expr)
	{
		// The description is left empty; a null result from the database adds nothing.
		JetUSummary summary = db.addSummary(mappingName, "", name, queryName, expr);
		if (summary != null)
			addSummaryItem(summary);
	}

	/**
	 * Adds a query built in the query editor to the database and shows it.
	 */
	public void addQueryItem(String name, RptPsqlQuery psqlQuery)
	{
		// A null result from addQuery means nothing was added, so no item is made.
		JetUQuery query = db.addQuery(name, psqlQuery);
		if (query == null)
			return;
		UDataItem item = createQueriableItem(query);
		queriesTree.insert(item, -1);
		nodeAdded(queriesTree, item);
	}

	/**
	 * Shows the fields of a query again after it changed.
	 */
	public void RefreshQueryItems(JetUQuery query)
	{
		SimpleTreeNode item = getNodeByData(query);
		if (item == null)
			return;
		// The sub-nodes are copied because deleting from the item changes its own list.
		Vector old = (Vector) item.getSubNodes().clone();
		for (int i = 0; i < old.size(); i++)
			item.delete((TreeNode) old.elementAt(i));
		// The view hears of the removals before the fields are rebuilt and of the new ones after;
		// the text is set again in case the query was renamed.
		if (getView() != null && old.size() > 0)
			subNodesRemoved(old);
		item.setText(query.getResourceName());
		addFieldItems((UDataItem) item);
		if (getView() != null)
		{
			newSubNodesAdded(item.getSubNodes());
			reshowNode(item);
		}
	}

	/**
	 * Updates the images of the formula and summary items, whose parse state may have changed.
	 */
	public void refreshItems()
	{
		// Only formulas and summaries are refreshed; categories still null, before initTreeItems,
		// are skipped.
		SimpleTreeNode[] categories = { formulasTree, summariesTree };
		for (int c = 0; c < categories.length; c++)
		{
			if (categories[c] == null)
				continue;
			Vector v = categories[c].getSubNodes();
			for (int i = 0; i < v.size(); i++)
			{
				UDataItem item = (UDataItem) v.elementAt(i);
				// The image and text are updated on the node first; the view repaints it only when
				// shown.
				item.setUsedImage((JetUResourceEntity) item.getData(), summaryImage);
				item.setText(((JetUDBTreeNode) item.getData()).getResourceName());
				if (getView() != null)
					imageChanged(item);
			}
		}
	}

	/**
	 * Marks which objects the given query can use (blue) and which of them the report uses
	 * (usedNames, upper-case resource names).
	 */
	public void refreshDataObjectsStatus(JetUQueriable queriable, Vector usedNames)
	{
		// The list is kept so items created later get the same in-use mark.
		summaryImage = usedNames;
		// With no database the universe passed on is null.
		JetUUniverse universe = db == null ? null : db.getUniverse();
		Vector nodes = getAllNodes();
		for (int i = 0; i < nodes.size(); i++)
		{
			Object node = nodes.elementAt(i);
			if (node instanceof UDataItem)
			{
				UDataItem item = (UDataItem) node;
				// An item whose image changed is repainted through imageChanged; every other item
				// is only reshown.
				if (item.refreshDataObject(universe, queriable, usedNames) && getView() != null)
					imageChanged(item);
				else if (getView() != null)
					reshowNode(item);
			}
		}
	}

	public void focusOnQuery(String queryName)
	{
		// Does nothing when no query has that name or nothing is shown; queriesTree is expanded
		// first so the item can be focused.
		SimpleTreeNode node = getQueryItemByResourceName(queryName);
		if (node != null && getView() != null)
		{
			expand(queriesTree);
			askToBeFocused(node);
		}
	}

	// ---------------------------------------------------------------------------------------
	// hiding parts (field trees)

	public void hideFileQueryItems()
	{
		// Hiding is done per connection by each UConnectionTree; other roots are skipped.
		Vector roots = getRootNodes();
		for (int i = 0; roots != null && i < roots.size(); i++)
			if (roots.elementAt(i) instanceof UConnectionTree)
				((UConnectionTree) roots.elementAt(i)).hideFileQueryItems();
	}

	public void hideProcedureItems()
	{
		Vector roots = getRootNodes();
		for (int i = 0; roots != null && i < roots.size(); i++)
			if (roots.elementAt(i) instanceof UConnectionTree)
				((UConnectionTree) roots.elementAt(i)).hideProcedureItems();
	}

	public void hideDatasourceItems()
	{
		// A whole category is hidden by making its node invisible, while the objects stay in the
		// catalog.
		if (dataSourcesTree != null)
			dataSourcesTree.setVisible(false);
	}

	public void hideQueryItems()
	{
		if (queriesTree != null)
			queriesTree.setVisible(false);
	}

	public void hideWherePortionItems()
	{
		if (wherePortionsTree != null)
			wherePortionsTree.setVisible(false);
	}

	// ---------------------------------------------------------------------------------------
	// UUniverseBrowserInterface

	/**
	 * The kind of object the toolbar's New button makes while node is current.
	 */
	protected int getObjectType(SimpleTreeNode node)
	{
		// Walks from node up to the root, so an item deep inside a category maps to that
		// category's type; e.g. a field under a table reaches the connection's table sub-tree,
		// whose parent is the UConnectionTree, and gives TYPE_TABLE.
		for (TreeNode n = node; n != null; n = n.getParent())
		{
			Object data = ((SimpleTreeNode) n).getData();
			TreeNode p = n.getParent();
			if (p instanceof UConnectionTree)
			{
				UConnectionTree ct = (UConnectionTree) p;
				if (n == ct.getTableTree())
					return TYPE_TABLE;
				if (n == ct.getViewTree())
					return TYPE_VIEW;
				if (n == ct.getProcedureTree())
					return TYPE_PROCEDURE;
				if (n == ct.getFileQueriesTree())
					return TYPE_SQL;
			}
			if (n == queriesTree)
				return TYPE_QUERY;
			if (n == formulasTree)
				return TYPE_FORMULA;
			if (n == summariesTree)
				return TYPE_SUMMARY;
			if (n == parametersTree)
				return TYPE_PARAMETER;
			if (n == wherePortionsTree)
				return TYPE_WHEREPORTION;
			if (n == dataSourcesTree)
				return TYPE_DATASOURCE;
			// A connection item, or an item under it outside its four sub-trees, gives
			// TYPE_CONNECTION.
			if (data instanceof JetUConnection)
				return TYPE_CONNECTION;
		}
		// No node, or a walk that matches nothing, also means a new connection.
		return TYPE_CONNECTION;
	}

	public void createNewObject(int type)
	{
		// Nothing can be made before a database is shown.
		if (db == null)
			return;
		switch (type)
		{
		case TYPE_CONNECTION:
			addConnection();
			break;
		case TYPE_TABLE:
			addTableViews(UAddTableDialog.ADD_TABLE);
			break;
		case TYPE_VIEW:
			addTableViews(UAddTableDialog.ADD_VIEW);
			break;
		case TYPE_ALIAS:
			addTableViews(UAddTableDialog.ADD_ALIAS);
			break;
		case TYPE_SYNONYM:
			addTableViews(UAddTableDialog.ADD_SYNONYM);
			break;
		case TYPE_SQL:
			addFileQuery();
			break;
		case TYPE_PROCEDURE:
			addProcedure();
			break;
		case TYPE_DATASOURCE:
			addDataSource();
			break;
		case TYPE_QUERY:
			// Queries are built in the browser's query editor, so without a browser nothing
			// happens.
			if (parent != null)
				parent.addQuery();
			break;
		case TYPE_WHEREPORTION:
			addWherePortion();
			break;
		case TYPE_FORMULA:
			addFormula();
			break;
		case TYPE_SUMMARY:
			addSummary();
			break;
		case TYPE_PARAMETER:
			addParameter();
			break;
		}
	}

	public void showCurrentNode()
	{
		SimpleTreeNode node = (SimpleTreeNode) getCurrent();
		if (parent != null && node != null)
			parent.showNodeDescription(node);
		// Properties and buttons are refreshed even when no node is current.
		showCurrentNodeProperties();
		setNewButton();
		setInsertButton();
	}

	public void showCurrentNodeProperties()
	{
		// Skipped without an editor or a browser, or while the browser's property pane is folded.
		if (classEditor == null || parent == null || parent.isFolded())
			return;
		SimpleTreeNode node = (SimpleTreeNode) getCurrent();
		Object data = node == null ? null : node.getData();
		if (data instanceof JetObject)
		{
			// Shown read-only, because objects are changed through their dialogs.
			ObjectInfo[] info = new ObjectInfo[] { new ObjectInfo((JetObject) data, null) };
			classEditor.setObjsInfo(new EditableObjsInfoWithoutGrp(info));
			classEditor.setReadOnly(true);
		}
		else
			classEditor.setObjsInfo((EditableObjsInfoWithoutGrp) null);
	}

	/**
	 * Catalog objects are changed through their dialogs, so there is nothing to store here.
	 */
	public void saveCurrentObject()
	{
	}

	/**
	 * Insert is possible when the first selected item is a field, formula or parameter.
	 */
	public void setInsertButton()
	{
		if (parent == null)
			return;
		Object data = getSelectedDbObject();
		// Enabled only for a resource entity whose type IsTypeSupported accepts; categories and
		// other objects disable it.
		parent.setNewEnabled(data instanceof JetUResourceEntity
				&& ((JetUResourceEntity) data).IsTypeSupported());
	}

	public void setNewButton()
	{
		if (parent == null)
			return;
		// The New button follows the category of the current item as getObjectType finds it, and
		// this tree becomes its listener.
		int type = getObjectType((SimpleTreeNode) getCurrent());
		parent.setNewButton(type, bEditable);
		parent.EnableNewButton(bEditable);
		parent.setNewObjectListener(this);
	}

	public void setClassEditor(UClassEditor classEditor)
	{
		this.classEditor = classEditor;
	}

	public void setSort()
	{
		Vector nodes = getRootNodes();
		if (nodes == null)
			return;
		for (int i = 0; i < nodes.size(); i++)
		{
			SimpleTreeNode node = (SimpleTreeNode) nodes.elementAt(i);
			// Every root gets the browser's current sort, connections and categories alike; the
			// view re-sorts each one only when shown.
			node.setSort(UUniverseBrowserDialog.sortType);
			if (getView() != null)
				sortTypeChanged(node, true);
		}
	}

	public void setMenuEnabled(boolean bEnabled)
	{
		bMenuEnabled = bEnabled;
	}

	// ---------------------------------------------------------------------------------------
	// making objects

	protected void addConnection()
	{
		// The dialog stays in the field while it is open so doConnect can read its advanced
		// options, and is cleared once it closes.
		connectDialog = new ConnectDialog(getFrame(), this, new JdbcDatabase());
		connectDialog.setVisible(true);
		connectDialog = null;
	}

	/**
	 * Called by ConnectDialog on OK: names the connection, connects once to read what the
	 * database supports, and adds it.
	 */
	public void doConnect(JdbcDatabase jdb)
	{
		// Example: a data source name "Sales" becomes the suggested connection name; without one
		// the resource label is offered.
		String defName = jdb.sDsn != null ? jdb.sDsn : JResource.getMenuLabel("ConTag");
		ConnectionNameDialog dlg = new ConnectionNameDialog(getFrame(), db, defName);
		dlg.setVisible(true);
		if (!dlg.IsOKClicked())
			return;

		// Called while no dialog is open, connectDialog is null and the defaults apply: qualifier
		// pattern 0 and no extra options.
		int qlfPattern = connectDialog != null ? connectDialog.getQlfOpt() : 0;
		JetUJDBCConnection conn;
		try
		{
			// Creating the JDBC connection may throw for an unknown driver class or an SQL
			// failure; either is shown as a warning and nothing is added.
			conn = new JetUJDBCConnection(dlg.getConnectionName(), "", jdb.getUrl(),
					jdb.getUid(), jdb.getPswd(), qlfPattern, jdb.getJdbcDriver());
		}
		catch (SQLException e)
		{
			showWarningInfo(e.getMessage());
			return;
		}
		catch (ClassNotFoundException e)
		{
			showWarningInfo(e.getMessage());
			return;
		}
		conn.setTransactionIsolation(jdb.getIsolationLevel());
		conn.setReadOnly(jdb.getReadOnly());
		if (connectDialog != null)
		{
			conn.setExtraNamePattern(connectDialog.getExtraNameOpt());
			conn.setEncodingPattern(connectDialog.getEncodingOpt());
			conn.setDateFormat(connectDialog.getDateFmt());
			conn.setTimeFormat(connectDialog.getTimeFmt());
			conn.setTimestampFormat(connectDialog.getTimestampFmt());
		}

		// Example: with two connections before, size - 1 gives index 2, so the new item becomes
		// the third root, ahead of the categories.
		if (db.addConnection(conn))
		{
			int index = db.getConnections().size() - 1;
			UConnectionTree ct = createConnectionItem(conn);
			insertRootNode(ct, index);
			nodeAdded(null, ct);
		}
	}

	/**
	 * The connection of the current item, else the first one; a warning and null when there is
	 * none.
	 */
	protected JetUConnection getCurrentConnection()
	{
		// Walks up from the current item; when no connection is found, the database's default
		// connection is used.
		for (TreeNode n = getCurrent(); n != null; n = n.getParent())
		{
			Object data = ((SimpleTreeNode) n).getData();
			if (data instanceof JetUConnection)
				return (JetUConnection) data;
		}
		JetUConnection conn = db.getConnection();
		if (conn == null)
			showWarningInfo(JResource.getMessage("CAT_82"));
		return conn;
	}

	protected void addTableViews(int type)
	{
		JetUConnection conn = getCurrentConnection();
		if (conn == null)
			return;
		// All connections are passed so the dialog can switch between them; it reports back
		// through AddTableViews.
		UAddTableDialog dlg = new UAddTableDialog(getFrame(), this, db.getConnections(), conn, type);
		dlg.setVisible(true);
	}

	/**
	 * Called by UAddTableDialog with the tables picked (TableInfo, columns read); a name taken
	 * already is asked for again.
	 */
	public void AddTableViews(String connectionName, Vector newTables)
	{
		// The connection is looked up again by name, as the dialog may have switched to another.
		JetUConnection conn = db.getConnectionByResourceName(connectionName);
		if (conn == null)
			return;
		UConnectionTree ct = getConnectionItem(conn);
		for (int i = 0; i < newTables.size(); i++)
		{
			TableInfo table = (TableInfo) newTables.elementAt(i);
			String name = table.getTableName();
			// A taken name is asked for again; cancelling that rename skips only this table.
			if (!db.IsTableNameOK(connectionName, name, new StringBuffer()))
			{
				TableNameDialog dlg = new TableNameDialog(getFrame(), db, connectionName, name);
				dlg.setVisible(true);
				if (!dlg.IsOKClicked())
					continue;
				name = dlg.getTableName();
			}
			JetUTableView tv = conn.addTableView(name, table);
			// Without an item for the connection, the table is still added to the catalog.
			if (tv != null && ct != null)
			{
				UDataItem item = ct.addTableViewItem(tv);
				addFieldItems(item);
				nodeAdded(item.getParent(), item);
			}
		}
	}

	protected void addFileQuery()
	{
		JetUConnection conn = getCurrentConnection();
		if (conn == null)
			return;
		// Lists .sql files by default; a cancelled dialog gives a null name or directory.
		FileDialog fileDlg = new FileDialog(getFrame(), JResource.getMenuLabel("SQLTag"), FileDialog.LOAD);
		fileDlg.setFile("*.sql");
		fileDlg.setVisible(true);
		String fileName = fileDlg.getFile();
		String path = fileDlg.getDirectory();
		fileDlg.dispose();
		if (fileName == null || path == null)
			return;

		// The suggested name is the file name up to its first dot, e.g. "sales.q1.sql" gives
		// "sales"; a name that starts with a dot is kept whole.
		String defName = fileName.indexOf('.') > 0 ? fileName.substring(0, fileName.indexOf('.')) : fileName;
		SQLNameDialog dlg = new SQLNameDialog(getFrame(), db, conn.getResourceName(), defName);
		dlg.setVisible(true);
		if (!dlg.IsOKClicked())
			return;

		try
		{
			// Reading or parsing the file may throw BadFileQueryException, which is shown as a
			// warning.
			jet.universe.psql.FileQuery fq = jet.universe.psql.FileQuery.createFileQuery(
					new File(path, fileName).getPath(), db.getUniverse());
			JetUFileQuery query = conn.addFileQuery(dlg.getSQLName(), fq);
			UConnectionTree ct = getConnectionItem(conn);
			if (query != null && ct != null)
			{
				UDataItem item = ct.addFileQueryItem(query);
				addFieldItems(item);
				nodeAdded(item.getParent(), item);
			}
		}
		catch (jet.universe.psql.BadFileQueryException e)
		{
			showWarningInfo(e.getMessage());
		}
	}

	protected void addProcedure()
	{
		JetUConnection conn = getCurrentConnection();
		if (conn == null)
			return;
		try
		{
			// The connection stays open while the dialog is open and the finally disconnects even
			// on failure; procConnection tells addProcedures which connection the picks belong to.
			conn.connect();
			try
			{
				procConnection = conn;
				// The cast needs a JDBC connection; any other kind throws a ClassCastException,
				// which the catch below shows as a warning.
				JetUJDBCConnection jconn = (JetUJDBCConnection) conn;
				UAddProcedureDialog dlg = new UAddProcedureDialog(getFrame(), jconn.getConnection(), null, this);
				dlg.setVisible(true);
			}
			finally
			{
				conn.disconnect();
			}
		}
		catch (Exception e)
		{
			showWarningInfo(e.getMessage());
		}
		// Cleared after the dialog, whether it succeeded or not.
		procConnection = null;
	}

	/**
	 * Called by UAddProcedureDialog with the procedures picked (ProcInfo); each is run once, with
	 * the values asked for its input parameters, to learn its parameters and result columns, then
	 * named and added to the connection the dialog was opened for.
	 */
	public void addProcedures(Connection con, String dbQualifier, Vector vProc)
	{
		// When called outside addProcedure, the database's default connection is used.
		JetUConnection conn = procConnection != null ? procConnection : db.getConnection();
		if (conn == null)
			return;
		UConnectionTree ct = getConnectionItem(conn);
		JetUJDBCConnection jconn = (JetUJDBCConnection) conn;
		for (int i = 0; i < vProc.size(); i++)
		{
			ProcInfo pi = (ProcInfo) vProc.elementAt(i);
			String name = pi.getName();
			try
			{
				// Parameters are read first so input values can be asked for; cancelling the value
				// dialog skips this procedure.
				pi.fetchProcedureParams(con, jconn);
				if (pi.getINParamsCount() > 0)
				{
					InputParaValueDialog valueDlg = new InputParaValueDialog(getFrame(), name, pi.getParameters(), jconn);
					valueDlg.setVisible(true);
					if (!valueDlg.isOKClicked())
						continue;
				}
				// A separate DbProcedure is built from the connection's URL, user, password and
				// driver to run the procedure once.
				DbProcedure proc = new DbProcedure(new JdbcDatabase(jconn.getURL(), jconn.getUID(),
						jconn.getPSWD(), jconn.getJdbcDriver()), pi, jconn.getQualifiedNamePattern(), jconn);
				try
				{
					// Result columns come from the result set; a procedure that returns none gets
					// an empty column list, and close runs even when the call fails.
					proc.getSupportInfo(jconn.getSupportInfo());
					ResultSet rs = proc.getResultSet();
					if (rs != null)
						pi.fetchProcColumns(rs);
					else
						pi.setColumns(new Vector());
				}
				finally
				{
					proc.close();
				}
			}
			catch (Exception e)
			{
				// Any failure is shown and skips only this procedure, and the loop goes on with
				// the next one.
				showWarningInfo(e.getMessage());
				continue;
			}
			// The procedure name is offered as the default name.
			AddProcNameDialog dlg = new AddProcNameDialog(getFrame(), db, name, name);
			dlg.setVisible(true);
			if (!dlg.IsOKClicked())
				continue;
			// A null result means the connection took nothing; an item is made only when the
			// connection has a root item.
			JetUProcedure proc = conn.addProcedure(dlg.getTableName(), pi);
			if (proc != null && ct != null)
			{
				UDataItem item = ct.addProcedureItem(proc);
				addFieldItems(item);
				nodeAdded(item.getParent(), item);
			}
		}
	}

	protected void addDataSource()
	{
		AddUDSDlg dlg = new AddUDSDlg(getFrame());
		dlg.setVisible(true);
		// A cancelled dialog adds nothing.
		if (!dlg.isClickOK())
			return;
		DataSourceInfo dsi = dlg.getDataSource();
		String name = dsi.getDSName();
		// A taken name is asked for again; cancelling that drops the data source.
		if (!db.IsDataSourceNameOK(name, new StringBuffer()))
		{
			AddDataSourceNameDialog nameDlg = new AddDataSourceNameDialog(getFrame(), db, name);
			nameDlg.setVisible(true);
			if (!nameDlg.IsOKClicked())
				return;
			name = nameDlg.getTableName();
		}
		// The description is left empty.
		JetUUserDataSource uds = db.addDataSource(name, "", dsi);
		if (uds != null)
		{
			UDataItem item = createQueriableItem(uds);
			dataSourcesTree.insert(item, -1);
			nodeAdded(dataSourcesTree, item);
		}
	}

	protected void addWherePortion()
	{
		WherePortionEditorDialog dlg = new WherePortionEditorDialog(getFrame(), db, null);
		dlg.setVisible(true);
		JetUWherePortion where = dlg.getWherePortion();
		// A cancelled dialog gives null, and the item appears only when the database accepts the
		// where portion.
		if (where != null && db.addWherePortion(where))
		{
			UDataItem item = createItem(where, true);
			wherePortionsTree.insert(item, -1);
			nodeAdded(wherePortionsTree, item);
		}
	}

	/**
	 * The formula is added under the name given, then edited; a formula whose editing is
	 * cancelled is taken out again. Its item is added when the dialog reports it inserted.
	 */
	protected void addFormula()
	{
		FormulaNameDialog nameDlg = new FormulaNameDialog(getFrame(), db);
		nameDlg.setVisible(true);
		if (!nameDlg.IsOKClicked())
			return;
		// The formula starts with an empty description and expression; a null result stops here.
		JetUFormula formula = db.addFormula(nameDlg.getFormulaName(), "", "");
		if (formula == null)
			return;
		UFormulaDialog dlg = new UFormulaDialog(getFrame(), db, formula, false);
		// Any non-zero result counts as a cancel and removes the formula again; on 0 the item is
		// added unless the dialog's insert report already added it.
		if (dlg.showDialog() != 0)
			db.removeFormula(formula);
		else if (findFormulaItem(formula) == null)
			addFormulaItem(formula);
	}

	/**
	 * The query of the current item, else the first query; a warning and null when there is none.
	 */
	protected JetUQuery getCurrentQuery()
	{
		// Walks up from the current item, so a field under a query finds that query; otherwise the
		// first query of the database is used.
		for (TreeNode n = getCurrent(); n != null; n = n.getParent())
		{
			Object data = ((SimpleTreeNode) n).getData();
			if (data instanceof JetUQuery)
				return (JetUQuery) data;
		}
		Vector queries = db.getQueries();
		if (queries.size() == 0)
		{
			showWarningInfo(JResource.getMessage("CAT_37"));
			return null;
		}
		return (JetUQuery) queries.elementAt(0);
	}

	/**
	 * The fields a summary of the query can be made over: plain query fields and summarizable
	 * formulas.
	 */
	private Vector getSummaryFieldTree(JetUQuery query)
	{
		UWorkSetTree fields = new UWorkSetTree(db.getUniverse(), query);
		// The filter keeps fields of field queries and file queries that are not media fields, and
		// formulas that canSummary allows.
		fields.setFilter(new UWorkSetTreeAdapter() {
			public boolean generateFieldInQuery(JetUDBTreeNode field)
			{
				return (field instanceof JetUFldQueryField || field instanceof JetUFileQueryField)
						&& !((JetUResourceEntity) field).isMediaField();
			}

			public boolean generateFormula(JetUFormula formula)
			{
				return formula.canSummary();
			}
		});
		// The root nodes of the filtered tree are passed to SummaryDlg as its field list.
		return fields.getRootNodes();
	}

	/**
	 * SummaryDlg adds the summaries it makes to the database and reports them.
	 */
	protected void addSummary()
	{
		JetUQuery query = getCurrentQuery();
		if (query == null)
			return;
		SummaryDlg dlg = new SummaryDlg(getFrame(), db, query.getResourceName(),
				getSummaryFieldTree(query), null, db.getSummaries(), UUniverseBrowserDialog.sortType);
		dlg.setVisible(true);
	}

	protected void addParameter()
	{
		ParamterDialog dlg = new ParamterDialog(getFrame(), db);
		dlg.setVisible(true);
		JetUParameter param = dlg.getParameter();
		// A null result means the dialog was cancelled; the item is added only when the database
		// accepts the parameter.
		if (param != null && db.addParameter(param))
		{
			UDataItem item = createItem(param, true);
			parametersTree.insert(item, -1);
			nodeAdded(parametersTree, item);
		}
	}

	// ---------------------------------------------------------------------------------------
	// editing, deleting

	protected void editItem(SimpleTreeNode node)
	{
		Object data = node.getData();
		// Queries open in the browser's query editor; summaries are tested before formulas because
		// a JetUSummary is also a JetUFormula.
		if (data instanceof JetUQuery)
		{
			if (parent != null)
				parent.showQuery(((JetUQuery) data).getPsqlQuery());
		}
		else if (data instanceof JetUSummary)
		{
			// A summary item sits under the summaries category, so the walk finds no query and the
			// first query of the database supplies the fields.
			JetUQuery query = getCurrentQuery();
			if (query == null)
				return;
			SummaryDlg dlg = new SummaryDlg(getFrame(), (JetUSummary) data, db, query.getResourceName(),
					getSummaryFieldTree(query), null, null, UUniverseBrowserDialog.sortType);
			dlg.setVisible(true);
		}
		else if (data instanceof JetUFormula)
		{
			new UFormulaDialog(getFrame(), db, (JetUFormula) data, true).setVisible(true);
		}
		else if (data instanceof JetUParameter)
		{
			new ParamterDialog(getFrame(), db, (JetUParameter) data).setVisible(true);
		}
		else if (data instanceof JetUWherePortion)
		{
			new WherePortionEditorDialog(getFrame(), db, (JetUWherePortion) data).setVisible(true);
		}
		else if (data instanceof JetUUserDataSource)
		{
			new AddUDSDlg(getFrame(), JResource.getDlgText("AddUDSDlg", "title"),
					(JetUUserDataSource) data).setVisible(true);
		}
		// The dialogs may rename the object, so the item text is read again from its resource
		// name.
		node.setText(((JetUDBTreeNode) data).getResourceName());
		if (getView() != null)
			reshowNode(node);
	}

	/**
	 * Whether the item's object can be deleted: the objects a user adds, not fields.
	 */
	private boolean isDeletable(SimpleTreeNode node)
	{
		Object data = node.getData();
		// Summaries count as formulas here; fields, categories and all other objects cannot be
		// deleted.
		return data instanceof JetUConnection || data instanceof JetUTableView
				|| data instanceof JetUProcedure || data instanceof JetUFileQuery
				|| data instanceof JetUQuery || data instanceof JetUFormula
				|| data instanceof JetUParameter || data instanceof JetUWherePortion
				|| data instanceof JetUUserDataSource;
	}

	/**
	 * Takes the object of the item out of the catalog; false when it is not removed.
	 */
	protected boolean removeObject(JetUDBTreeNode data)
	{
		// JetUSummary is tested before JetUFormula so that summaries go through removeSummary.
		if (data instanceof JetUConnection)
			return db.removeConnection((JetUConnection) data);
		if (data instanceof JetUTableView)
			return ((JetUTableView) data).getConnection().removeTableView((JetUTableView) data);
		if (data instanceof JetUProcedure)
			return ((JetUProcedure) data).getConnection().removeProcedure((JetUProcedure) data);
		// The parent of a file query is taken as its connection.
		if (data instanceof JetUFileQuery)
			return ((JetUConnection) ((JetUFileQuery) data).getParent()).removeFileQuery((JetUFileQuery) data);
		if (data instanceof JetUQuery)
			return db.removeQuery((JetUQuery) data);
		if (data instanceof JetUSummary)
			return db.removeSummary((JetUSummary) data);
		if (data instanceof JetUFormula)
			return db.removeFormula((JetUFormula) data);
		if (data instanceof JetUParameter)
			return db.removeParameter((JetUParameter) data);
		if (data instanceof JetUWherePortion)
			return db.removeWherePortion((JetUWherePortion) data);
		if (data instanceof JetUUserDataSource)
			return db.removeDataSource((JetUUserDataSource) data);
		return false;
	}

	/**
	 * Deletes the objects of the selected items after the user agrees, and their items.
	 */
	public void deleteItem()
	{
		// A read-only tree deletes nothing.
		if (!bEditable)
			return;
		Vector selNodes = getSelectedNodes();
		Vector delNodes = new Vector(selNodes.size());
		for (int i = 0; i < selNodes.size(); i++)
		{
			SimpleTreeNode node = (SimpleTreeNode) selNodes.elementAt(i);
			if (!isDeletable(node))
				continue;
			JetUDBTreeNode data = (JetUDBTreeNode) node.getData();
			// Each item has its own confirmation; any answer other than 2 stops the whole loop,
			// and items already confirmed are still deleted below.
			ChkMsgBox dlg = new ChkMsgBox(getFrame(), JResource.getLabel("menudelete"),
					JResource.getMessage("CAT_MANAGE_REPORT_DELETE1", node.getText()), 2,
					JResource.getMessage("CAT_42"), false);
			if (dlg.getRetCode() != 2)
				break;
			// When askModifyData declines, only this item is skipped.
			if (!UUniverseEdit.askModifyData(getView(), data))
				continue;
			if (removeObject(data))
				delNodes.addElement(node);
		}
		if (delNodes.size() > 0)
		{
			// The view drops the items first, then each node is detached from its parent; a node
			// whose parent is already gone is left alone.
			if (getView() != null)
				delItems(delNodes);
			for (int i = 0; i < delNodes.size(); i++)
			{
				TreeNode node = (TreeNode) delNodes.elementAt(i);
				if (node.getParent() != null)
					node.getParent().delete(node);
			}
		}
	}

	public void delSelItems()
	{
		deleteItem();
	}

	/**
	 * Shows the distinct values of a table column, read from its connection.
	 */
	protected void browseData(JetUField field)
	{
		JetUTableView table = field.getTable();
		// The cast needs a JDBC connection; any failure, including this one, becomes a warning.
		JetUJDBCConnection conn = (JetUJDBCConnection) table.getConnection();
		Vector values = new Vector();
		try
		{
			conn.connect();
			try
			{
				Connection con = conn.getConnection();
				// Example: field "Region" of table "Sales" gives SELECT DISTINCT Region FROM the
				// table name qualified by the connection's pattern, with the column quoted only
				// when DbTools finds it necessary.
				String sql = "SELECT DISTINCT " + DbTools.quotedWhenNeed(field.getFldName()) + " FROM "
						+ PsqlTable.getQaulifiedName(conn.getQualifiedNamePattern(), table.getQualifier(),
								table.getOwner(), table.getTableName());
				Statement stmt = con.createStatement();
				try
				{
					// At most MAX_BROWSE_VALUES rows come back, and each value is read as a
					// string.
					stmt.setMaxRows(MAX_BROWSE_VALUES);
					ResultSet rs = stmt.executeQuery(sql);
					try
					{
						while (rs.next())
							values.addElement(rs.getString(1));
					}
					finally
					{
						// The result set, statement and connection are closed in nested finally
						// blocks, innermost first, even on failure.
						rs.close();
					}
				}
				finally
				{
					stmt.close();
				}
			}
			finally
			{
				conn.disconnect();
			}
		}
		catch (Exception e)
		{
			showWarningInfo(e.getMessage());
			// No dialog is shown after a failure.
			return;
		}
		new UBrowseDataDialog(getFrame(), field.getResourceName(), field.getColDesc(), values).setVisible(true);
	}

	/**
	 * Runs the query and keeps its result in a file, which a report can use instead of the
	 * database.
	 */
	protected void cacheResult(JetUQueriable queriable)
	{
		try
		{
			// A failure to write the result file is shown as a warning.
			UUniverseBrowserDialog.createCacheQueryResult(getFrame(), db.getUniverse(), queriable, null);
		}
		catch (UResultFileException e)
		{
			showWarningInfo(e.getMessage());
		}
	}

	// ---------------------------------------------------------------------------------------
	// popup menu

	protected static void AddMenuItem(Menu menu, String menuText, String menuCommand)
	{
		MenuItem menuItem = new MenuItem(menuText);
		// A null command leaves the item's default action command, which AWT takes from the label.
		if (menuCommand != null)
			menuItem.setActionCommand(menuCommand);
		menu.add(menuItem);
	}

	private void setupPopupMenu(PopupMenu menu, SimpleTreeNode node)
	{
		Object data = node.getData();
		if (bEditable)
		{
			// A category node gives its title as the type name; an object item asks UUniverseEdit
			// for it.
			String typeName = node.getData() == null ? node.getText()
					: UUniverseEdit.getTypeStringOfData((JetUDBTreeNode) data);
			// New is offered on categories and on deletable objects, and getObjectType then
			// decides what is made.
			if (data == null || isDeletable(node))
				AddMenuItem(menu, JResource.getLabel("menuNewTag", typeName), CMD_NEW);
			// Edit is offered for the objects editItem opens a dialog for; summaries count as
			// formulas.
			if (data instanceof JetUQuery || data instanceof JetUFormula || data instanceof JetUParameter
					|| data instanceof JetUWherePortion || data instanceof JetUUserDataSource)
				AddMenuItem(menu, JResource.getLabel("menuedit"), CMD_EDIT);
			if (isDeletable(node))
				AddMenuItem(menu, JResource.getLabel("menudelete"), CMD_DELETE);
			// Rename appears only for items that createItem made editable.
			if (node.isEditable())
				AddMenuItem(menu, JResource.getLabel("menurename"), CMD_RENAME);
			// The separator is added only when editing commands were added above it.
			if (menu.getItemCount() > 0)
				menu.addSeparator();
		}
		// Browse data is offered for table columns, cache result for anything queriable and
		// properties for any object; categories get none of these.
		if (data instanceof JetUField)
			AddMenuItem(menu, JResource.getLabel("menuBrowseData"), CMD_BROWSEDATA);
		if (data instanceof JetUQueriable)
			AddMenuItem(menu, JResource.getLabel("menuCacheResult"), CMD_CACHERESULT);
		if (data != null)
			AddMenuItem(menu, JResource.getLabel("menuprop"), CMD_SHOWPROPERTIES);
		// Expand or collapse, whichever applies, is offered on any item with sub-nodes.
		if (node.numberOfSubNodes() > 0)
		{
			menu.addSeparator();
			boolean bExpanded = isExpand(node);
			AddMenuItem(menu, bExpanded ? JResource.getLabel("menucollapse") : JResource.getLabel("menuexpand"),
					bExpanded ? CMD_COLLAPSE : CMD_EXPAND);
		}
	}

	void showPopupMenu(SimpleTreeNode node, MouseEvent e)
	{
		// The item is remembered so actionPerformed knows which item the command is for.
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
		// Listeners are added after the items are built so that every new item reports to this
		// tree.
		UUniverseBrowserDialog.addMenuListeners(pMenu, this);
		Component c = getView();
		// An AWT popup must belong to the component it is shown on, so it is added to the view
		// only once.
		if (bFirst)
			c.add(pMenu);
		// The mouse position is converted with tansferPoint into coordinates for showing the menu
		// on the view.
		Point pt = tansferPoint(node, e.getX(), e.getY());
		pMenu.show(c, pt.x, pt.y);
	}

	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();
		// popupNode is cleared before the command is handled, so a second action from the same
		// menu is ignored.
		SimpleTreeNode node = popupNode;
		popupNode = null;
		if (node == null)
			return;

		if (cmd.equals(CMD_NEW))
			createNewObject(getObjectType(node));
		else if (cmd.equals(CMD_EDIT))
			editItem(node);
		else if (cmd.equals(CMD_DELETE))
			deleteItem();
		else if (cmd.equals(CMD_RENAME))
			editNode(node);
		else if (cmd.equals(CMD_BROWSEDATA))
			browseData((JetUField) node.getData());
		else if (cmd.equals(CMD_CACHERESULT))
			cacheResult((JetUQueriable) node.getData());
		else if (cmd.equals(CMD_SHOWPROPERTIES))
		{
			// The browser's property pane is unfolded first, since showCurrentNodeProperties skips
			// a folded one.
			if (parent != null)
				parent.SetFold(false);
			showCurrentNodeProperties();
		}
		else if (cmd.equals(CMD_EXPAND))
			expand(node);
		else if (cmd.equals(CMD_COLLAPSE))
			collapse(node);
	}

	// ---------------------------------------------------------------------------------------
	// tree callbacks

	public void mousePressed(Tree tree, TreeNode node, MouseEvent e)
	{
		// The popup opens only on the current item and only while menus are enabled; both press
		// and release are checked because platforms differ on which one is the popup trigger.
		if (e.isPopupTrigger() && node != null && node == tree.getCurrent() && bMenuEnabled)
			showPopupMenu((SimpleTreeNode) node, e);
	}

	public void mouseReleased(Tree tree, TreeNode node, MouseEvent e)
	{
		if (e.isPopupTrigger() && node != null && node == tree.getCurrent() && bMenuEnabled)
			showPopupMenu((SimpleTreeNode) node, e);
	}

	/**
	 * A double click on an object that has a dialog opens it.
	 */
	public void mouseClicked(Tree tree, TreeNode node, MouseEvent e)
	{
		if (parent == null || !bEditable || node == null)
			return;
		// A double click without the meta button opens the dialog; user data sources open only
		// from the menu.
		if (e.getClickCount() == 2 && !e.isMetaDown())
		{
			Object data = ((SimpleTreeNode) node).getData();
			if (data instanceof JetUFormula || data instanceof JetUParameter
					|| data instanceof JetUWherePortion || data instanceof JetUQuery)
				editItem((SimpleTreeNode) node);
		}
	}

	public void currentChanged(Tree tree, TreeNode oldNode, TreeNode newNode)
	{
		// Reacts only while this tree is the browser's current one, so a tree that is not current
		// does not update the shared panes.
		if (newNode != null && parent != null && parent.isCurrentTree(this))
			showCurrentNode();
	}

	public void selectionChanged(Tree tree)
	{
		if (parent != null && parent.isCurrentTree(this))
			setInsertButton();
	}

	public void textChanged(Tree tree, TreeNode node, String oldText)
	{
	}

	public void nodesRemoved(Tree tree, Vector nodes)
	{
	}

	/**
	 * A new name must be free: among the queries for a query, among the where portions for a
	 * where portion, and among all mapping names otherwise.
	 */
	public boolean isTextValid(TreeNode node, String newText)
	{
		Object data = ((SimpleTreeNode) node).getData();
		// An unchanged name is refused, so no rename takes place.
		if (node.getText().equals(newText))
			return false;
		StringBuffer msg = new StringBuffer();
		boolean ok;
		// Queries and where portions have their own name spaces; every other object is checked
		// against mapping names.
		if (data instanceof JetUQuery)
			ok = db.IsQueryNameOK(newText, msg);
		else if (data instanceof JetUWherePortion)
			ok = db.IsWherePortionNameOK(newText, msg);
		else
			ok = db.IsMappingNameOK(newText, msg);
		if (!ok)
			showWarningInfo(msg.toString());
		return ok;
	}

	public void textChanged(TreeNode node, String newText)
	{
		JetUDBTreeNode data = (JetUDBTreeNode) ((SimpleTreeNode) node).getData();
		// Runs after isTextValid has accepted the name; the object takes the new name and the
		// database is then told of the change.
		data.setResourceName(newText);
		if (db != null)
			db.objectChanged(data, 1002);
	}

	/**
	 * This tree also manages the items it makes, so they take part in in-place renaming.
	 */
	public boolean IsNameValid(String strName, StringBuffer strMessage)
	{
		// Items ask here when renamed, and every name is checked as a mapping name.
		return db.IsMappingNameOK(strName, strMessage);
	}

	public void itemInserted(TreeNode parentNode, TreeNode node, int index)
	{
	}

	public void itemDeleted(TreeNode node)
	{
	}

	public boolean isReadOnly(Tree tree)
	{
		return !bEditable;
	}

	public short isVisible(Tree tree, TreeNode node)
	{
		return -1;
	}

	public short isTextValid(Tree tree, TreeNode node, String newText)
	{
		return -1;
	}

	public short hasVisibleSubNodes(Tree tree, TreeNode node)
	{
		return -1;
	}

	/**
	 * The objects are removed by deleteItem before their items are; the items go as offered.
	 */
	public Vector askToDelItems(Tree tree, Vector nodes)
	{
		// A read-only tree returns an empty list, so nothing is removed.
		return bEditable ? nodes : new Vector();
	}

	public Image getNodeImage(Tree tree, TreeNode node)
	{
		return null;
	}

	// ---------------------------------------------------------------------------------------

	public void setFrame(Frame frame)
	{
		this.frame = frame;
	}

	public Frame getFrame()
	{
		// Taken from the browser on first need and kept; with neither one set it stays null.
		if (frame == null && parent != null)
			frame = parent.getFrame();
		return frame;
	}

	protected void showWarningInfo(String info)
	{
		// Warnings go to the browser when there is one, otherwise to a message box on the frame.
		if (parent != null)
			parent.showWarning(info);
		else
			MsgBox.promptWarning(getFrame(), info);
	}
}
