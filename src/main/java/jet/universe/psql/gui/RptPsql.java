/*
 * Runs a query-design window for a report universe query. It opens a PsqlFrame on a working query,
 * adds its own buttons and query menu items, and reacts to state-change messages from the PSQL
 * editor. Apply, OK and confirmed closes build a new RptPsqlQuery from the editor's current state
 * and hand it to the registered listeners as a PsqlApplyEvent. Call order is constructor, then
 * show, then apply or close. Every close path ends in clearMem, which nulls the buttons, menu
 * items, frame and listener list, so the object cannot be shown again afterwards.
 */
package jet.universe.psql.gui;

import guitools.MsgBox;
import guitools.psql.ComputedColumnDialog;
import guitools.psql.CritBoxCol;
import guitools.psql.PSQL;
import guitools.psql.PsqlApplyEvent;
import guitools.psql.PsqlApplyListener;
import guitools.psql.PsqlFrame;
import guitools.psql.PsqlStateChangeListener;
import guitools.psql.PsqlTools;
import guitools.psql.SCDlg;
import guitools.psql.SCPanel;
import guitools.psql.TableNameRow;
import guitools.psql.TableViewer;
import guitools.toolkit.JDebug;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import jet.JResource;
import jet.report.ide.dialog.ExpressionDialogImpl;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;
import jet.universe.browser.UUniverseEdit;
import jet.universe.psql.RptPsqlFormulaColumn;
import jet.universe.psql.RptPsqlQuery;
import jet.util.JHelp;

import toolkit.db.JdbcScalarFunctions;

/**
 * Registers itself as listener on the parent frame, the PsqlFrame, its buttons, its menu items and
 * the PSQL component, and tells events apart by comparing each event's source.
 */
