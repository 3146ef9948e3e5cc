/*
 * Hosts a universe browser with a toolbar, a status bar and a splitter that can show a class
 * editor beside the browser tree. It listens to universe events and keeps the database browser's
 * formula, summary and query items in step with them. It is also the apply listener for query
 * editors, which are kept in a static table keyed by upper-cased mapping name so that only one
 * editor per name is open. Selections and commands go to registered browser listeners as
 * UUniverseBrowserEvent objects. The constructor must build the controls before it resets the
 * browser and picks the first view, because those steps use the toolbar, the browser and the
 * current tree.
 */
package jet.universe.browser;

import guitools.MsgBox;
import guitools.UIResource;
import guitools.psql.PsqlApplyEvent;
import guitools.psql.PsqlApplyListener;
import guitools.splitterbar.SplitterConstraints;
import guitools.splitterbar.SplitterLayout;
import guitools.toolkit.JDebug;
import guitools.toolkit.StatusListener;
import guitools.tree.SimpleTreeNode;
import guitools.tree.Tree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Window;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetObject;
import jet.exception.ParseFormulaFailedException;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUReportDoc;
import jet.universe.JetUSummary;
import jet.universe.JetUTreeNode;
import jet.universe.JetUUniverse;
import jet.universe.UUniverseListener;
import jet.universe.browser.dialog.QueryNameDialog;
import jet.universe.dsdriver.UDSManagerDlg;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.gui.RptPsql;
import jet.universe.resultfile.UResultFile;
import jet.universe.resultfile.UResultFileException;
import jet.util.JHelp;

import toolkit.db.PsqlSelColumn;

public class UUniverseBrowserDialog extends Panel implements UUniverseListener, PsqlApplyListener
{
	public static int sortType;
	private Panel splitPanel = null;
	private Panel browserPanel = null;
	/**
	 * Shared by the browser panel and by the class editor when it is added on unfold; its barWidth
	 * also enters the widened parent size.
	 */
	private SplitterConstraints splitterConstraints = new SplitterConstraints();
	protected UUniverseToolBar toolBar = null;
	private UUniverseStatusBar statusBar = null;
	private UUniverseBrowser universeBrowser = null;
	private UDatabaseBrowser dbBrowser = null;
	private UClassEditor classEditor = null;
	private JetUUniverse unvs = null;
	/**
	 * Starts true because InitControls creates the class editor but never adds it to the split
	 * panel.
	 */
	private boolean folded = true;
	/**
	 * Kind of object passed to createNewObject; replaced by setNewButton and starts as a
	 * connection.
	 */
	private int objectType = UUniverseBrowserInterface.TYPE_CONNECTION;
	private UUniverseBrowserInterface newObjectListener = null;
	/**
	 * Cached enable state of the alias button, so the toolbar is touched only when the state
	 * changes.
	 */
	private boolean newEnabled = true;
	/**
	 * Caption of the current page and its tree, always set together by selectView; the tree is
	 * cast to UUniverseBrowserInterface wherever it is used.
	 */
	protected String strCurView = null;
	protected Tree treeCurView = null;
	private Vector browserListeners = new Vector();
	private Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	private boolean unusedFlag = false;
	/**
	 * Becomes true once refreshDataObjectsStatus gets a schema name or a connection list, and
	 * gates setNewEnabled.
	 */
	private boolean dataObjectsPresent = false;

	public UUniverseBrowserDialog() {
		this(JetUUniverse.GetCurrentUniverse());
	}
	
	/**
	 * With no current node, the first selected node gets focus before the fold flips, so the
	 * properties shown afterwards belong to it; the refresh runs in both directions.
	 */
	private void toggleFold()
	{
		Tree	tree = getTree();
		SimpleTreeNode node = (SimpleTreeNode)tree.getCurrent();
		if(node == null && (node = (SimpleTreeNode)tree.getFirstSelNode()) != null)
		{
			tree.askToBeFocused(node);		
		}
		SetFold(!isFolded());
        if (treeCurView != null)
        	((UUniverseBrowserInterface)treeCurView).showCurrentNodeProperties();
	}

	/**
	 * Pending editor values are written back before a view switch or a class insertion, so edits
	 * to the current object are kept.
	 */
	public void saveProp()
	{
		if(classEditor != null)
		{
			classEditor.save();
	        if (treeCurView != null)
	        	((UUniverseBrowserInterface)treeCurView).saveCurrentObject();
		}
	}

