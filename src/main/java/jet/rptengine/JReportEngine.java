/*
 * Drives one report run: it builds a chain of group models from the report's group panels, works
 * out which group columns the database can sort, lays out the record model's column descriptors,
 * and fills a data buffer on a background thread. start() creates the communicator and stream
 * engine, then runReport() starts the SQL engine and launches a thread whose run() builds the data
 * buffer, fetches the result set and creates the shared current record. fetch() blocks until that
 * record exists or the run is stopped. stop() wakes threads waiting on the engine and on the first
 * data stream. Failures on either path set the report level to 4, fault the communicator and pass
 * the exception to the listeners.
 */
package jet.rptengine;

import guitools.toolkit.JDebug;

import java.awt.Dimension;
import java.io.File;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.datastream.Communicator;
import jet.datastream.DSDataStreamable;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.formula.JetRptParameter;
import jet.formula.SpecFormula;
import jet.groupengine.DataBuffer;
import jet.groupengine.Group;
import jet.groupengine.GroupModel;
import jet.groupengine.LeafGroupList;
import jet.groupengine.LeafGroupModel;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptReportPanel;
import jet.universe.JetUDBField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.exception.UniverseFileException;
import jet.util.HashVector;
import jet.util.ThreadErrorListener;

import timer.Clocker;

/**
 * The group engine thread executes run() on this same instance, so fields such as currentRecord,
 * dataBuffer and stopped are shared between the caller's thread and that thread.
 */
public class JReportEngine extends JEngineInitializer implements ReportEngine, Runnable {
	/**
	 * <param>universePath is the path of a universe file.
	 * <param>reportPath is the path of a report.
	 */
	public JReportEngine(String universePath, String reportPath)
		throws ReadFailureException, UniverseFileException {
		// The universe is opened from its directory with a trailing separator, plus its file name;
		// a bare file name with no parent gives an empty directory string.
		File f = new File(universePath);
		universe =
			JetUUniverse.OpenUniverse(
				((f.getParent() == null) ? "" : f.getParent() + File.separator),
				f.getName());
		// The loaded report must be a JetRptReportPanel, or the cast throws ClassCastException.
		reportPanel = (JetRptReportPanel) new ReportLoader(reportPath).load();
	}

	/**
	 * <param>universe is a universe of the report.
	 * <param>reportPanel is a report.
	 */
	public JReportEngine(JetUUniverse universe, JetRptReportPanel reportPanel) {
		super(universe, reportPanel);
	}
	
	/**
	 * The listener list is created lazily with room for three, and a listener already present is
	 * not added twice.
	 */
	public void addListener(EngineListener theListener) {
		if (listeners == null)
			listeners = new Vector(3);
		if (!listeners.contains(theListener))
			listeners.addElement(theListener);
	}

	public void addSpecFormula(SpecFormula specFormula) {
		specFormulas.addElement(specFormula);
	}

	/**
	 * Releases what a run built so the engine can be reused: it stops the group thread, empties
	 * the field, formula and parameter buffers, and drops the models, record and communicator
	 * references.
	 */
	public void clearMem() {
		// clears SQL engine.
		if (engine != null)
			engine.clearMem();
		// clears group engine.
		if (groupEngine != null) {
			// Thread.stop ends the background run() at once; dropping the reference lets a later
			// runReport start a fresh thread.
			groupEngine.stop();
			groupEngine = null;
		}	
		
	
		// clears dataBuffer.
		if (dataBuffer != null)
			dataBuffer.clearMem();
		// clears table fields.
		if (tabFldsBuff != null)
			tabFldsBuff.removeAllElements();
		// clears formulas.
		if (frmlsBuff != null)
			frmlsBuff.clear();
		// clears parameters.
		if (paramsBuff != null)
			paramsBuff.clear();
			
		reportModel = null;
		groupable = null;
		
		mappingFlds.removeAllElements();
		if (subLink != null)
			subLink = null;
		recordModel = null;
		usedColDescs.clear();
		formulaToSection.clear();
		
		currentRecord = null;
		currentGroup = null;
		communicator = null;
		javaFormula = null;
	}

