/*
 * Adapts the generic add-table dialog so a PSQL editor picks tables from report universe
 * connections. Opening the window calls afterShow, whose init fills the connection choice, loads
 * table, owner and qualifier vectors from the current connection, and adds the extra controls.
 * Choosing another connection reloads those vectors and then rebuilds the qualifier, owner and
 * table lists, because the table list is filtered by the owner and qualifier selections. Adding
 * turns each selected universe table into a PsqlTable, settles alias clashes, and binds the editor
 * to the first connection used.
 */
package jet.universe.psql.gui;

import guitools.psql.AliasDialog;
import guitools.psql.NameValidJudger;
import guitools.psql.PSQL;
import guitools.psql.PsqlTools;
import guitools.toolkit.JDebug;

import java.awt.Choice;
import java.awt.Cursor;
import java.awt.Label;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import jet.JResource;
import jet.universe.JetUConnection;
import jet.universe.JetUField;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUTableView;
import jet.universe.psql.RptPsqlTools;
import jet.util.JHelp;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJdbcDSInfo;
import toolkit.db.PsqlTable;
import toolkit.db.SortCompareInterface;
import toolkit.db.gui.AddTableDialog;

public class RptAddTableDialog
    extends AddTableDialog
    implements SortCompareInterface, NameValidJudger {

  PSQL psql = null;
  public PsqlJdbcDSInfo ds;
  public Vector vSelTables = new Vector();
  Choice qualifierChoice = new Choice();
  Choice connectionChoice = new Choice();
  Label categoryLabel = new Label(JResource.getDlgText(
      "RptAddTableDialog",
      "cat"));
  Label countLabel = new Label(JResource.getDlgText("RptAddTableDialog", "cnt"));

  /**
   * currentConnection supplies the listed tables; once initialConnection is set, it is the only
   * connection offered.
   */
  JetUJDBCConnection currentConnection = null;
  JetUJDBCConnection initialConnection = null;
  /**
   * Holds a clone of the caller's vector, so the removeAllElements in updateConnectionrsList does
   * not empty the caller's list.
   */
  Vector uConnections = null;
  Connection connection = null;
  public void setUConnections(Vector uConnections) {
    this.uConnections = uConnections;
  }

  /**
   * 处理连接区
   */
  public void updateConnectionrsList() {
    // The choice stays hidden while it is rebuilt. Without an initial connection it offers every
    // universe connection; otherwise the vector and the choice are cut down to that one
    // connection.
    connectionChoice.setVisible(false);
    connectionChoice.removeAll();
    if(null == initialConnection){
          int len = uConnections.size();
          for (int i = 0; i < len; i++) {
            JetUConnection uc = (JetUConnection) (uConnections.elementAt(i));
            connectionChoice.add(uc.getResourceName());
          }
    } else {
          uConnections.removeAllElements();
          uConnections.addElement(initialConnection);
          connectionChoice.add(initialConnection.getResourceName());
    }

    if (connectionChoice.getItemCount() > 0) {
      int index = 0;
      if (currentConnection != null) {
        // indexOf returns -1 when the current connection is not in the list, and the next check
        // turns that into the first entry.
        index = uConnections.indexOf(currentConnection);
      }
      if (index < 0) {
        index = 0;
      }

      connectionChoice.select(index);
      // When there are no items, currentConnection keeps its earlier value.
      currentConnection = (JetUJDBCConnection) (uConnections.elementAt(index));
    }
    connectionChoice.setVisible(true);
  }
  /**
   * 重写更新表格列表的方法
   */
  public void updateTablesList() {
    // A table is listed only when both its owner and its qualifier match the current selections.
    // It is shown by resource name or by real name according to psql.isShowMappingName, and
    // doAddTables looks the selection up by the same flag.
    String selOwner = listOwners.getSelectedItem();
    String selQlf = qualifierChoice.getSelectedItem();
    listTables.setVisible(false);
    listTables.removeAll();
    int len = vTables.size();
    for (int i = 0; i < len; i++) {
      JetUTableView pt = (JetUTableView) (vTables.elementAt(i));
      if (DbTools.isStringSameNull(selOwner, pt.getOwner()) &&
          DbTools.isStringSameNull(selQlf, pt.getQualifier())) {
        if(psql.isShowMappingName())
        	listTables.add(pt.getResourceName());
        else
        	listTables.add(pt.getTableName());
      }
    }
    listTables.setVisible(true);
  }
  public void afterInit() {

  }
  protected void afterShow() {

    // init runs before super.afterShow, and the components stay hidden while the system-table
    // checkbox is swapped out for the four extra controls.
    init();
    setComponentsVisible(false);
    super.afterShow();
    this.remove(cbShowSys);
    this.add(qualifierChoice);
    this.add(categoryLabel);
    this.add(connectionChoice);
    this.add(countLabel);
    setComponentsVisible(true);

  }
  public RptAddTableDialog(PSQL psql, Vector uConnections) {
    // setSortImplementation(this) makes the superclass sort through isExchangeSortOrder. The
    // editor's current connect-info object becomes both the initial connection and the current
    // one.
    super(psql.getFrame());
    setSortImplementation(this);
    this.psql = psql;
    if(uConnections == null){
        this.uConnections = new Vector();
    } else {
      this.uConnections = (Vector) uConnections.clone();
    }
    this.initialConnection = (JetUJDBCConnection)psql.getConnectInfoObj();
    currentConnection = initialConnection;
    psql.getTableViewer().isNotAdd = true;
  }

  /**
   * Returns true when o sorts before p, ignoring case. For example, "a" against "B" compares "A"
   * with "B" and returns true. Null arguments never swap, and values that are not table views are
   * cast to String.
   */
  public boolean isExchangeSortOrder(Object o, Object p) {
    if (o == null || p == null) {
      return false;
    } else if (o instanceof JetUTableView) {
      if(psql.isShowMappingName())
      {
      	  if ( ( (JetUTableView) (o)).getResourceName().toUpperCase().
      	      compareTo( ( (JetUTableView) (p)).getResourceName().toUpperCase()) <
      	      0) {
      	    return true;
      	  }
      }
      else
      {	        
	        if ( ( (JetUTableView) (o)).getTableName().toUpperCase().
	             compareTo( ( (JetUTableView) (p)).getTableName().toUpperCase()) <
	            0) {
	          return true;
	        }
      }
      return false;
    } else {
      String s1 = (String) (o);
      String s2 = (String) (p);
      if (s1.toUpperCase().compareTo(s2.toUpperCase()) < 0) {
        return true;
      }
    }

    return false;
  }
  //NameValidJudger
  public boolean isNameValid(String name) {
    // A name is free only if the current connection has no table or view with that real name and
    // no query table uses it as a correlation name. resolveAliasConflict passes this dialog to
    // AliasDialog as its judger.
    if ( (currentConnection.GetTableOrViewByRealName(name) == null) &&
        (PsqlTable.getTableByCorrName(psql.getPsqlTablesVector(), name) == null)) {
      return true;
    } else {
      return false;
    }
  }
  /**
   * Both comparison hooks always return false.
   */
  public boolean isLessOrEqual(Object o1, Object o2) {
    return false;
  }
  public boolean isLargerOrEqual(Object o1, Object o2) {
    return false;
  }

  public void itemStateChanged(ItemEvent e)
  {
    // A qualifier change only re-filters the tables. A connection change reloads everything, but
    // only when a different connection was actually picked. The superclass handler runs last for
    // every event.
    Object source = e.getSource();
    if (source == qualifierChoice){
      updateTablesList();
    } else if (source == connectionChoice){
      if ( ( (Choice) (e.getSource())).getSelectedIndex() >= 0) {
        JetUJDBCConnection lastConnection = currentConnection;
        // The selected index is used as a position in uConnections, which works because
        // updateConnectionrsList adds choice items in vector order.
        currentConnection = (JetUJDBCConnection) (uConnections.elementAt(connectionChoice.getSelectedIndex()));
        if (currentConnection != lastConnection) {
          reloadLists();
          updateQualifiersList();
          updateOwnersList();
          updateTablesList();
        }
      }
    }
    super.itemStateChanged(e);
  }

  public PsqlJdbcDSInfo getDS() {
    return ds;
  }

  public void updateOwnersList() {
    // The owner equal to the connection's user id is preselected by a case-sensitive equals; for
    // example, uid "SCOTT" selects the owner "SCOTT". If nothing matches, the first owner is
    // selected.
    String uid = currentConnection.getUID();
    String oldNewUserName = null;
    listOwners.setVisible(false);
    listOwners.removeAll();
    int len = vOwners.size();
    for (int i = 0; i < len; i++) {
      String owner = (String) (vOwners.elementAt(i));
      listOwners.add(owner);
      if(uid != null && uid.equals(owner)) {
        listOwners.select(i);
      }
    }
    if(listOwners.getSelectedItem() == null && listOwners.getItemCount() > 0){
      listOwners.select(0);
    }
    listOwners.setVisible(true);
  }

  protected void setComponentsVisible(boolean vsb) {
    super.setComponentsVisible(vsb);
    qualifierChoice.setVisible(vsb);
    categoryLabel.setVisible(vsb);
    connectionChoice.setVisible(vsb);
    countLabel.setVisible(vsb);
  }

  public void windowOpened(WindowEvent e) {
    afterShow();
    listTables.requestFocus();
  }

  public void doHelp() {
     JHelp.helpLink(115);
  }

  public void doAddTables() {
    int selectedIndice[] = listTables.getSelectedIndexes();
    int numOfSelectedItems = selectedIndice.length;
    String qlf = listOwners.getSelectedItem();
    qlf = qualifierChoice.getSelectedItem();

    // With nothing selected the method returns before any control is disabled.
    if (numOfSelectedItems <= 0) {
      return;
    }

    // The controls stay disabled while the tables are converted and are enabled again at the end.
    setCursor(PsqlTools.WAIT_CURSOR);

    btnAdd.setVisible(false);
    btnAdd.setVisible(true);
    btnAdd.setEnabled(false);
    btnDone.setEnabled(false);
    listTables.setEnabled(false);
    listOwners.setEnabled(false);
    this.qualifierChoice.setEnabled(false);
    labTables.setEnabled(false);
    labOwners.setEnabled(false);
    categoryLabel.setEnabled(false);
    for (int i = 0, len = selectedIndice.length; i < len; i++) {
	   JetUTableView pt;
    	// The lookup has to match how updateTablesList labelled the items, by resource name or by
    	// real name.
    	if(psql.isShowMappingName())
	   	   pt = currentConnection.GetTableOrViewByResourceName(listTables.
    	        getItem(selectedIndice[i]));
    	else
  	   	   pt = currentConnection.GetTableOrViewByRealName(listTables.
    	        getItem(selectedIndice[i]));
    	        
      // The editor's SQL support info is set from the current connection on every pass.
      psql.setSqlSupportInfo(currentConnection.getSupportInfo());
      if (pt != null) {        
          PsqlTable newTable = RptPsqlTools.UTableToPsqlTable(pt, psql.isShowMappingName());
          if(null != newTable){
              // resolveAliasConflict returns true when the user cancels the alias dialog, and that
              // table is then skipped.
              if(!resolveAliasConflict(newTable)){
          		  psql.addPsqlTable(newTable);
                    // The first table added while no connection is bound fixes the editor's
                    // connection and qualified-name pattern, and the connection choice then
                    // shrinks to that connection.
                    if (initialConnection == null) {
				      initialConnection = currentConnection;
				      psql.setConnectInfoObj(currentConnection);
				      psql.setQlfOpt(currentConnection.getQualifiedNamePattern());
				      updateConnectionrsList();
                    }
              }
          } 
      }
    }
    getCursor();
    setCursor(Cursor.getDefaultCursor());
    labTables.setEnabled(true);
    labOwners.setEnabled(true);
    categoryLabel.setEnabled(true);
    this.qualifierChoice.setEnabled(true);
    listOwners.setEnabled(true);
    listTables.setEnabled(true);
    // Clearing the selection keeps the next add from repeating these tables.
    deselectAll(listTables);
    btnDone.setEnabled(true);
    listTables.requestFocus();
  }

  private boolean resolveAliasConflict(PsqlTable psqlTable)
  {
      PsqlTable conflictTable;
      // A clash means the query already holds a table with the same qualifier, owner and name. The
      // user then supplies an alias, and it becomes the new table's correlation name.
      if((conflictTable = PsqlTable.getTableByName( psql.getPsqlTablesVector(),
                                                    psqlTable.getQualifier(),
                                                    psqlTable.getOwner(),
                                                    psqlTable.getName(),
                                                    false)) != null)
      {
          AliasDialog aliasDialog = new AliasDialog(psql.getFrame(), psqlTable.getName(), this);
          aliasDialog.show();
          if(aliasDialog.isCanceled()) {
              return true;
          }
          psqlTable.setCorrelationName(aliasDialog.getAlias());
      }
      return false;
  }

  /**
   * Collects the distinct non-null owners and qualifiers in first-seen order; for example, tables
   * owned by A, B and A give [A, B]. An exception is only logged in debug mode, and if it comes
   * from getTableViews the old vectors are kept.
   */
  void reloadLists() {
    try {
      if (currentConnection == null) {
          return;
      }
			Vector vt = currentConnection.getTableViews();
			Vector vfn = new Vector();
			Vector vfq = new Vector();
			int i, len = vt.size();
			for (i = 0; i < len; i++) {
			  JetUTableView pt = (JetUTableView) (vt.elementAt(i));
			  String cur_fn = pt.getOwner();
			  if (cur_fn != null && !DbTools.hasTheStringInVector(cur_fn, vfn)) {
			    vfn.addElement(cur_fn);
			  }
			  String cur_fq = pt.getQualifier();
			  if (cur_fq != null &&	!DbTools.hasTheStringInVector(cur_fq, vfq)) {
			    vfq.addElement(cur_fq);
			  }
			}
			setTables(vt);
			setOwners(vfn);
			setQualifiers(vfq);
    } catch (Exception ex) {
     	if (JDebug.DEBUG) {
     	  JDebug.WARNING(ex);
     	}
    }
  }

  public void updateQualifiersList()
  {
    // The first qualifier is always selected, so updateTablesList has a qualifier to filter on.
    // With no qualifiers, getSelectedItem returns null.
    qualifierChoice.setVisible(false);
    qualifierChoice.removeAll();
    int len = vQualifiers.size();
    for(int i =0; i< len ; i++){
      String qualifier = (String)(vQualifiers.elementAt(i));
      qualifierChoice.add(qualifier);
    }
    if(qualifierChoice.getItemCount() > 0){
      qualifierChoice.select(0);
    }
    qualifierChoice.setVisible(true);
  }
  public void beforeClose() {
    try {
      // An SQLException on close is ignored.
      if (this.connection != null) {
        this.connection.close();
        this.connection = null;
      }
    }
    catch (SQLException e) {
    }
  }
  public static void updateMappingNameOfColumns(JetUTableView table,
                                                PsqlTable psTable) {
    // Sets the table's mapping name from its resource name. Each column then takes the resource
    // name of the first field whose field name equals the column name exactly, and columns without
    // a match keep their mapping name.
    Vector vfs = psTable.getColumns();
    Vector fs = table.getFields();
    int s_vfs = vfs.size();
    int s_fs = fs.size();
    psTable.setMappingName(table.getResourceName());
    for (int m_f = 0; m_f < s_vfs; m_f++) {
      PsqlColumn f = (PsqlColumn) (vfs.elementAt(m_f));
      String f_n = f.getName();
      String f_b_n = null;
      for (int m_s_f = 0; m_s_f < s_fs; m_s_f++) {
        if (f_n.equals(((JetUField) (fs.elementAt(m_s_f))).getFldName())) {
          f_b_n = ((JetUField) (fs.elementAt(m_s_f))).getResourceName();
          f.setMappingName(f_b_n);
          break;
        }
      }
    }
  }

  public void init()
  {
  	// With a gap of 20 the qualifier choice sits at topY + tablesHeight - 45, and the category
  	// label sits labelHeight above it.
  	int gap = 20;
  	int _x = 230;

    categoryLabel.setBounds(rightX, topY + tablesHeight - labelHeight - 2*gap - 5, _x,
                     labelHeight);

    qualifierChoice.setBounds(rightX, topY + tablesHeight - 2*gap - 5, _x, gap);
    qualifierChoice.addItemListener(this);

    countLabel.setBounds(rightX, topY + tablesHeight  - gap, _x, labelHeight);

    connectionChoice.setBounds(rightX, topY + tablesHeight + labelHeight - gap, _x, gap);
    connectionChoice.addItemListener(this);
    // The connection list is built before reloadLists, which reads the currentConnection that
    // updateConnectionrsList sets. super.init then runs on the loaded vectors.
    updateConnectionrsList();
    reloadLists();
    super.init();
    afterInit();
  }
}