	/**
	 * Returns false for every universe and node; sbErr is left untouched.
	 */
	public boolean isInUse(JetUUniverse universe, JetUTreeNode node, StringBuffer sbErr)
	{
		return false;
	}

    public JetObject getJRObjectTemplate(JetUDBTreeNode treeNode)
	{
		return dbBrowser.getJRObjectTemplate(treeNode);
	}
	
	public void UniverseNameChanged()
	{
		updateTitle();
	}

	public void objectChanged(JetUUniverse universe, JetUTreeNode node, int eventType)
	{
		// 1002: modified, 1003: inserted
		if(node instanceof JetUSummary)
		{
			if(eventType == 1002)
				refreshSummaryItem((JetUSummary)node);
			else if(eventType == 1003)
				addSummary((JetUSummary)node);
		}

		// Checked apart from the summary branch, so a summary that is also a formula still gets
		// the refresh and insert-button update, while the guard below keeps it from being added
		// again as a formula item.
		if(node instanceof JetUFormula)
		{
			if(	(eventType == 1002)
				||	(eventType == 1003))
			{
				// Only an insert of a formula not already in the tree adds an item, so a repeated
				// insert event does not duplicate it.
				if(	(eventType == 1003)
					&& !(node instanceof JetUSummary)
					&& dbBrowser.findFormulaItem((JetUFormula)node) == null)
				{
					dbBrowser.addFormulaItem((JetUFormula)node);
				}
				dbBrowser.refreshItems();
				dbBrowser.setInsertButton();
			}
		}
	}

	/**
	 * Upper-casing makes "Orders" and "ORDERS" share one editor; the table is static, so all
	 * dialogs see the same editors.
	 */
	public  static void putPsqlEditor(String psqlQueryName, RptPsql psql)
	{
		psqlEditors.put(psqlQueryName.toUpperCase(), psql);
	}

	public  static RptPsql getPsqlEditor(String psqlQueryName)
	{
		return (RptPsql)psqlEditors.get(psqlQueryName.toUpperCase());
	}

	public void showQuery(RptPsqlQuery psqlQuery, String mappingName, boolean visibleTableMappingName)
	{
		String title = null;
		RptPsql psql = null;
		// Mapping names are compared case-insensitively, so a second request for an open name only
		// raises the existing editor's frame.
		if (psqlEditors.containsKey(mappingName.toUpperCase()))//a dup psql can not be opened.
		{
            RptPsql rptPsql = getPsqlEditor(mappingName);
            rptPsql.getPsqlFrame().toFront();
		}
		else
		{
	        RptPsql rptPsql = new RptPsql(getFrame(), psqlQuery, mappingName); 
	        rptPsql.setUniverse(this.unvs);
	        // Registering this dialog as apply listener routes the editor's Apply, ApplyAs and
	        // dispose commands to psqlApplied.
	        rptPsql.addApplyListener(this);
	        putPsqlEditor(mappingName, rptPsql);
	        rptPsql.show(visibleTableMappingName);
		}
	}

	/**
	 * Opens the editor with the table mapping name hidden and locks the tree item while it is
	 * open; the dispose branch of psqlApplied unlocks it.
	 */
	void showQuery(RptPsqlQuery psqlQuery)
	{
		String mappingName = psqlQuery.getMappingName();
		showQuery(psqlQuery, mappingName, false);
		setQueryItemEditable(mappingName, false);
	}


	/**
	 * Looks up the universe query by mapping name, gives it the edited query and refreshes its
	 * items; the item stays locked because its editor is still open.
	 */
	private void refreshQuery(RptPsqlQuery psqlQuery)
	{
        JetUDatabase unvsDbs = unvs.getDatabase(); 
		String mappingName = psqlQuery.getMappingName();
		JetUQuery unvsDbsQry = unvsDbs.GetQueryByResourceName(mappingName);
		unvsDbsQry.setPsqlQuery(psqlQuery);
		dbBrowser.RefreshQueryItems(unvsDbsQry);
		setQueryItemEditable(mappingName, false);
	}