	private void createGroupModel() { 
		JetRptBreakContainer breakContainer  = reportPanel;
		GroupModel currentGroupModel = null;
		GroupModel prevGroupModel = null;
		
		/**
		 * <p>position is the position of a group in the report.
		 * */
		int position = 0;
		
		/**
		 * <p>hasLowerGroup means if another groupPanel follows
		 * the current groupPanel.
		 **/
		boolean hasLowerGroup;

		while (breakContainer != null) {
			// find the next group panel
			JetRptBreakContainer grpPanel = breakContainer;
			// Scans forward past non-group containers to the next group panel; grpPanel ends null
			// when none follows, which marks the current group as the last one.
			while(grpPanel != null){
				grpPanel = grpPanel.nextBreakContainer();
				if(grpPanel instanceof JetRptGroupPanel)
					break;
			}
			if (breakContainer instanceof JetRptGroupPanel) {
				if(grpPanel !=null)	
					hasLowerGroup = true;
				else
					hasLowerGroup = false;
				// Each model is linked to the previous one and given its position; the group with
				// no lower group is created as the leaf.
				currentGroupModel = JGroupInitializer.createGroupModel((JetRptGroupPanel)breakContainer, this,
                                        prevGroupModel, position, !hasLowerGroup, usedColDescs);
				if (position==0) reportModel = currentGroupModel;
				currentGroupModel.setModelCreater(breakContainer);
				position++;
			}
			// prevGroupModel is also set for non-group containers, but currentGroupModel is
			// unchanged then, so it still holds the most recent group model.
			prevGroupModel = currentGroupModel;
			breakContainer = grpPanel;
		}
		// The final model is cast to LeafGroupModel, so the last group panel must have produced a
		// leaf model.
		groupable = new LeafGroupList((LeafGroupModel)currentGroupModel);
	}

/**
 * Walks the chain from groupModel and appends each group's column and direction for the server
 * ORDER BY, returning the last leaf model it visited, or null if it reached none.
 */
private LeafGroupModel collectServerOrderGroups(
        GroupModel groupModel, Vector orderByCols, Vector dirs) {

	int orderBefore;
	String groupName;
	String orderBeforeGrouping;
	LeafGroupModel lastModel = null;
	JetUResourceEntity resEntity;

	do {
		groupName = groupModel.getGroupByName();
		resEntity = universe.getResourceByName(uQueryName, groupName);
		// A group on anything but a database field of the query ends the scan and returns the last
		// leaf seen so far; later groups are not added.
		if (resEntity == null || !(resEntity instanceof JetUDBField)) {
			return lastModel;
		}else{
			// A specified order or special function also ends the scan, since the break leads to
			// the same return.
			if(groupModel.isSpecifiedOrder() || groupModel.getSpecFunc() !=null ) break;
		}
		orderBefore = groupModel.getOrderBeforeGrouping();
		orderBeforeGrouping = mapOrderToDBMS(orderBefore);
		
		// Only orders 0 and 1 map to a direction; any other value adds no ORDER BY term, but the
		// group may still be marked as server-sorted below.
		if (orderBeforeGrouping != null) {
			orderByCols.addElement(groupName);
			dirs.addElement(orderBeforeGrouping);
		}
		if (engine.supportOrderBy()) {
			groupModel.sortByServer();
		}
		if (groupModel instanceof LeafGroupModel) {
			lastModel = (LeafGroupModel) groupModel;
		}
	} while ((groupModel = groupModel.nextGroupModel()) != null);

	return lastModel;
}
	protected StreamEngine streamEngine = null;
	/**
	 * Created fresh by each start(); while it is null, getPagingCount reports 0.
	 */
	protected JCommunicator communicator;


	FormulaQueue formulaQueue = null;
	protected Vector listeners;

	/**
	 * Set by stop() and not cleared by start() or runReport(); fetch() and runReport() check it to
	 * stop waiting or starting.
	 */
	boolean stopped = false;

	/**
	 * Shared record that the data buffer fills; it stays null until run() creates it, and fetch()
	 * waits on that.
	 */
	protected Record currentRecord = null;
	protected Group currentGroup = null;

