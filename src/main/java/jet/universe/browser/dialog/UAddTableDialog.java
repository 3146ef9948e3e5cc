/*
 * Shows a dialog that lists the tables, views, aliases or synonyms (chosen by iType) of one of
 * several JDBC connections and hands the picked ones to an owner. The constructor stores the
 * connections and the kind. afterShow adds the catalog and connection choices and calls init,
 * which wires listeners, places the controls and calls updateConnectionsList; that loads metadata
 * for curConnection through loadConnectionData, then refreshes every list through the inherited
 * updateLists. Changing the connection reloads everything, while changing the catalog only
 * refilters tables. doAddTables reads the columns of each selected name and passes those that have
 * columns to owner.AddTableViews.
 */
package jet.universe.browser.dialog;

import guitools.MsgBox;

import java.awt.Choice;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ItemEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import jet.JResource;
import jet.universe.JetUConnection;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUTableView;
import jet.util.AwtTreeIterater;

import toolkit.db.PsqlJdbcDSInfo;
import toolkit.db.PsqlTable;
import toolkit.db.SortCompareInterface;
import toolkit.db.TableInfo;
import toolkit.db.gui.AddTableDialog;

public class UAddTableDialog extends AddTableDialog implements SortCompareInterface {
	/**
	 * Kinds of object the dialog can list; iType holds one of them, and any other value makes
	 * updateTablesList show every kind, keeps the inherited title in afterShow and leaves the
	 * table type 0 in doAddTables.
	 */
	public static final int ADD_TABLE = 1;
	public static final int ADD_VIEW  = 2;
	public static final int ADD_ALIAS = 3;
	public static final int ADD_SYNONYM = 4;
	protected	int			iType;

	/**
	 * Catalog filter for the table list, filled by updateQualifiersList.
	 */
	private Choice qualifierChoice	= new Choice();
	/**
	 * Picks which connection's metadata fills the lists; its items are resource names in the same
	 * order as connections.
	 */
	private Choice	connectionChoice = new Choice();
	
	private Label	qualifierLabel = new Label(JResource.getDlgText("RptAddTableDialog", "cat"));
	private Label	connectionLabel = new Label(JResource.getDlgText("RptAddTableDialog", "cnt"));
	
	protected UAddTableDialogInterface	owner;
	/**
	 * Every element is cast to JetUJDBCConnection wherever it is read.
	 */
	protected Vector connections = null;
	/**
	 * Metadata from the last successful loadConnectionData; it keeps the old value when a load
	 * fails.
	 */
	protected PsqlJdbcDSInfo ds = null;
	/**
	 * Connection that the lists describe and that doAddTables reads columns from.
	 */
	protected JetUJDBCConnection curConnection = null;
 
	/**
	 * Rebuilds listTables from vTables, keeping a table only if it passes all four tests: catalog,
	 * owner, system flag and kind. A null selection (an empty choice or no owner selected), or a
	 * table whose qualifier or owner is null, passes that test; so when the driver has no
	 * catalogs, the empty catalog choice yields null and no table is dropped by catalog.
	 */
	public void updateTablesList() {
		String selectedQualifier = qualifierChoice.getSelectedItem();
		String selectedOwner = listOwners.getSelectedItem();
		connectionChoice.getSelectedItem();
				
		listTables.setVisible(false);
		listTables.removeAll();
		int n = vTables.size();
		for (int i = 0; i < n; i++) {
			PsqlTable t = (PsqlTable)vTables.elementAt(i);
			if ( (selectedQualifier==null || t.getQualifier()==null || selectedQualifier.equals(t.getQualifier()))
				 && (selectedOwner==null || t.getOwner()==null || selectedOwner.equals(t.getOwner()))
				 && (bShowSys || !t.isSystemTable()) 
				  &&	(   (iType == ADD_TABLE   && t.isTable()  )
					 || (iType == ADD_VIEW    && t.isView()   )
					 || (iType == ADD_ALIAS   && t.isAlias()  )
					 || (iType == ADD_SYNONYM && t.isSynonym())
					 // any other type lists every table
					 || (iType != ADD_TABLE && iType != ADD_VIEW && iType != ADD_ALIAS && iType != ADD_SYNONYM)
					)			 
				) {
				listTables.add(t.getName());
			}
		}
		listTables.setVisible(true);
	}
 