    private synchronized void fireBrowserEvent(Object source, int eventID, Object oData)
	{
		// Listeners are called on a copy, so one may add or remove listeners during dispatch; each
		// listener gets its own event instance.
		Vector v = (Vector)browserListeners.clone();
		int iCount = v.size();
		for(int i=0;i < iCount;i++)
        	((UUniverseBrowserListener)v.elementAt(i)).UniverseBrowserActioned(new UUniverseBrowserEvent(source, eventID, oData));
	}

	void setNewEnabled( boolean enable )
	{
		// Without data objects the result is always false: setNewEnabled(true) with
		// dataObjectsPresent false disables the alias button.
		enable &= dataObjectsPresent;

		if(newEnabled != enable)
		{
			newEnabled = enable;
			toolBar.setAliasButtonEnabled(enable);
		}
	}
	
	void showNodeDescription(SimpleTreeNode node)
	{
		JetUTreeNode utn = (JetUTreeNode)node.getData();
		// A node without data clears the status text.
		if(utn == null)
			setStatusText("");
		else
			statusBar.setStatusText(utn.getDesc());
	}

	public UClassTreeBrowser getCurrentClassTree()
	{
		if(treeCurView instanceof UClassTreeBrowser)
			return (UClassTreeBrowser)treeCurView;
		else
			return null;
	}

	private void refreshSummaryItem(JetUSummary summary)
	{
		try
		{
			// A parse failure does not stop the properties, image and tree refresh that follow.
			unvs.getDatabase().parseSummary(summary);
		}
		catch(ParseFormulaFailedException e)
		{
		}
		dbBrowser.showCurrentNodeProperties();
		SimpleTreeNode node = dbBrowser.getNodeByData(summary);
		((UDataItem)node).setUsedImage(summary, dbBrowser.summaryImage);
		dbBrowser.imageChanged(node);
	}

	void setStatusText(String sText)
	{
		statusBar.setStatusText(sText);
	}

	public void onlineHelp(){
		boolean bHtml = false;
		// Folded, or when the class editor does not handle help for the current property, the
		// general help link is used.
		if(!folded)
			bHtml = classEditor.helpOnCurProp();
		if(!bHtml)JHelp.helpLink(0x27);
	}

	void openReport(SimpleTreeNode node)
	{
		JetUReportDoc reportDoc = (JetUReportDoc)node.getData();
		fireBrowserEvent(this,
				UUniverseBrowserEvent.OPEN_REPORT,
				unvs.getFilePath() + reportDoc.getFile() );
	}

	public void setSort()
	{
		universeBrowser.setSort();
		// activate the selection on the draw-list and container, emulate mouse-up. A tree just
		// rebuilt for another universe has no current node yet.
		if(treeCurView != null && treeCurView.getCurrent() != null)
		{
			SimpleTreeNode seltnd = (SimpleTreeNode)treeCurView.getCurrent();
			// Selectable nodes are selected, which also activates them; others only receive focus.
			if(seltnd.isSelectable())
				treeCurView.selectNode(seltnd, true);
			else
				treeCurView.askToBeFocused(seltnd);
		}
	}

	private void resetBrowser()
	{
		// The selected class is saved before the browser is repopulated for the universe.
		UClassTreeBrowser ctb = getCurrentClassTree();
		if(ctb != null)
			ctb.saveSelectedClass();

		updateTitle();

		universeBrowser.setUniverse(unvs);
		// Alias button is disabled first, then setSort restores the selection on the rebuilt tree.
		setNewEnabled(false);
		setSort();
	}

	Tree getTree()
	{
		return treeCurView;
	}

	/**
	 * The title is set again here because during construction the panel has no Dialog or Frame
	 * parent yet.
	 */
	public void addNotify()
	{
		super.addNotify();

		updateTitle();
	}//end addNotify

	public static RptPsql removePsqlEditor(String psqlQueryName)
	{
		return (RptPsql)psqlEditors.remove(psqlQueryName.toUpperCase());
	}

	private void updateTitle()
	{
		Container parent = getParent();
		// Title is the resource text followed directly by the universe name; parents other than
		// Dialog or Frame are left untitled.
		String strTitle = JResource.getDlgText("CATBrowserDialog", "Title") + unvs.getName();
		if(parent instanceof Dialog)
			((Dialog)parent).setTitle(strTitle);
		else if(parent instanceof Frame)
			((Frame)parent).setTitle(strTitle);
	}