	int recordIndex = 0;
	protected DataBuffer dataBuffer = null;
	protected GroupModel reportModel = null;
	protected LeafGroupList groupable = null;
	protected Thread groupEngine;
	protected Vector specFormulas = new Vector();
    /**
     * Column descriptors keyed by field or formula name, so each name gets one descriptor during a
     * run.
     */
    protected Hashtable usedColDescs = new Hashtable();
    protected Vector tabFldsBuff = null;
    protected HashVector frmlsBuff = null;
    private String statusText; // status of inputting
    private int progressStep = 0; // progress step of inputting
	protected JDbRecordModel recordModel;
	/* used to fetch data without grouping, for local where filters */  
	protected JDbRecordModel fwModel;
	protected Clocker t = new Clocker();

/**
 * The list goes back to null when its last listener is removed, so callers of getListeners must
 * handle null.
 */
public void removeListener(EngineListener theListener) {
	listeners.removeElement(theListener);
	if (listeners.size() == 0) listeners = null;
}
	
public Dimension getAppletSize() {
	return new Dimension(reportPanel.appletWidth.get(), reportPanel.appletHeight.get());
}
public DbColDesc getSQLType(String id) {
	return universe.getSQLType(uQueryName, id);
}

public Record getCurrentRecord() {
	return currentRecord;
}

/**
 * Maps a grouping order code to an SQL direction: 0 gives ASC, 1 gives DESC, and any other code
 * gives null.
 */
public static String mapOrderToDBMS(int order) {
	String orderWord = null;	
	switch (order) {
		case 0 :
			orderWord = "ASC";
			break;
		case 1 :
			orderWord = "DESC";
			break;
	}		
	return orderWord;
}

public int getFetchingCount()
{
	if(dataBuffer==null)return 0;
	return dataBuffer.getFetchCount();

}
/**
 * Returns 0 before start(), -1 once the engine has finished or been stopped, and otherwise the
 * current page number.
 */
public int getPagingCount()
{
	if(communicator==null)return 0;
	if(communicator.isEngineFinished() ||stopped )return -1;
	return 	communicator.currentPageNum();
	
}
public  int getGroupingCount()
{

		if(dataBuffer==null)return 0;
		return dataBuffer.getCalCount();
}

public DataBuffer getDataBuffer() {
	return dataBuffer;
}
public DbRecordModel getRecordModel()
{
	return recordModel;
}

public Communicator	 getCommunicator()
	