	/**
	 * Sets the title and list label for the kind, then hides everything while the extra controls
	 * are added and init loads data, so the dialog is not seen half built. Connection metadata is
	 * therefore first read when the dialog is shown, not when it is constructed.
	 */
	protected void afterShow() {
		switch (iType) {
		case ADD_TABLE:
			setTitle(JResource.getDlgText("AddTableDialog", "titleTable"));
			labTables.setText(JResource.getDlgText("AddTableDialog", "labTables"));
			break;
		case ADD_VIEW:
			setTitle(JResource.getDlgText("AddTableDialog", "titleView"));
			labTables.setText(JResource.getDlgText("AddTableDialog", "labViews"));
			break;
		case ADD_ALIAS:
			setTitle(JResource.getDlgText("AddTableDialog", "titleAlias"));
			labTables.setText(JResource.getDlgText("AddTableDialog", "labAliases"));
			break;
		case ADD_SYNONYM:
			setTitle(JResource.getDlgText("AddTableDialog", "titleSynonym"));
			labTables.setText(JResource.getDlgText("AddTableDialog", "labSynonyms"));
			break;
		}
		
		setComponentsVisible(false);
		add(qualifierLabel);
		add(qualifierChoice);		
		add(connectionLabel);
		add(connectionChoice);		
		init();
		super.afterShow();
		setComponentsVisible(true);
	}
 
	/**
	 * Puts back the default cursor set by showWaitCursor, hides and reshows the lists and buttons
	 * so they are redrawn, and gives the table list the focus.
	 */
	void refreshControls() {
		getCursor();
		setCursor(Cursor.getDefaultCursor());
		listTables.setVisible(false);
		listOwners.setVisible(false);
		btnAdd.setVisible(false);
		btnDone.setVisible(false);
		listTables.setVisible(true);
		listOwners.setVisible(true);
		btnAdd.setVisible(true);
		btnDone.setVisible(true);

		listTables.requestFocus();
	}
 
	/**
	 * acurConnection must be a JetUJDBCConnection because of the cast. The lists start empty;
	 * setSortImplementation registers this object's comparison methods with the inherited sorting.
	 */
	public UAddTableDialog(Frame firstWindow, UAddTableDialogInterface anOwner, Vector aConnections, JetUConnection acurConnection, int _iType) {
		super(firstWindow);
		this.owner = anOwner;
		iType = _iType;
		connections = aConnections;
		curConnection = (JetUJDBCConnection)acurConnection;
		
		setQualifiers(new Vector());
		setOwners(new Vector());
		setTables(new Vector());
		setSortImplementation(this);
		layoutComponents();
	}
 
	/**
	 * A catalog change only refilters tables. A connection change looks the selected name up
	 * case-insensitively, then reloads metadata and all lists; if no resource name matches,
	 * curConnection stays as it was. The base handler runs in both cases.
	 */
	public void itemStateChanged(ItemEvent aItemEvent) {
		Object source = aItemEvent.getSource();
		if (source==qualifierChoice) {		
			updateTablesList();		
		} else if (source==connectionChoice) {
			String selectedName = this.connectionChoice.getSelectedItem();
			int i = 0, n = connections.size();
			for (; i < n; i++) {
				JetUJDBCConnection jc = (JetUJDBCConnection)connections.elementAt(i);
				if (selectedName.equalsIgnoreCase(jc.getResourceName())) {
					curConnection = jc;		
					break;
				}
			}
			loadConnectionData();
			updateLists();
		}
		super.itemStateChanged(aItemEvent);
	}

	public PsqlJdbcDSInfo getDS() {
		return ds;
	}
	
	/**
	 * Fills the owner list and selects its first entry, then moves the selection to the owner
	 * equal to the connection's user ID, ignoring case and surrounding spaces; for example, UID "
	 * admin" selects "ADMIN". Without a match, the first entry stays selected.
	 */
	public void updateOwnersList() {
		listOwners.removeAll();
		String curUID = null;
		int n = vOwners.size();
		for (int i = 0; i < n; i++) {
			String uid = (String)vOwners.elementAt(i);
			listOwners.add(uid);
		}
        if(listOwners.getItemCount() > 0) {
            listOwners.select(0);
        }
		if (curConnection != null) {
			curUID = curConnection.getUID();
			if (curUID != null) {
				for (int i = 0; i < n; i++) {
					String uid = (String)vOwners.elementAt(i);
					if (curUID.trim().equalsIgnoreCase(uid.trim())) {
						listOwners.select(i);
						break;
					}
				}
			}
		}
	}