	private void fireSelectedObject()
	{
        fireCurrentSelection();
	}

	public synchronized void removeActionListener(UUniverseBrowserListener listener)
	{
		browserListeners.removeElement(listener);
		// The option button is disabled once the last listener is removed.
		toolBar.setOptionButtonEnabled(browserListeners.size() > 0);
	}

	public int getObjectType()
	{
		return objectType;
	}

	public void setNewObjectListener(UUniverseBrowserInterface listener)
	{
		newObjectListener = listener;
	}

	/**
	 * Walks up the containers to the first Frame, used as owner for dialogs; null when the panel
	 * is not inside one.
	 */
	public java.awt.Frame getFrame()
	{
		Component con = getParent();
		while(con != null)
		{
			if(con instanceof Frame)
				return (Frame)con;
			con = con.getParent();
		}
		return null;

	}

	/**
	 * Recurses into submenus; disabled items, and disabled submenus with all their items, get no
	 * listener.
	 */
	static void addMenuListeners(java.awt.Menu menu, java.awt.event.ActionListener listener)
	{
		for(int i=0;i<menu.getItemCount();i++)
		{
			MenuItem item = menu.getItem(i);
			if(!item.isEnabled())
				continue;
			if(item instanceof java.awt.Menu)
				addMenuListeners((java.awt.Menu)item, listener);
			else
				item.addActionListener(listener);
		}
	}


	void selectView(String strView)
	{
		// Does nothing before the browser exists; pending properties of the old view are saved
		// before switching.
		if(universeBrowser != null)
		{
			saveProp();
			strCurView = strView;
			treeCurView = universeBrowser.getTreeByString(strCurView);
			((UUniverseBrowserInterface)treeCurView).showCurrentNode();
		}
	}


	boolean isCurrentTree(Tree tree)
	{
		if(treeCurView != tree)
			return false;
		else 
			return true;
	}
	
	boolean isFolded()
	{
		return folded;
	}

	/**
	 * The Vector allows duplicates, so a listener added twice gets every event twice, and one
	 * removal drops only one copy.
	 */
	public synchronized void addActionListener(UUniverseBrowserListener listener)
	{
		browserListeners.addElement(listener);
		toolBar.setOptionButtonEnabled(true);
	}

	/**
	 * Nothing changes when the requested state equals the current one.
	 */
	public void SetFold( boolean newFolded )
	{
		if( folded != newFolded )
		{
			Container parent = getParent();
			Dimension parentSize = parent.getSize();
			if( newFolded )
			{
	            Dimension browserSize = browserPanel.getSize();
		        Dimension panelSize = splitPanel.getSize();
				splitPanel.remove(classEditor);
				// Folding shrinks the parent by the editor part: parent 800, split panel 780,
				// browser 400 gives 400 + 800 - 780 = 420; if the parent is not wider than the
				// browser, its size is kept.
				if( parentSize.width > browserSize.width )
		            parent.setSize( browserSize.width + parentSize.width - panelSize.width,
		            		parentSize.height );
		        else
		            parent.setSize( parentSize.width,
		            		parentSize.height );
		        if (treeCurView != null)
		        	((UUniverseBrowserInterface)treeCurView).saveCurrentObject();
			}
			else
			{
				splitPanel.add(classEditor, splitterConstraints);
                // Unfolding widens the parent by bar width plus editor preferred width, e.g. 420 +
                // 4 + 300 = 724.
                parent.setSize( parentSize.width + splitterConstraints.barWidth + classEditor.getPreferredSize().width,
                		parentSize.height );
		        if (treeCurView != null)
		        	((UUniverseBrowserInterface)treeCurView).showCurrentNodeProperties();
			}	
			folded = newFolded;
			toolBar.refreshFoldButton();
			parent.validate();
		}
	}

	void EnableNewButton(boolean bEnable){
		toolBar.setObjectButtonEnabled(bEnable);
	}

