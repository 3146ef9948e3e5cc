/*
 * Builds the browser node for one database connection, labelled with its resource name and holding
 * four fixed category nodes for tables, views, procedures and file queries, inserted in that
 * order. The add methods wrap a universe object in a UDataItem and insert it under the matching
 * category. The hide methods hide a whole category, and lookups by resource name search from this
 * connection node.
 */
package jet.universe.browser;

import guitools.tree.SimpleTreeNode;

import jet.JResource;
import jet.universe.JetUConnection;
import jet.universe.JetUFileQuery;
import jet.universe.JetUProcedure;
import jet.universe.JetUTableView;

public class UConnectionTree extends SimpleTreeNode {
	/**
	 * Built at declaration, unlike the other three categories, which the constructor creates; the
	 * static tag it uses is already set before any instance exists.
	 */
	SimpleTreeNode tableTree = new SimpleTreeNode(UDataItem.imgTable, tableTag, null);
	SimpleTreeNode viewTree;
	SimpleTreeNode procedureTree;
	SimpleTreeNode fileQueriesTree;

	public final static String tableTag = JResource.getMenuLabel("TableTree"),
			viewTag = JResource.getMenuLabel("ViewTree"),
			aliasTag = JResource.getMenuLabel("AliasTree"),
			synonymTag = JResource.getMenuLabel("SynonymTree"),
			procedureTag = JResource.getMenuLabel("ProcedureTree"),
			fileQueryTag = JResource.getMenuLabel("SQLTree"),
			compColumnTag = JResource.getMenuLabel("CompColTree");

	public SimpleTreeNode getTableTree() {
		return tableTree;
	}

	public SimpleTreeNode getProcedureTree() {
		return procedureTree;
	}

	public UDataItem addProcedureItem(JetUProcedure procObj) {
		UDataItem proc = new UDataItem(procObj);
		procedureTree.insert(proc, -1);
		return proc;
	}

	public UConnectionTree(JetUConnection conn) {
		super(UDataItem.imgConnection, conn.getResourceName(), conn);

		// Category nodes act as headings only, so none of them can be edited or selected.
		tableTree.setEditable(false);
		tableTree.setSelectable(false);
		viewTree = new SimpleTreeNode(UDataItem.imgView, viewTag, null);
		viewTree.setEditable(false);
		viewTree.setSelectable(false);
		procedureTree = new SimpleTreeNode(UDataItem.imgProcedure,
				procedureTag, null);
		procedureTree.setEditable(false);
		procedureTree.setSelectable(false);
		fileQueriesTree = new SimpleTreeNode(UDataItem.imgFileQuery,
				fileQueryTag, null);
		fileQueriesTree.setEditable(false);
		fileQueriesTree.setSelectable(false);

		this.insert(tableTree, -1);
		this.insert(viewTree, -1);
		this.insert(procedureTree, -1);
		this.insert(fileQueriesTree, -1);
	}

	public SimpleTreeNode getFileQueriesTree() {
		return fileQueriesTree;
	}

	/**
	 * Tables go under the table category and views under the view category; any other kind, such
	 * as an alias or synonym, is still wrapped and returned but is not inserted into this tree.
	 */
	public UDataItem addTableViewItem(JetUTableView tableview) {
		UDataItem item = new UDataItem(tableview);
		if (tableview.isTable())
			tableTree.insert(item, -1);
		else if (tableview.isView())
			viewTree.insert(item, -1);
		return item;
	}

	public UDataItem addFileQueryItem(JetUFileQuery fileQuery) {
		UDataItem item = new UDataItem(fileQuery);
		fileQueriesTree.insert(item, -1);
		return item;
	}

	/**
	 * Hides only the procedure category node; its items are not removed.
	 */
	public void hideProcedureItems() {
		procedureTree.setVisible(false);
	}

	/**
	 * Like the other ByResourceName lookups, this calls getFirstNode on the connection node itself
	 * rather than on the view category, so all four lookups return the same match for a given
	 * name, cast to UDataItem.
	 */
	public UDataItem getViewItemByResourceName(String rsrcName) {
		return (UDataItem) getFirstNode(rsrcName, true);
	}

	public void hideFileQueryItems() {
		fileQueriesTree.setVisible(false);
	}

	public UDataItem getTableItemByResourceName(String rsrcName) {
		return (UDataItem) getFirstNode(rsrcName, true);
	}

	public UDataItem getProcedureItemByResourceName(String rsrcName) {
		return (UDataItem) getFirstNode(rsrcName, true);
	}

	public SimpleTreeNode getViewTree() {
		return viewTree;
	}

	public UDataItem getFileQueryItemByResourceName(String rsrcName) {
		return (UDataItem) getFirstNode(rsrcName, true);
	}

}