	/**
	 * Shows the wait cursor and disables the Add button while columns are read; the hide and show
	 * forces the button to redraw.
	 */
	void showWaitCursor() {
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		this.btnAdd.setVisible(false);
		btnAdd.setVisible(true);
		btnAdd.setEnabled(false);
	}
	
	/**
	 * Always returns false, as does isLargerOrEqual.
	 */
	public boolean isLessOrEqual(Object arg1, Object arg2) {
		return false;
	}
	
	protected void setComponentsVisible(boolean bVisible) {
		super.setComponentsVisible(bVisible);
		qualifierChoice.setVisible(bVisible);
		qualifierLabel.setVisible(bVisible);
		connectionChoice.setVisible(bVisible);
		connectionLabel.setVisible(bVisible);
	}
	
	/**
	 * Returns true when the first name sorts before the second, ignoring case by upper-casing
	 * both. For example, "orders" against "Items" compares "ORDERS" with "ITEMS", which gives a
	 * positive result, so the answer is false. The type of arg1 picks the branch, and arg2 is cast
	 * to that same type. A null on either side gives false.
	 */
	public boolean isExchangeSortOrder(Object arg1, Object arg2) {
		if (arg1 == null || arg2 == null)
			return false;
		String s1; String s2;
		if(arg1 instanceof PsqlTable) {
			s1 = ((PsqlTable)arg1).getName().toUpperCase();
			s2 = ((PsqlTable)arg2).getName().toUpperCase();
			if(s1.compareTo(s2) < 0)
				return true;
			else
				return false;
		} else {
			s1 = ((String) arg1).toUpperCase();
			s2 = ((String) arg2).toUpperCase();
			if (s1.compareTo(s2) < 0)
				return true;
			else
				return false;
		}
	}

	/**
	 * Fixed pixel geometry: rightX = 10 + 180 + 10 = 200, btnX = 200 + 170 + 10 = 380, and the
	 * height is 30 + 20 + 220 + 15 = 285.
	 */
	private void layoutComponents() {
		tablesWidth = 180;
		ownersWidth = 170;
		leftX = 10;
		gapH = 30;
		gapV = 10;
		topY = 30;
		labelHeight = 20;
	
		tablesHeight = 220;
		ownersHeight = 100;
		
		rightX = leftX + tablesWidth + gapV;
		btnX = rightX + ownersWidth + gapV;
		defaultWidth = 470;
		defaultHeight = topY + labelHeight + tablesHeight + 15;
		defaultX = 80;
		defaultY = 100;
		setBounds(defaultX, defaultY, defaultWidth, defaultHeight);
	}

	/**
	 * Does nothing when no table is selected. It opens the connection once for all selected names.
	 * A table with no columns gets the CAT_103 warning and is skipped. On an SQLException, it
	 * disconnects, warns and still hands over the tables collected before the error; on a
	 * ClassNotFoundException, it only warns. The owner is called only when at least one table was
	 * kept, and the table selection is cleared afterwards.
	 */
	public void doAddTables() {
		String[] selectedTables = listTables.getSelectedItems();
		String selectedJC = this.connectionChoice.getSelectedItem();
		String selectedOwner = listOwners.getSelectedItem();
		String selectedCat = qualifierChoice.getSelectedItem();
						
		if (selectedTables.length > 0) {
			showWaitCursor();

			int tableType = 0;
			switch (iType) {
			case ADD_TABLE:
				tableType = JetUTableView.TYPE_TABLE;
				break;
			case ADD_VIEW:
				tableType = JetUTableView.TYPE_VIEW;
				break;
			case ADD_ALIAS:
				tableType = JetUTableView.TYPE_ALIAS;
				break;
			case ADD_SYNONYM:
				tableType = JetUTableView.TYPE_SYNONYM;
				break;
			}
			Vector addedTables = new Vector(selectedTables.length);
			try {
				curConnection.connect();				
				Connection conn = curConnection.getConnection();
				for (int i = 0; i < selectedTables.length; i++) {
					// Uses the current catalog and owner selections, either of which can be null
					// when its control is empty.
					TableInfo t = new TableInfo(selectedCat, selectedOwner, selectedTables[i], tableType);
					Vector v = t.getColumns(conn);
					if (v.size() == 0) {
						MsgBox.promptWarning(frm, JResource.getMessage("CAT_103", t.getTableName()));
					} else {
						addedTables.addElement(t);
					}
				}
				curConnection.disconnect();				
			} catch (SQLException crse) {
				try { curConnection.disconnect(); } catch (Exception e) {}
				MsgBox.promptWarning(frm, crse.getMessage());	
			} catch (ClassNotFoundException crse) {
				MsgBox.promptWarning(frm, crse.getMessage());
			}
			if (addedTables.size() > 0) {
              owner.AddTableViews(selectedJC, addedTables);
			}
			 refreshControls();
			deselectAll(listTables);
		}
	}