	/**
	 * Data view fires INSERT_DBOBJ with the selected database object; drawing and container views
	 * save properties, then fire INSERT_CLASS with the class name; other views or an empty
	 * selection fire nothing.
	 */
	void fireCurrentSelection()
	{
		int eventID = 0;
		Object oData = null;
		boolean bOK = true;

		// strCurView must be set, which the constructor's selectView ensures.
		if(strCurView.equals(UUniverseBrowser.dataTag))
		{
			oData = dbBrowser.getSelectedDbObject();
			eventID = UUniverseBrowserEvent.INSERT_DBOBJ;
		}
		else if(strCurView.equals(UUniverseBrowser.drawsTag)
					|| strCurView.equals(UUniverseBrowser.containersTag))
		{
			saveProp();
			oData = getCurrentClassTree().getSelectedClassName();
			eventID = UUniverseBrowserEvent.INSERT_CLASS;
		}

		if(bOK && oData != null)
			fireBrowserEvent(this, eventID, oData);
	}

	void requestNewObject()
	{
		// Uses the object type last set through setNewButton.
		if(newObjectListener != null)
			newObjectListener.createNewObject(objectType);
	}

	public void focusOnQuery(String queryName)
	{
		universeBrowser.focusOnQuery(queryName);
	}

	private void addQuery(String mappingName)
	{
		showQuery(null, mappingName, false);
	}

	protected void addQuery()
	{
		JetUDatabase unvsDbs = unvs.getDatabase(); 
		// A query needs at least one connection and tables or views; otherwise only a warning is
		// shown.
		if(unvsDbs.getConnections().isEmpty() 
				|| !unvsDbs.isHaveTableViews())
		{
			showWarning(JResource.getMessage("CAT_37"));
			return;
		}
		
		QueryNameDialog dlg = new QueryNameDialog(getFrame(), unvs.getDatabase());
		dlg.setVisible(true);
		if(dlg.IsOKClicked())
			addQuery(dlg.getQueryName());
	}

	private void addQueryItem(RptPsqlQuery psqlQuery)
	{
		dbBrowser.addQueryItem(psqlQuery.getMappingName(), psqlQuery);
	}

	void showWarning(String sWarn)
	{
		MsgBox.promptWarning(getFrame(), sWarn);
	}
	
	public void psqlApplied(PsqlApplyEvent e)
	{
		String cmd = e.getCommand();
		if (cmd.equals("Apply RptPsqlQuery"))
		{
			// State false refreshes an existing query; true adds a new query item.
			if (!e.getState())//update for insert
				refreshQuery((RptPsqlQuery)e.getData());
	        else
				addQueryItem((RptPsqlQuery)e.getData());
		}
		else if (cmd.equals("ApplyAs RptPsqlQuery"))
		{
			// Cancelling the name dialog leaves query, editors and items unchanged.
			QueryNameDialog dlg = new QueryNameDialog(getFrame(), unvs.getDatabase());
			dlg.setVisible(true);
			if(dlg.IsOKClicked())
			{
				RptPsql rptPsql = (RptPsql)e.getSource(); 
				RptPsqlQuery query = (RptPsqlQuery)e.getData();
				String oldMappingName = query.getMappingName();
				String newMappingName = dlg.getQueryName();
				query.setMappingName(newMappingName);
				Vector selectColsVector = query.getSelColsVector();
				int size = selectColsVector.size();
				for (int i = 0; i < size; i++)
				{
					PsqlSelColumn pColumn = (PsqlSelColumn)selectColsVector.elementAt(i);
					// Each selected column's mapping name is cleared, so no column keeps a name
					// from the old query.
					pColumn.setMappingName(null);
				}
				addQueryItem(query);
				// The editor moves from the old name to the new one; the old item is unlocked and
				// the new item locked.
				removePsqlEditor(oldMappingName);
				putPsqlEditor(newMappingName, rptPsql);
				setQueryItemEditable(oldMappingName, true);
				setQueryItemEditable(newMappingName, false);
				rptPsql.setMappingNameOfQuery(newMappingName); 
			}
		}
		else if (cmd.equals("Dispose_RptPsql_Frame"))
		{
			String mappingName = ((RptPsql)e.getSource()).getRptPsqlQuery().getMappingName();
			removePsqlEditor(mappingName);
			setQueryItemEditable(mappingName, true);
		}
	}

