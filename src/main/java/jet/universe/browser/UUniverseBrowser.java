/*
 * Tabbed panel holding four browser pages for a universe: a draws class tree, a containers class
 * tree, the database tree and the document tree. The constructor builds every page once and
 * registers each tree in a tag table under the same tag used for its page. setUniverse later loads
 * the universe's class tree, database and document folder into those trees and refreshes their
 * views. Page switches are reported to the owning dialog through selectView with the page's tag,
 * while setClassEditor, setSort and focusOnQuery are forwarded to the trees.
 */
package jet.universe.browser;

import guitools.CompHolder;
import guitools.PageListener;
import guitools.UIResource;
import guitools.sheetPanel;
import guitools.tree.Tree;

import java.awt.Panel;
import java.util.Hashtable;

import jet.JResource;
import jet.universe.JetUBuildInClassNode;
import jet.universe.JetUClassTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUDocFolder;
import jet.universe.JetUUniverse;

/**
 * Browsers for universe objects including database, class tree and document
 * tree.
 */
public class UUniverseBrowser extends sheetPanel implements PageListener {
	UUniverseBrowserDialog parent = null;

	/**
	 * Page tags, which are also the keys in htTrees; the two class-tree pages differ only by tag.
	 */
	static final String drawsTag = JetUBuildInClassNode.drawsTag,
			containersTag = JetUBuildInClassNode.containersTag;

	final static String dataTag = JResource.getLabel("Data"),
			documentTag = JResource.getLabel("DocumentTag");

	/**
	 * Values from the last setUniverse call; they stay null until it runs.
	 */
	JetUClassTreeNode classTreeNode = null;
	JetUDatabase db = null;

	/**
	 * Browser for database
	 */
	public UDatabaseBrowser databaseTree = null;
	CompHolder databasePage;

	/**
	 * Document tree browser
	 */
	JetUDocFolder documentFolder = null;
	public UDocumentBrowser documentTree = null;
	CompHolder documentPage;

	/**
	 * Class tree browser
	 */
	public UClassTreeBrowser classTree = null;
	CompHolder classPage;

	/**
	 * Container class tree browser
	 */
	public UClassTreeBrowser containerTree = null;
	CompHolder containerPage;

	/**
	 * Maps each page tag to its tree browser and is filled by initPages; getTreeByString returns
	 * null for a tag that was never put.
	 */
	protected Hashtable htTrees;

	public UDatabaseBrowser getDatabaseBrowser() {
		return databaseTree;
	}

	/**
	 * Define all pages in browser.
	 */
	void initPages() {
		// Each page is built with the same steps: create the tree, register it under its tag,
		// create its view, colour the view as a window, wrap it in a CompHolder coloured as a
		// control, and add the page under the tag.
		classTree = new UClassTreeBrowser(parent, drawsTag);
		htTrees.put(drawsTag, classTree);
		java.awt.Component treeView = (java.awt.Component) classTree.createView(
				false, true);
		treeView.setBackground(UIResource
				.getColor("Window Background"));
		treeView.setForeground(UIResource
				.getColor("Window Foreground"));
		classPage = new CompHolder(5, 5, true);
		classPage.setBackground(UIResource.getColor("Control Background"));
		classPage.setForeground(UIResource.getColor("Control Foreground"));
		classPage.add(treeView);
		addPage(drawsTag, classPage);

		containerTree = new UClassTreeBrowser(parent, containersTag);
		htTrees.put(containersTag, containerTree);
		treeView = (java.awt.Component) containerTree.createView(false, true);
		treeView.setBackground(UIResource
				.getColor("Window Background"));
		treeView.setForeground(UIResource
				.getColor("Window Foreground"));
		containerPage = new CompHolder(5, 5, true);
		containerPage.setBackground(UIResource.getColor("Control Background"));
		containerPage.setForeground(UIResource.getColor("Control Foreground"));
		containerPage.add(treeView);
		addPage(containersTag, containerPage);

		databaseTree = new UDatabaseBrowser(parent);
		// Of the four trees, only the database tree has its menu enabled here.
		databaseTree.setMenuEnabled(true);
		htTrees.put(dataTag, databaseTree);
		java.awt.Component databaseView = (java.awt.Component) databaseTree.createView(
				true, true);
		databaseView.setBackground(UIResource
				.getColor("Window Background"));
		databaseView.setForeground(UIResource
				.getColor("Window Foreground"));
		databasePage = new CompHolder(5, 5, true);
		databasePage.setBackground(UIResource.getColor("Control Background"));
		databasePage.setForeground(UIResource.getColor("Control Foreground"));
		databasePage.add(databaseView);
		addPage(dataTag, databasePage);

		documentTree = new UDocumentBrowser(parent);
		htTrees.put(documentTag, documentTree);
		java.awt.Component documentView = (java.awt.Component) documentTree
				.createView(true, true);
		documentView.setBackground(UIResource.getColor("Window Background"));
		documentView.setForeground(UIResource.getColor("Window Foreground"));
		documentPage = new CompHolder(5, 5, true);
		documentPage.setBackground(UIResource.getColor("Control Background"));
		documentPage.setForeground(UIResource.getColor("Control Foreground"));
		documentPage.add(documentView);
		addPage(documentTag, documentPage);

		// The database page is added third but is made the visible one.
		showPage(databasePage); // show db page by default
	}