	/**
	 * Fills the choice in list order, so index i in the choice is connections element i; this lets
	 * the index from indexOf be passed straight to select. When curConnection is not in the list,
	 * the first connection becomes current and item 0 stays selected.
	 */
	public void updateConnectionsList() {
		
		connectionChoice.removeAll();
		int n = connections.size();
		for(int i = 0; i < n; i++) {
			JetUJDBCConnection udb = (JetUJDBCConnection)connections.elementAt(i);		 
			connectionChoice.add(udb.getResourceName());
		}
		if (connectionChoice.getItemCount() > 0)
            connectionChoice.select(0);
        		
		int index = connections.indexOf(curConnection);
		if (index == -1) {
			curConnection = (JetUJDBCConnection)connections.elementAt(0);
		} else {
			connectionChoice.select(index);
		}
		
		loadConnectionData();
		updateLists();
	}
 
	/**
	 * Selects the first catalog, so updateTablesList filters by it immediately.
	 */
	public void updateQualifiersList() {
		qualifierChoice.removeAll();
		int  n = vQualifiers.size();
		for(int i = 0; i < n; i++) {
		String sss;
		sss = (String) vQualifiers.elementAt(i);
		qualifierChoice.add(sss);
		}
        if (qualifierChoice.getItemCount() > 0)
            qualifierChoice.select(0);
	}
		
	/**
	 * Detaches the listeners added in init before the AWT tree is cleared.
	 */
	public void beforeClose() {
		qualifierChoice.removeItemListener(this);
		connectionChoice.removeItemListener(this);		
		AwtTreeIterater.clearAwtTree(this);
	}
	
	/**
	 * Places the catalog and connection controls in the right column above the buttons: y_pos = 30
	 * + 220 - 60 - 30 - 5 = 155, so the catalog label sits at 155, its choice at 175, the
	 * connection label at 200 and its choice at 220. It ends by loading the first connection's
	 * data.
	 */
	public void init() {
		qualifierChoice.addItemListener(this);
		connectionChoice.addItemListener(this);
		super.init();
		int comp_height = labelHeight;
		int vert_gap = 5;
		int y_pos = this.topY + tablesHeight - 3*comp_height - this.gapH - vert_gap;
		qualifierLabel.setBounds(	rightX, y_pos, 
								  	255,			comp_height);
		qualifierChoice.setBounds(	rightX, y_pos + comp_height, 
									255,	comp_height);
		connectionLabel.setBounds(	rightX, y_pos + 2*comp_height + vert_gap,
										ownersWidth,			comp_height);
		connectionChoice.setBounds(	rightX, y_pos + 3*comp_height + vert_gap,
										ownersWidth,	comp_height);
		updateConnectionsList();
	}
	
	public boolean isLargerOrEqual(Object arg1, Object arg2) {
		return false;
	}

	/**
	 * Reads catalogs and owners only when the driver reports support for them; otherwise it uses
	 * empty vectors, so the matching filter in updateTablesList sees a null selection. On any
	 * failure it warns and empties all three vectors, so no data from the previous connection
	 * remains. It does not refresh the controls itself, which is why each caller follows it with
	 * updateLists.
	 */
	void loadConnectionData() {
		try {
			curConnection.connect();
			ds = new PsqlJdbcDSInfo(curConnection.getConnection());
			if(ds.bSuppQlf)
				setQualifiers(ds.getQualifiersVector());
			else
				setQualifiers(new Vector());
			if(ds.bSuppOwner)
				setOwners(ds.getOwnersVector());
			else
				setOwners(new Vector());
			setTables(ds.getPsqlTablesVector());
		
			curConnection.disconnect();
		} catch (SQLException crse) {
			try { curConnection.disconnect(); } catch (Exception e) {}
			MsgBox.promptWarning(frm, crse.getMessage());
			setQualifiers(new Vector());
			setOwners(new Vector());
			setTables(new Vector());
			}
		catch(ClassNotFoundException ex) {
			MsgBox.promptWarning(frm, ex.getMessage());
			setQualifiers(new Vector());
			setOwners(new Vector());
			setTables(new Vector());
		}
	}
}