	public UUniverseBrowserDialog(JetUUniverse universe)
	{
		this.unvs = universe;
		// Registers with the static universe listener list, so this dialog hears changes to any
		// universe.
		JetUUniverse.addUniverseListener(this);

		InitControls();
		resetBrowser();
		selectView(universeBrowser.getPageCaption(universeBrowser.getCurrentPage()));

        // Option button stays disabled until the first listener registers.
        toolBar.setOptionButtonEnabled(false);		
	}
	
//根据Menu项的不同，执行不同的操作
	void handleMenuAction(int nAction)
	{
		// Codes 4, 5, 6 and 9 and any unknown code do nothing; New always shows its status text,
		// while Open and Save show it on success and a warning on failure.
		switch(nAction)
		{
		//New
		case 1:
		{
			StringBuffer sbErr = new StringBuffer();
			UUniverseFile.New(getFrame(), sbErr);
			setStatusText(sbErr.toString());
			break;
		}
		case 2:
		{
			StringBuffer sbErr = new StringBuffer();
			if(UUniverseFile.Open(getFrame(), sbErr))
				setStatusText(sbErr.toString());
			else
				showWarning(sbErr.toString());
			break;
		}
		case 3:
			{
				StringBuffer sbErr = new StringBuffer();
				if(UUniverseFile.Save(getFrame(), sbErr, null))
					setStatusText(sbErr.toString());
				else
					showWarning(sbErr.toString());
	        	break;
			}
		case 4:
			break;
		case 5:
			break;
		case 6:
			break;
		case 7:
			{
				fireSelectedObject();
	        	break;
			}
		case 8:
			{
				requestNewObject();
	        	break;
			}
		case 9:
			break;
		case 10:
			{
				fireModifyOption();
	        	break;
			}
	    case 11:
	    		{
	    			showUdsManager();
	    			break;	
	    		}
		case 12:
			{				
				toggleFold();
				break;
			}
		}
	}

	public void ShowError(String sError)
	{
		MsgBox.promptError(getFrame(), sError);
	}

	public void refreshDataObjectsStatus(String schemaName, Vector connectionNames)
	{
		boolean bOld = dataObjectsPresent;
		// Data objects count as present when either argument is non-null; the current view's
		// insert button refreshes only when that changes.
		if(schemaName == null && connectionNames == null)
			dataObjectsPresent = false;
		else
			dataObjectsPresent = true;
		
		if (dataObjectsPresent != bOld)
			((UUniverseBrowserInterface)treeCurView).setInsertButton();
		// The queriable is looked up by schemaName even when it is null.
		JetUQueriable queriable = unvs.getQueriableByResourceName(schemaName);
		dbBrowser.refreshDataObjectsStatus(queriable, connectionNames);
	}

	public void UniverseClosing(JetUUniverse universe){
		if(psqlEditors.isEmpty())
			return;

		// Each open editor's frame is raised and closed; editors without a frame are skipped.
		Enumeration enumtor = psqlEditors.elements();
		while(enumtor.hasMoreElements())
		{
			RptPsql psqlEditor = (RptPsql)enumtor.nextElement();
			Window psqlFrame = psqlEditor.getPsqlFrame();

			if(psqlFrame == null)
				continue;
			psqlFrame.toFront();
			psqlEditor.closeThis(true);
		}
	}
	
	private void showUdsManager()
	{
			UDSManagerDlg dlg = new UDSManagerDlg(getFrame());
	        dlg.showDialog();
	}

	public Vector getConnections()
	{
		return unvs.getDatabase().getConnections();
	}

	private void InitControls(){
		setBackground( UIResource.getColor( "Control Background" ) );
		setForeground( UIResource.getColor( "Control Foreground" ) );
		setFont(UIResource.getFont("Control Font"));
		BorderLayout dlgLayout = new BorderLayout();
		setLayout( dlgLayout);

		toolBar = new UUniverseToolBar(this);
		add(toolBar, "North");
		
		statusBar = new UUniverseStatusBar(this);
		add(statusBar, "South");

		splitPanel = new Panel();
		// The class editor is created but left out of the split panel, matching folded starting
		// true.
		splitPanel.setLayout(new SplitterLayout( 1 ));
		add(splitPanel, "Center");

		//base
		browserPanel = new Panel();
		browserPanel.setLayout(new BorderLayout());
		splitPanel.add(browserPanel, splitterConstraints);

        universeBrowser = new UUniverseBrowser(this);        
		browserPanel.add(universeBrowser, "Center");
		
		// The database browser comes from the universe browser, so the universe browser must be
		// built first.
		dbBrowser = universeBrowser.getDatabaseBrowser();
		classEditor = new UClassEditor(null);
		universeBrowser.setClassEditor(classEditor);
	}