	/**
	 * UUniverseBrowser Constructor. Construct browser for Universe.
	 */
	public UUniverseBrowser(UUniverseBrowserDialog sheet) {
		// htTrees and parent must be set before initPages, which fills the table and passes parent
		// to every tree.
		htTrees = new Hashtable(10);
		parent = sheet;
		addPageListener(this);
		initPages();
	}

	/**
	 * PageListener events implementations
	 */
	public void pageChanged(Panel oldPage, Panel newPage) {
		String s = null;
		// Pages are matched by identity; an unknown page leaves s null, and the dialog is then not
		// told.
		if (newPage == databasePage)
			s = this.dataTag;
		else if (newPage == documentPage)
			s = this.documentTag;
		else if (newPage == containerPage)
			s = this.containersTag;
		else if (newPage == classPage)
			s = this.drawsTag;

		if (s != null)
			parent.selectView(s);
	}

	/**
	 * Set a ClassEditor to support editing of the classes in browser.
	 */
	void setClassEditor(UClassEditor editor) {
		// Relies on initPages having created all four trees, which the constructor guarantees.
		databaseTree.setClassEditor(editor);
		documentTree.setClassEditor(editor);
		classTree.setClassEditor(editor);
		containerTree.setClassEditor(editor);
	}

	/**
	 * Return true if the page allows to change to newPage; return false,
	 * otherwise.
	 */
	public boolean beforePageChange(Panel oldPage, Panel newPage) {
		return true;
	}

	/**
	 * Set the current universe in the browser.
	 */
	void setUniverse(JetUUniverse un) {
		// un must not be null; both class pages load the same class tree node.
		classTreeNode = un.getClassTree();
		db = un.getDatabase();
		documentFolder = un.getDocumentTree();

		databaseTree.setDatabase(db);
		// The database and document views refresh with false, the class trees with true.
		databaseTree.updateView(false);

		documentTree.setDocument(documentFolder);
		documentTree.updateView(false);

		classTree.setClassTree(classTreeNode);
		classTree.updateView(true);

		containerTree.setClassTree(classTreeNode);
		containerTree.updateView(true);
	}

	/**
	 * Show a specific query containing focus item.
	 */
	void focusOnQuery(String query_data_object) {
		databaseTree.focusOnQuery(query_data_object);
	}

	public Tree getTreeByString(String str) {
		return (Tree) htTrees.get(str);
	}

	/**
	 * Forwards the sort request to all four trees.
	 */
	public void setSort() {
		databaseTree.setSort();
		documentTree.setSort();
		containerTree.setSort();
		classTree.setSort();
	}

}