public class RptPsql implements ActionListener,
									   WindowListener,
									   ComponentListener,
									   PsqlStateChangeListener
{
	private MenuItem applyMenuItem = null;
	private MenuItem saveAsMenuItem = null;
	/**
	 * Package-visible; psqlStateChanged enables or disables it on "AddFmlsItem" messages.
	 */
	MenuItem addFormulaMenuItem = null;

	/**
	 * The buttons are created with the object, added to the frame in openFrame and placed by
	 * absolute bounds in layoutButtons.
	 */
	private Button applyButton = new Button(JResource.getDlgText("Psql","apply"));
	private Button arrangeButton = new Button(JResource.getDlgText("Psql","arrange"));
	private Button showSqlButton= new Button(JResource.getDlgText("Psql","showsql"));
	private Button okButton= new Button(JResource.getDlgText("Public","ok"));
	private Button cancelButton= new Button(JResource.getDlgText("Public","cancel"));
	private Button helpButton = new Button(JResource.getDlgText("Public","help"));

	private Frame parentFrame= null;
	private PsqlFrame psqlFrame=null;
	private RptPsqlShowSqlDlg sqlDlg=null;
	private JetUUniverse unvs=null;
	/**
	 * Holds the result of getCopy() on the query passed to the constructor, or a query created in
	 * openFrame when none was passed.
	 */
	private RptPsqlQuery qry=null;

	// Whether the query has not been applied yet
	private boolean isNew=true;
	private String queryTitle =null;
	/**
	 * addApplyListener accepts any non-null Object, but notifyApplyListeners casts each element to
	 * PsqlApplyListener, so only such listeners may be added.
	 */
	private Vector applyListeners=new Vector();
	static {
		// Runs once at class load, so it applies to every PsqlFrame created after that.
		PsqlFrame.setDefaultBounds(new Rectangle(59,13,580,466));
	}

    /**
     * Loaded once at class load; the "GettingIMG_OBSV" message uses these to mark formula columns
     * and computed columns.
     */
    public static Image imgCalc=null;		//computed column icon
	public static Image imgFml=null;		//formula column icon
	static {
		imgCalc = JResource.getImage( "CompCloumn" );
		imgFml = JResource.getImage( "Formula" );
	}

    public void addApplyListener(Object lsn){
        if(lsn!=null)
            applyListeners.addElement(lsn);
    }

	//------------------------------ Implememnts ComponentListener-------------------------------
	public void componentShown(ComponentEvent event){

	}
	/**
	 * Buttons have absolute bounds, so they must be placed again whenever the editor frame changes
	 * size.
	 */
	public void componentResized(ComponentEvent event){
		if(event.getSource()==psqlFrame){
			layoutButtons();
		}
	}

	public void componentMoved(ComponentEvent event){

	}

	public void componentHidden(ComponentEvent event){

	}

	//------------------------------ End of ComponentListener-------------------------------

	private void notifyApplyListeners(PsqlApplyEvent event){
		// Listeners run synchronously in the order they were added; an exception from one stops
		// the rest and reaches the caller, which in applyForListeners is the catch block.
		for(int i=0;i<applyListeners.size();i++){
			PsqlApplyListener lsn = (PsqlApplyListener)applyListeners.elementAt(i);
			lsn.psqlApplied(event);
		}
	}

    public RptPsqlQuery getRptPsqlQuery(){
        return qry;
    }


	public void windowClosing(WindowEvent event){
		// Events from the parent frame pass true, events from the editor frame pass false.
		closeThis(event.getSource()!=psqlFrame);
	}
	private void layoutButtons(){
		Dimension d = psqlFrame.getSize();
		Insets insets = psqlFrame.getInsets();
		// Worked example for a 580x466 frame with 4-pixel insets: ty = 466-4-24-10+7 = 435; Apply
		// at x 14, OK at 88, Cancel at 162, each step being 74 so neighbours overlap by one pixel.
		int bw=75,bh=24;		//bottun's width&height
		int hgap=10;			//horizontal gap
		int ty=d.height-insets.bottom-bh-10+7;
		int tx=insets.left+hgap;
		applyButton.setBounds(tx,ty,bw,bh);
		tx+=bw-1;
		okButton.setBounds(tx,ty,bw,bh);
		tx+=bw-1;
		cancelButton.setBounds(tx,ty,bw,bh);

		// Arrange and Show SQL sit near the centre: 580/2-30 = 260, which passes the 236 minimum,
		// so Show SQL lands at 334.
		tx=(d.width/2)-30;

		// Cancel ends at insets.left+233, so the 232 minimum keeps Arrange from covering the left
		// group beyond the usual one-pixel overlap.
		if(tx<insets.left+232)
			tx=insets.left+232;
		arrangeButton.setBounds(tx,ty,bw,bh);

		tx+=bw-1;
		showSqlButton.setBounds(tx,ty,bw,bh);

		//Help button
		int minX=tx+bw-1;
		// Help is right-aligned (580-4-75-10 = 491 in the example) but is never placed left of
		// minX (334+74 = 408); on narrow frames it may extend past the right edge.
		tx=d.width-insets.right-bw-10;
		if(tx<minX)
			tx=minX;

		helpButton.setBounds(tx,ty,bw,bh);

	}


	// Return true if "this" is OK to close
	private boolean confirmAndClose( boolean checkExistence ) {
		// Returns true only when the frame was disposed.
		boolean ret = false;
		if( psqlFrame!= null ) {

			PSQL psql = psqlFrame.getPSQL();

			// Commits a cell still being edited, so isModified below sees it.
			psql.getQbe().updateCurrentCell();	//protecting some data may not be updated in QBE.

			if( psqlFrame.isVisible() )
				psqlFrame.requestFocus();
			if( psql.isModified() ){
				Object selectedValue=null;
				boolean cartesian=false;
				 String msg=null;
				// With no selected columns, message CAT_86 is shown and cartesian is set, so the
				// apply below skips its cartesian-product check.
				if(psql.getPsqlSelColumnsVector().size()>0){
					msg = JResource.getMessage( "CAT_85" );
				}
				else{
					msg=JResource.getMessage( "CAT_86" );
					cartesian=true;
				}
				MsgBox mbox = new MsgBox( psqlFrame,
						JResource.getDlgText("Psql","qry") + " - " + queryTitle,
						msg,
						3 );
				// Code 0 applies then closes, code 1 discards and closes, and any other code keeps
				// the frame open with ret false.
				int rc = mbox.getRetCode();
				if( rc == 0 ) {
					// If the apply is cancelled or fails, the frame stays open.
					if( !applyForListeners(null,cartesian) )
						return false;
					// dispose must run before clearMem, because clearMem drops its listeners from
					// psqlFrame only while that field is still set.
					psqlFrame.dispose();
					clearMem();
					ret = true;
				}
				else if( rc == 1 ) {
					psqlFrame.dispose();
					clearMem();
					ret = true;
				}
			}
			else {
				psqlFrame.dispose();
				clearMem();
				ret = true;
			}
		}
		if( ret )
			psqlFrame=null;

		return ret;
	}


	/**
	 * A still-visible dialog is reused and re-pointed at the editor with set(); otherwise a new
	 * one is built. fresh() runs in both cases, and the caller must store the returned dialog to
	 * reuse it next time.
	 */
	public static RptPsqlShowSqlDlg showSQL(Window parent, PSQL psql ,JetUUniverse unvs, RptPsqlShowSqlDlg sqlDlg ){
		RptPsqlShowSqlDlg ret= sqlDlg;
		if(ret!=null && ret.isVisible()){
			ret.set(psql,unvs);
		}
		else {
			ret = new RptPsqlShowSqlDlg(parent,psql,unvs);		//no previous dialog, or it is not visible
		}
		ret.fresh();
		return ret;
	}

	public void actionPerformed(ActionEvent event){
		Object source = event.getSource();

		//Query
		if(source==saveAsMenuItem) {
			// A non-null alias makes applyForListeners send an "ApplyAs" event and skip the
			// modify-confirmation prompt.
			applyForListeners("",false);
		}
		else if(source==applyMenuItem|| source==applyButton) {
			applyForListeners(null,false);
		}
		else if( source == okButton ) {
			doOk();
		}
		else if( source == cancelButton ) {
			doCancel();
		}
		else if(source == arrangeButton){
			TableViewer tv=psqlFrame.getPSQL().getTableViewer();
			// Asks the table viewer to lay tables out with the scheme after its current one.
			tv.arrange(tv.getScheme()+1);
		}
		else if(source == showSqlButton){
			sqlDlg=showSQL(psqlFrame,psqlFrame.getPSQL(),unvs,sqlDlg);
		}
		else if(source == helpButton ) {
			JHelp.helpLink(40);
		}
	}
	public void windowActivated(WindowEvent event){

	}
	public void windowOpened(WindowEvent event){

	}

	public void setUniverse(JetUUniverse unvs){
		this.unvs=unvs;
	}
	public JetUUniverse getUniverse(){
		return unvs;
	}

	/**
	 * The frame is shown first, with Apply, OK and the Apply menu item disabled until the PSQL
	 * reports an "Apply" state change. The result is false on every path.
	 */
	private boolean openFrame(boolean afterShow, boolean internalCall) {
		boolean ret=false;

		psqlFrame = new PsqlFrame(true);
		psqlFrame.addWindowListener(this);
		psqlFrame.show();

		applyMenuItem.setEnabled(false);
		applyButton.setEnabled(false);
		okButton.setEnabled(false);

		if(qry==null){
			qry=new RptPsqlQuery();
			qry.setUniverse(unvs);
			qry.setMappingName(queryTitle);
		}
		else{
			// An internal call clears the resolved flag so that resolveAll resolves the query
			// again against the universe, with ID checking turned off.
			if( internalCall )
				qry.setResolved(false);

			qry.setCheckId(false);
            qry.resolveAll(unvs);
		}
		String mappingName = qry.getMappingName();
		// A query without a mapping name gets the localized "qry" text plus the frame count as its
		// name.
		if(mappingName==null) {
			mappingName = JResource.getDlgText("Psql","qry") + PsqlFrame.getPsqlCount();
			qry.setMappingName(mappingName);
		}
		if(isNew) {
			psqlFrame.setTitle(mappingName);
		}
		else {
			// While an existing query loads, the title reads "opening ... . . ."; it is reset to
			// the mapping name once afterShow has run.
			psqlFrame.setTitle(JResource.getDlgText("Psql","opening") + " " + mappingName + " . . .");
		}
		psqlFrame.setQuery(qry);

		PSQL psql=psqlFrame.getPSQL();
		psql.setConnectInfoObj(qry.getUJDBCConnection());

		installQueryMenus();
		psql.addPsqlStateChangeListener(this);
		psql.setAddTableMenuItemLsn(new AddTableMenuItemListener(psql,unvs.getDatabase().getConnections()));


		psqlFrame.displayPsql();

		// The viewer and criteria box stay hidden during setup and are shown again after the
		// buttons are laid out.
		psql.getTableViewer().setVisible(false);
		psql.getQbe().getCritBox().setVisible(false);

		JetUJDBCConnection conn=qry.getUJDBCConnection();

		// Without a connection, no SQL support info, scalar functions or qualified-name pattern is
		// set.
		if(conn!=null){
			psql.setSqlSupportInfo(conn.getSupportInfo());
			psql.addSupportedFunctions(JdbcScalarFunctions.convertFuncsStringToArray(conn.getSupportInfo().getScalarFunctions()));
			psql.setQlfOpt(conn.getQualifiedNamePattern());
		}

		psql.afterShow(afterShow, false);

		// Resolve errors mark the editor modified, so closing it prompts before the changes are
		// discarded.
		if( qry.getResolveErrors( ) != null )
			psql.setModified();


		psqlFrame.setTitle(mappingName);

		psql.setStateOfMenuItemAboutSelCols();
		if(qry.getStateOfShowTableNames()|| qry.hasCompCols())
			psql.setShowTableName(true);
		psql.showMappingName(qry.isShowMappingName());
		psql.setStateOfComputedColumnMenuItem();
		psql.setMenuItemofAutoJoin();

		psqlFrame.add( helpButton );
		psqlFrame.add( showSqlButton );
		psqlFrame.add( arrangeButton );

		psqlFrame.add( cancelButton );
		psqlFrame.add( okButton );
		psqlFrame.add( applyButton );

		applyButton.addActionListener(this);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		arrangeButton.addActionListener(this);
		showSqlButton.addActionListener(this);
		helpButton.addActionListener(this);

		psqlFrame.addComponentListener(this);
		layoutButtons();

		psql.getQbe().getCritBox().setColumnsVisible(true);
		psql.getTableViewer().setVisible(true);
		psql.getQbe().getCritBox().setVisible(true);



		// An empty query opens the add-table dialog at once, then runs the viewer's add step.
		if( qry.getPsqlTablesVector( ).size( ) == 0 ) {
			psqlFrame.requestFocus();
			(new RptAddTableDialog( psql, unvs.getDatabase().getConnections()) ).show();
			psqlFrame.requestFocus();
			psqlFrame.getPSQL().getTableViewer().doAdd();
		}

		return ret;
	}

	/**
	 * Removes this object from the parent and editor frames and drops every reference. Nothing on
	 * this object, including addApplyListener and show, may be called afterwards, since the
	 * buttons, menu items and listener list are then null.
	 */
	public void clearMem(){
		applyMenuItem=null;
		saveAsMenuItem=null;
		addFormulaMenuItem=null;
		applyButton=null;
		arrangeButton=null;
		showSqlButton=null;
		okButton=null;
		cancelButton=null;
		helpButton=null;
		if(parentFrame!=null)
			parentFrame.removeWindowListener(this);
		if(psqlFrame!=null){
			psqlFrame.removeWindowListener(this);
			psqlFrame.removeComponentListener(this);
		}

		parentFrame=null;
		psqlFrame=null;
		sqlDlg=null;
		unvs=null;
		qry=null;
		if(applyListeners!=null){
			applyListeners.removeAllElements();
			applyListeners=null;
		}
	}

	/**
	 * Closes without a prompt and without sending any apply event, so unapplied edits are lost.
	 */
	private void doCancel() {
		if( psqlFrame != null ) {
			okButton.setEnabled(false);
			applyButton.setEnabled(false);
			cancelButton.setEnabled(false);
			psqlFrame.dispose();
			clearMem();
			psqlFrame = null;
		}
	}

	//------------------------------ Implememnts PsqlStateChangeListener-------------------------------
	public void psqlStateChanged(String what_changed, boolean state, Object data ) {
		// Apply, Save As, the Apply button and OK are always enabled or disabled together.
		if( what_changed.equals( "Apply" ) ) {
			applyMenuItem.setEnabled( state );
			saveAsMenuItem.setEnabled(state);
			applyButton.setEnabled( state );
			okButton.setEnabled( state );
		}
		else if( what_changed.equals( "AddFmlsItem" ) )
			addFormulaMenuItem.setEnabled( state );
        else if(what_changed.equals("Replace Formula")){
            // PsqlTools.isInModDlg is a shared static flag that stops a second edit dialog from
            // opening; it is cleared only after show() returns.
            if(PsqlTools.isInModDlg==false){
                PsqlTools.isInModDlg=true;
                // Formula columns open the formula dialog and other columns the computed-column
                // dialog; data that is not a CritBoxCol opens nothing.
                if((data instanceof CritBoxCol)){
                    if( ((CritBoxCol)data).getPsqlSelColumn() instanceof RptPsqlFormulaColumn )
                        (new RptPsqlAddFormulaDialog(psqlFrame.getPSQL(),unvs,true,(CritBoxCol)data)).show();
                    else
                        (new ComputedColumnDialog(psqlFrame.getPSQL(),(CritBoxCol)data)).show();
                    psqlFrame.requestFocus();
                }
                PsqlTools.isInModDlg=false;
            }
        }
		else if(what_changed.equals("GettingIMG_OBSV")){
            // Expects a TableNameRow whose column is a CritBoxCol; any other data throws a
            // ClassCastException.
            TableNameRow row=(TableNameRow)data;
			if(((CritBoxCol)row.getColumn()).getPsqlSelColumn() instanceof RptPsqlFormulaColumn){
				row.setImages(imgFml);
			}
			else
				row.setImages(imgCalc);
		}
		else if( what_changed.equals( "Edit AND Condition" ) ) {
			if( PsqlTools.isInModDlg == false  && data instanceof PSQL ){
				PsqlTools.isInModDlg = true;
				SCDlg dlg = new SCDlg(psqlFrame,psqlFrame.getPSQL(),null);
				// createQuery also moves the search-condition panel's groups into the PSQL and
				// marks it modified before the expression dialog gets its query.
				dlg.setExpDlg(new ExpressionDialogImpl(psqlFrame,dlg,unvs,createQuery(psqlFrame.getPSQL(),unvs)));
				dlg.show();
				PsqlTools.isInModDlg = false;
				psqlFrame.requestFocus();
			}
		}
		else if(what_changed.equals("Closing PSQL")){
			// Closing from inside the editor goes through the same confirmation as closing its
			// window.
			closeThis(false);
		}
		else if( what_changed.equals( "Dispose PSQL" ) ) {
			// The event carries the editor frame, not a query, and its state is always true.
			PsqlApplyEvent event = new PsqlApplyEvent("Dispose_RptPsql_Frame",psqlFrame,this);
			event.setState(true);
			notifyApplyListeners(event);
		}
		else if(what_changed.equals("ShowMappingNames"))
			((RptPsqlQueryMenu)psqlFrame.getPSQL().getQueryMenu()).miShowMappingName.setState(state);
		else if(what_changed.equals("JoinColumnMenu"))
			((RptPsqlQueryMenu)psqlFrame.getPSQL().getQueryMenu()).miJoinColumns.setEnabled(state);
	}

	//------------------------------------------ End of PsqlStateChangeListener Impl----------------------
	public RptPsql(){

	}

	public void windowDeiconified(WindowEvent event){

	}

	public void windowClosed(WindowEvent event){

	}

	public void windowDeactivated(WindowEvent event){

	}

	/**
	 * A null query means a new query. The parent must not be null, because init registers on it
	 * without a check.
	 */
	public RptPsql(Frame parent, RptPsqlQuery qry_in	,String query_name) {
		this();
		parentFrame= parent;
		if(qry_in!=null)
			qry=qry_in.getCopy();
		queryTitle=query_name;

		init();
	}
	private void installQueryMenus(){
		psqlFrame.getPSQL().setQueryMenu(new RptPsqlQueryMenu(this));
		psqlFrame.getPSQL().setColumnMenu(new RptPsqlColumnMenu(this));
		psqlFrame.getPSQL().addQueryMenu();
		psqlFrame.getPSQL().addColumnMenu();
		// Both items go in at index 0, so Apply ends up first, Save As second and the separator at
		// index 2.
		psqlFrame.getPSQL().getQueryMenu().insert(saveAsMenuItem,0);
		psqlFrame.getPSQL().getQueryMenu().insert(applyMenuItem,0);
		psqlFrame.getPSQL().getQueryMenu().insertSeparator(2);
		applyMenuItem.setEnabled(false);
		saveAsMenuItem.setEnabled(false);
	}

	public PsqlFrame getPsqlFrame(){
		return psqlFrame;
	}
	public void windowIconified(WindowEvent event){

	}

	// Builds a query from the current PSQL state and passes it to the apply listeners.
	// Returns false if the apply was cancelled or failed.
	public boolean applyForListeners(String alias,boolean cartesian_checked){
		try {
			PSQL psql = psqlFrame.getPSQL();
			psql.getQbe().updateCurrentCell();	//protecting some data may not be updated in QBE.
			//Check for cartiesian products.
			if(!cartesian_checked) {
				if( psql.getStateOfProhibitCartesianProducts() == true ) {
					if( psql.getPsqlTablesVector().size() > 1 ) {
						if( psql.getAndExpressionVector().size() == 0 ) {
							if( psql.getHavingExpressionVector().size() == 0 ) {
								if( psql.getTableViewer().getJoinLineChain().size() == 0 ) {
									if( psql.getQbe().hasQbeConditions() == false ) {
										int rc = (new MsgBox(psqlFrame,
											JResource.getDlgText("Psql","qry") + " - " + queryTitle,
											JResource.getMessage( "CAT_83" ),
											1)).getRetCode();
										if( rc != 0 )
											return false;
									}
								}
							}
						}
					}
				}
			}

			// Only a plain apply of an already applied, modified query asks for confirmation.
			if(isNew==false && psql.isModified() && alias==null)
				if(!UUniverseEdit.askModifyQuery( psqlFrame ))
					return false;

			// Every exit after this point, including the catch, enables these controls again.
			applyButton.setEnabled(false);
			okButton.setEnabled(false);
			applyMenuItem.setEnabled(false);

			//Create a PsqlQuery object.
			PsqlApplyEvent event;
			RptPsqlQuery query = new RptPsqlQuery();
			// The event carries a newly built query; universe and mapping name come from the
			// working query, not from the unvs field.
			PsqlGuiTools.setQueryInfo(psql,query);
			query.setUniverse(qry.getUniverse());
			query.setMappingName(qry.getMappingName());
			String msg=null;
			int returnCode;
			// A non-null message reports a computed-column type problem; answer 0 continues the
			// apply anyway.
			msg=query.setCompColsType();
			if(msg!=null)
			{
				returnCode = (new MsgBox(psqlFrame,
										JResource.getDlgText("Psql","qry") + " - " + queryTitle,
										JResource.getMessage( "CAT_84", msg ),
										1)).getRetCode();
				if(returnCode!=0)
				{
					applyMenuItem.setEnabled(true);
					applyButton.setEnabled(true);
					okButton.setEnabled(true);
					return false;
				}
			}
			// Parse errors from building the WHERE clause are shown the same way, and answer 0
			// continues.
			query.prepareWhereClauseString( false );
			msg = query.getParseErrors();
			if( msg != null ) {
				returnCode = (new MsgBox(psqlFrame,
										JResource.getDlgText("Psql","qry") + " - " + queryTitle,
										JResource.getMessage( "CAT_97" ) + msg,
										1)).getRetCode();
				if(returnCode!=0)
				{
					applyMenuItem.setEnabled(true);
					applyButton.setEnabled(true);
					okButton.setEnabled(true);
					return false;
				}
			}
			if(alias==null){
				event = new PsqlApplyEvent("Apply RptPsqlQuery",query,this);
				// The state is the value before it is cleared, so only the first plain apply of a
				// new query reports true.
				event.setState(isNew);
				isNew = false;
			}
			else{
				event = new PsqlApplyEvent("ApplyAs RptPsqlQuery",query,this);
				event.setState(true);
			}
			// The editor is marked not modified before listeners run, so it stays so even if a
			// listener throws.
			psql.setNotModified();
			notifyApplyListeners(event);
			applyMenuItem.setEnabled(true);
			applyButton.setEnabled(true);
			okButton.setEnabled(true);
			return true;
		} catch( Throwable t ) {
			applyMenuItem.setEnabled(true);
			applyButton.setEnabled(true);
			okButton.setEnabled(true);
			if( JDebug.DEBUG )
				JDebug.WARNING(t);
			return false;
		}
	}

	// Builds a query from the current PSQL state, taking over the search condition groups.
	public static RptPsqlQuery createQuery(PSQL psql, JetUUniverse unvs ) {
		psql.getQbe().updateCurrentCell();	//protecting some data may not be updated in QBE.
		SCPanel scPane = psql.getSCPanel();
		if(scPane!=null){
			psql.setSearchConditionGroups(scPane.getGroups());
			psql.updateAndExpression("");
			psql.getAndExpressionVector().removeAllElements();
			psql.setModified();
		}
		RptPsqlQuery query = new RptPsqlQuery();
		PsqlGuiTools.setQueryInfo(psql,query);
		query.setUniverse(unvs);
		return query;
	}

	public void closeThis(boolean hasAnswer) {
		if( confirmAndClose(hasAnswer) ) {
			if( parentFrame != null ) {
			}
		}
		else
			if( psqlFrame != null )
				psqlFrame.requestFocus();
	}

    public void show(boolean calledAfterOpened) {
        openFrame(calledAfterOpened,false);
    }

	public void show(boolean calledAfterOpened,boolean internalCall) {
		openFrame(calledAfterOpened,internalCall);
	}

	public RptPsqlShowSqlDlg getSqlDlg(){
		return sqlDlg;
	}
	public void setSqlDlg(RptPsqlShowSqlDlg sqlDlg_of_QueryEdit){
		sqlDlg=sqlDlg_of_QueryEdit;
	}

	private void doOk() {
		if( psqlFrame != null ) {
			PSQL psql = psqlFrame.getPSQL();

			psql.getQbe().updateCurrentCell();	//protecting some data may not be updated in QBE.

			// Applies only when modified; a cancelled or failed apply leaves the frame open.
			if( psql.isModified() ) {	//Apply
				if( !applyForListeners(null,false) )
					return;
			}

			okButton.setEnabled(false);
			applyButton.setEnabled(false);
			cancelButton.setEnabled(false);
			psqlFrame.dispose();
			clearMem();
			psqlFrame = null;
		}
	}

	private void init( ) {
		// A query passed to the constructor counts as already applied, so the first plain apply
		// asks before changing it.
		if( qry == null ){
			isNew = true;
		}
		else
			isNew = false;

		parentFrame.addWindowListener(this);
		applyMenuItem = new MenuItem( JResource.getDlgText("Psql","apply") );
		applyMenuItem.addActionListener(this);
		saveAsMenuItem= new MenuItem( JResource.getDlgText("Psql","saveas") );
		saveAsMenuItem.addActionListener(this);
	}

	public void setMappingNameOfQuery(String name){
		// Requires a query to be set; the title changes only while the frame is open.
		qry.setMappingName(name);

		if(psqlFrame!=null){
			psqlFrame.setTitle(name);
		}
	}
}