	public void unitChanged(int threeAxis, int unit)
	{
		classEditor.unitChanged(threeAxis, unit);
	}

	public void unitChanged(int unit)
	{
		classEditor.unitChanged(unit);
	}

	/**
	 * Only the browser panel's width, not the class editor's.
	 */
	public int getClientWidth()
	{
		return browserPanel.getSize().width;
	}

	boolean isNewEnabled()
	{
		return newEnabled;
	}

	private void fireModifyOption()
	{
		fireBrowserEvent(this, UUniverseBrowserEvent.MODIFY_OPTION, null);
	}
	
	public void UniverseChanged(JetUUniverse oldUniverse, JetUUniverse newUniverse)
	{
		// Both arguments are ignored; the current universe is read again.
		unvs = JetUUniverse.GetCurrentUniverse();
		resetBrowser();
	}

	public void fractionChanged(int fraction)
	{
		classEditor.fractionChanged(fraction);
	}
	
	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
		// Re-runs the layout after every bounds change.
		validate();
	}
	 
    protected void setNewButton(int buttonIndex)
    {
    	setNewButton(buttonIndex, true);
    }
    
    protected void setNewButton(int buttonIndex, boolean canInsert)
    {
    	// Records the type that requestNewObject later passes to the listener.
    	objectType = buttonIndex;
    	toolBar.setNewButton(objectType, canInsert);
    }

    public static void createCacheQueryResult(Frame frame, JetUUniverse currentUniverse, JetUQueriable queriable, StatusListener listener) throws UResultFileException
    {
    	String fileName = null;
    	String path = null;
    	Vector psqlSelColumns = null;
    	
    	String windowTitle = JResource.getMessage("CAT_CQR_TITLE_1"); 

		FileDialog fileDlg = new FileDialog(frame, windowTitle, FileDialog.SAVE);
		fileDlg.setVisible(true);

		fileName = fileDlg.getFile();
		path = fileDlg.getDirectory();
		fileDlg.dispose();
		// A cancelled file dialog leaves path or file null and nothing is generated.
		if (path != null && fileName != null)
		{
			String messSave = JResource.getMessage("CAT_CQR_TITLE_3");
			if (listener != null)
				listener.startProcess(messSave);
			File file = new File(path, fileName);
			UResultFile resultFile = new UResultFile(frame, currentUniverse, queriable, file);
			try
			{
				resultFile.generateQueryResultFile();
			}
			catch (UResultFileException e)
			{
				// The listener's process is ended before the failure is rethrown, so a start is
				// always paired with an end.
				if (listener != null)
					listener.endProcess(messSave);
                throw e;
			}
			if (listener != null)
				listener.endProcess(messSave);
		}
    }
    
    private void addSummary(JetUSummary summary)
	{
		try
		{
			unvs.getDatabase().parseSummary(summary);
		}
		catch(ParseFormulaFailedException e)
		{
			// Parse failures are logged only in debug mode; the item is added either way.
			if(JDebug.DEBUG)
				JDebug.WARNING(e);
		}	
		dbBrowser.addSummaryItem(summary);
	}
    
    public void RefreshQueryItem(String unvsQueryRscName)
    {
        JetUQuery unvsQry = unvs.GetQueryByResourceName(unvsQueryRscName);
        dbBrowser.RefreshQueryItems(unvsQry);
    }
    
    private void setQueryItemEditable(String oldMappingName, boolean editable)
    {
		SimpleTreeNode stn = dbBrowser.getQueryItemByResourceName(oldMappingName);
		// With no item for the name, nothing changes.
		if (stn != null)
			stn.setEditable(editable);
    }
    
    public void refreshBrowser()
    {
    	// Repopulates the browser without saving the class, updating the title or re-sorting.
    	universeBrowser.setUniverse(unvs);
    }
    
	/**
	 * Shared by all dialogs with initial capacity 20; keys are upper-cased mapping names.
	 */
	private static Hashtable psqlEditors = new Hashtable(20);
	
	public UDatabaseBrowser getDbBrowser()
	{
		return dbBrowser;
	}
	
	public JetUUniverse getUniverse()
	{
		return unvs;
	}
}