	{
		return communicator;
		
	}
public Vector getListeners() {
	return listeners;
}

/**
 * Uses the first data stream, so it is valid only after start() has created the communicator.
 */
public DSObjectRecycler getRecycler()
{
	return ((JDataStream)communicator.getDataStream(0)).getRecycler();
}

public boolean isNoRecord() {
	return dataBuffer.isNoRecord();
}

protected void runReport() {

	currentRecord = null;
	groupEngine = null;
	dataBuffer = null;
	specFormulas.removeAllElements();
	usedColDescs.clear();

	usedColDescs.clear();
	try {
		// With no mapped fields the SQL engine is not started; the field, formula and parameter
		// buffers are only emptied.
		if(mappingFlds.size()==0){
			if(tabFldsBuff != null)
				tabFldsBuff.removeAllElements();
			if(frmlsBuff != null)
				frmlsBuff.removeAllElements();
			if(paramsBuff != null)
				paramsBuff.clear();
		}else{
			statusText = "";
			progressStep = 40;
			engine.initParameters();
			engine.start();
			tabFldsBuff = engine.getDbFlds();
			frmlsBuff = engine.getFormulas();
		}
		// If stop() arrived while the SQL engine was starting, the background thread is never
		// created.
		if (stopped) {
			stop();
			return;
		}
		//create groupEngine.
		groupEngine = new Thread(this, "databuffer");
		groupEngine.start();
		
	}catch (Throwable exp) {
		if(JDebug.DEBUG)
			JDebug.WARNING(exp);
		try{
			reportPanel.setLevel(4);
		}catch (UserException e){
			if(JDebug.DEBUG)
				JDebug.WARNING(e);
		}
		
		// Listeners are cast to ThreadErrorListener here, so each registered listener must
		// implement it as well as EngineListener.
		JCommunicator communicator = (JCommunicator)this.getCommunicator();
		communicator.fault();
	
		if (listeners != null) {
			for (int i = 0, size = listeners.size(); i<size; ++i)
				   ((ThreadErrorListener)listeners.elementAt(i)).ThreadException(Thread.currentThread(), exp);
		}
		this.stop();
	}
}
	
public void setCurrentGroup(Group currentGroup) {
	this.currentGroup = currentGroup;
}
public Group getCurrentGroup() {
	return currentGroup;
}
/**
 * Also caches the record's index, so the record must not be null.
 */
public void setCurrentRecord(Record currentRecord) {
	this.currentRecord = currentRecord;
	this.recordIndex = this.currentRecord.getRecordIndex();
}

/**
 * Polls in one-second waits until run() has created currentRecord or stop() has set stopped, then
 * wakes one other waiter and returns the data buffer's root, or null when no buffer exists.
 */
public synchronized Object fetch() {
	while (this.currentRecord == null && !this.stopped) {
		// wait until run() has created the current record
		try{
			wait(1000);
		} catch(Exception e) {
		}
	}
	try{
		notify();
	}catch (Exception e){
	}

	return dataBuffer == null ? null : dataBuffer.getRoot();
}

/**
 * Loads the group's first record into the shared currentRecord, refreshes it and syncs
 * recordIndex; the result is always true.
 */
public boolean peekFirstRecord(Group movedGroup ) {
	movedGroup.peekFirstRecord(this.currentRecord);
	this.currentRecord.refresh(false);
	this.recordIndex = this.currentRecord.getRecordIndex();
	return true;
}
	
/**
 * Appends one descriptor per table field, in field order, taking the universe SQL type only the
 * first time a name is seen and caching it with its column name set.
 */
private void addTabFieldColumns(Vector columnsAndTypes, Vector tabFlds) {
    Iterator itr;
	DbColDesc desc;
    String exp;
	
	if (tabFlds != null) {
		itr = tabFlds.iterator();

    while (itr.hasNext()) {
        exp = (String)itr.next();
		desc = (DbColDesc)usedColDescs.get(exp);
		if (desc == null) {
        	desc = getSQLType(exp);
			desc.setColName(exp);
			usedColDescs.put(exp, desc);
		}
        columnsAndTypes.addElement(desc);
    }
}
}
/**
 * Needs reportModel to exist: it collects every group model's group-by name, replaces frmlsBuff
 * with what checkDAG returns, and appends one descriptor per remaining formula.
 */
private void addFormulaColumns(Vector columnsAndTypes) {
	Enumeration keys;
	String key;
	JetRptFormula formula;
	DbColDesc desc;


	Vector groups = new Vector();
	GroupModel model = reportModel;
	String modelName;
	do{
		modelName = model.getGroupByName();
		groups.addElement(modelName);
	}while((model = model.nextGroupModel()) != null);
	

	// No formula columns are added when there are no formulas, no SQL engine, or when checkDAG
	// returns null.
	if (frmlsBuff == null || engine == null) 
		return;
	frmlsBuff = engine.getFormulaContainer().checkDAG(null, formulaToSection, groups, getParameters());	
	if (frmlsBuff == null)
		return;
	keys = frmlsBuff.keys();
	while(keys.hasMoreElements()){
		key = (String)keys.nextElement();
		formula = (JetRptFormula)frmlsBuff.get(key);
		desc = (DbColDesc)usedColDescs.get(key);
		if (desc == null) {
			desc = formula.getColDesc();
			desc.setColName(key);
			usedColDescs.put(key, desc);
		}
		// A constant formula is marked constant unless it is global; otherwise a summary formula
		// is marked groupable.
		if( formula.isConstant() && !formula.isGlobal() ){
			desc.setConstant(true);
		} else if (formula.isSumFormula()){
			// summary formulas are marked as groupable
			desc.setGroupable(true);
		}
		columnsAndTypes.addElement(desc);
	}

}

/**
 * Resets the timer, tells listeners, builds a new communicator and stream engine, stamps the fetch
 * date and hands off to runReport().
 */
public void start() {
t.reset();
if( listeners != null){
	for (int i = 0, size = listeners.size(); i<size; ++i)
				   ((EngineListener)listeners.elementAt(i)).started();
}

	communicator = new JCommunicator();
	communicator.addReportEngine(this);
	this.streamEngine = new StreamEngine(this.communicator, this);
	this.streamEngine.setListeners(this.listeners);
	this.reportPanel.getSystemVariable().setFetchDate(new Date());
	
	runReport();
}

public void clear()
{
	if (reportModel != null) {
		
		reportModel.clear();
		reportModel =null;
		
	}
	if(engine !=null)
		engine.clearMem();
	if (dataBuffer != null)
	{
		dataBuffer.clear();
	}
}

/**
 * Can be called from either thread and more than once; each step checks for null, so a partly
 * started run can also be stopped.
 */
public void stop() {
	this.stopped = true;
	
	if (streamEngine !=null)
	streamEngine.stop();

	
	try{
		synchronized(this){
		// Wakes any fetch() waiting on this engine so it sees stopped and returns.
		notifyAll();
		}
		
	}catch (Exception	 exp){
	}
	if (dataBuffer != null)
	{
		dataBuffer.stop();
	}
	if(currentGroup != null)
	currentGroup.notifyStop();

	// A run stopped before its end is a failed one; this lets go those who wait for it.
	if (this.communicator != null)
		this.communicator.fault();
	
	// Threads waiting on the first data stream are woken too, under the stream's monitor as
	// notifyAll requires.
	if (this.communicator != null) {
		DSDataStreamable stream = communicator.getDataStream(0);
		if (stream != null)
			synchronized(stream) {
			try { 
				stream.notifyAll();
			} catch (Exception e) {}
		}
	}
	
}

public void run() {
	try {
		this.initDataBuffer();

		if (engine != null) {
			// The ORDER BY is applied only when the engine supports it and at least one group
			// column mapped to a direction.
			Vector[] orderCol_type = buildOrderByVectors();
			if (engine.supportOrderBy() && orderCol_type != null) {
				Vector orderByCols = orderCol_type[0];
				Vector dirs = orderCol_type[1];
				engine.setOrderBy(orderByCols, dirs);
			}
			Clocker t = new Clocker();
			ResultSet resultSet =  engine.getResultSet();
			t.output("Get ResultSet");
			this.recordModel.setResultSet(resultSet, this.engine);
			if(fwModel !=null)
			this.fwModel.setResultSet(resultSet, this.engine);
			// A sub-report engine leaves the connection open when its record models finish with
			// the result set.
			if(this instanceof JSubReportEngine){
				recordModel.setCloseConnection(false);
			if(fwModel !=null)
				fwModel.setCloseConnection(false);
			}
		}

		JCommunicator sender = this.communicator;
		
		// sendModel is true only when every group is sorted by the server; both the communicator
		// and the stream engine get it.
		boolean sendModel = dataBuffer.getRootModel().isAllSortByServer();
		
		sender.setDbBuffer(dataBuffer.getDbBuffer(), sendModel);

		if (!(this instanceof JSubReportEngine)) {
			streamEngine.setSortByServer(sendModel); 
			streamEngine.startPaging();
		}
		this.statusText = JResource.getMessage("ENG_GROUPING");
		this.progressStep = 50;
		
		/* populate javaFormula.params with the parameter values */
		Hashtable ht = null;
		// Parameter values are copied by name into a new table; with no parameters,
		// javaFormula.params is set to null.
		if(paramsBuff != null && !paramsBuff.isEmpty()){
		ht = new Hashtable(paramsBuff.size());
		Object key = null;
		Enumeration keys = paramsBuff.keys();
		while(keys.hasMoreElements()){
			key = keys.nextElement();		
			ht.put(key, ((JetRptParameter)paramsBuff.get(key)).getValue());		
		}}
		javaFormula.params = ht;
		dataBuffer.start("databuffer", "fetchengine", fwModel, true);
		// The record is created only after the data buffer has started; one thread waiting in
		// fetch() is then woken.
		currentRecord = this.recordModel.createRecord();
		// wake up a waiting fetch()
		synchronized(this){
			try{
				this.notify();
			}catch (Exception e){
			}
		}
		reportPanel.errorMsg = "";
	} catch (Throwable dse) {
		// A failure here ends the run like the runReport() failure path, and progress is also set
		// to 100.
		if(JDebug.DEBUG)
			JDebug.WARNING(dse);
		this.progressStep = 100;

		try{
			reportPanel.setLevel(4);
		}catch (UserException e){
			if(JDebug.DEBUG)
				JDebug.WARNING(e);
		}

		JCommunicator communicator = (JCommunicator)this.getCommunicator();
		if(communicator !=null)
			communicator.fault();

		if (listeners != null) {
			for (int i = 0, size = listeners.size(); i<size; ++i)
				   ((ThreadErrorListener)listeners.elementAt(i)).ThreadException(Thread.currentThread(), dse);
		}
		this.stop();
	} finally{
		// Runs on success and failure, logging the time since start() under a label naming the
		// main engine or the sub engine.
		String lable = "Initializing "+ ((this instanceof JSubReportEngine)?"SubEngine":"MainEngine");
		t.output(lable);
		EngineListenerTool.sendMsgOut(listeners, lable ) ;
	}
}

	/**
	 * Performs the preparation of a run without fetching and returns the SQL; this replaces the
	 * group models, record model and data buffer, and any exception yields an empty string.
	 */
	public String getSqlStatement(){
		try{
			
			engine.initParameters();
			 engine.start();
			 this.initDataBuffer();

			Vector[] orderCol_type =buildOrderByVectors();
			if (engine.supportOrderBy() && orderCol_type != null)
				engine.setOrderBy(orderCol_type[0], orderCol_type[1]);	
			return engine.getSqlStatement();
			
		}catch(Exception e){
				if(JDebug.DEBUG)
			JDebug.WARNING(e);
			return "";}
		
	}
	/**
	 * Returns column names and directions for the server ORDER BY, or null when none were
	 * collected; it also marks server-sorted groups and gives the leaf a sort group.
	 */
	private Vector[] buildOrderByVectors() {

	Vector[] orderCol_Type = new Vector[2];

	Vector orderByCols = new Vector();
	Vector dirs = new Vector();
	orderCol_Type[0] = orderByCols;
	orderCol_Type[1] = dirs;
	
	// with a single group model it is the leaf, otherwise collect from the second model on
	GroupModel model = reportModel.nextGroupModel();
	LeafGroupModel gm = null;
	if (model == null) {
		if(engine.supportOrderBy())
			reportModel.sortByServer();
		gm = (LeafGroupModel)reportModel;
	} else {
		gm = collectServerOrderGroups(model, orderByCols, dirs);
	}
	
	// When a leaf was reached, the report's sort group is also scanned for server columns; if that
	// scan reaches no leaf, the sort group is attached to the leaf.
	if(gm != null){
		if(engine.supportOrderBy())
			reportModel.sortByServer(); 
		GroupModel sortModel = JGroupInitializer.createSortGroup(reportPanel, this, universe, usedColDescs);
		if (sortModel != null && collectServerOrderGroups(sortModel, orderByCols,  dirs)== null)
		gm.setSortGroupInLeaf(sortModel);
	}
	
		
	// The leaf gets a sort group here if it still has none, even when no server columns were
	// collected.
	LeafGroupModel lastModel = this.reportModel.getLeaf();
	if(lastModel.getSortGroupInLeaf()== null)
		lastModel.setSortGroupInLeaf(JGroupInitializer.createSortGroup(reportPanel, this, universe,usedColDescs));
	
	if(orderByCols.size() == 0) orderCol_Type = null;
	
	return orderCol_Type;
}

	/**
	 * Record model columns are table fields, then formulas, then special formulas; local-where
	 * fields and formulas are added only to the filter model.
	 */
	private void initDataBuffer() {

	this.createGroupModel();

	int[] columnMap = null;
	HashVector localWhereFrmls = null;
	Vector localWhereDbflds = null;
	int[] localWhereBackIndex = null;
	int[] backIndex = null;
	
	if(engine != null){
		if(engine.haveLocalWhere()){
			localWhereFrmls = engine.getFormulasInLocalWhere();
			localWhereDbflds = engine.getDbFldsInLocalWhere();
			localWhereBackIndex = engine.getDbFldsInLocalWhereBackIndex();
		}		
		backIndex = engine.getDbFldsBackIndex();
		// columnMap copies backIndex from index 1 on; slot 0 stays 0.
		columnMap = new int[backIndex.length];
		for(int i = 1; i< backIndex.length; i++)
		columnMap[i] = backIndex[i]; 		
	}
	
	Vector columnsAndTypes = new Vector();
	// add all fields.
	this.addTabFieldColumns(columnsAndTypes, tabFldsBuff);
	
		// add formula fields
	this.addFormulaColumns(columnsAndTypes);
	int size = columnsAndTypes.size();
	Vector copy = (Vector)columnsAndTypes.clone();

	Vector descs = new Vector(5);
	Vector formulas = new Vector(5);
	
	if(localWhereDbflds != null){
			int len = localWhereDbflds.size();
		for (int i = 0; i< len; i++)
			descs.addElement(this.getSQLType((String)localWhereDbflds.elementAt(i)));
		
		// Local-where database fields sit after all table, formula and special formula columns, so
		// their index is offset by that count. For example, with 5 columns before them, a back
		// index of 2 maps to column 7.
		// Entries of -1 keep the mapping from backIndex.
		for(int i = 1; i<localWhereBackIndex.length; i++){
			if(localWhereBackIndex[i] != -1){
				columnMap[i] = localWhereBackIndex[i] + size + specFormulas.size();
			}
		}
	}
	if(localWhereFrmls != null ){
		Enumeration locals = localWhereFrmls.keys();
		while(locals.hasMoreElements()){
			JetRptFormula table = (JetRptFormula)localWhereFrmls.get((String)locals.nextElement());
			descs.addElement(table.getColDesc());
			formulas.addElement(table);
		}
	}

	
	size = copy.size();
	
	int len = specFormulas.size();
	// For example, 4 table fields, 2 formulas and 1 special formula give 7 descriptors, with the
	// special formula at index 6.
	DbColDesc[] dbDescs = new DbColDesc[size + len];
	for (int i = 0; i< size; i++){
		dbDescs[i] = (DbColDesc)copy.elementAt(i);
	}
	
	if (len != 0) {
		for (int i = 0; i < len; i++) {
			 dbDescs[size + i] = ((SpecFormula)specFormulas.elementAt(i)).getColDesc();
		}
	}

	
	formulaQueue = null;
	// If getting the formula queue fails, the failure is ignored and the data buffer gets a null
	// queue.
	try{
	formulaQueue = engine.getFormulaContainer().getFormulaQueue();
	}catch (Exception e){
	}
	
	// the filter model also carries the local where columns
	int fSize = descs.size();
	// The filter model holds the record model's descriptors followed by local-where fields, then
	// local-where formulas, the same layout that the columnMap offsets assume.
	if(fSize != 0 ){
			DbColDesc[] cDescs = new DbColDesc[dbDescs.length+fSize]; 
			System.arraycopy(dbDescs,0, cDescs, 0, dbDescs.length);
			for(int i = dbDescs.length; i<cDescs.length; i++){
				cDescs[i] = (DbColDesc)descs.elementAt(i-dbDescs.length);
			}
			
			fwModel = new JDbRecordModel(cDescs,this.groupable);
			fwModel.setColumnMap(columnMap);
	}
	
	recordModel = new JDbRecordModel(dbDescs,this.groupable);
	recordModel.setColumnMap(columnMap);
	// Both record models share the leaf list built in createGroupModel, and the data buffer links
	// the group models, record model, formula queue and Java formula.
	dataBuffer = new DataBuffer(this.reportModel, this.recordModel, formulaQueue, javaFormula);
	dataBuffer.setMaxRecords(reportPanel.maxRecords.get());
	dataBuffer.setErrotListeners(this.listeners);
	if (len != 0) {
			 dataBuffer.setSpecFormulas(specFormulas);
	}
	// Formula and local-where conditions are set only when an SQL engine exists.
	if(engine != null){
		dataBuffer.setFormulaWhere(engine.getFormulaWhere());
		dataBuffer.setLocalWheres(engine.getLocalLinks());
	}
}
	
}
