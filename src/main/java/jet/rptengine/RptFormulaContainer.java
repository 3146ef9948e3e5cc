package jet.rptengine;

import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.Aggregation;
import jet.formula.FormulaContainer;
import jet.formula.FormulaInfo;
import jet.formula.FormulaQueue;
import jet.formula.FormulatoJava;
import jet.formula.JetRptFormula;
import jet.formula.JetRptParameter;
import jet.formula.JetRptSummary;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.universe.JetUDBField;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.util.HashVector;

/**
 * Holds the formulas of a query, orders them by their dependencies
 * and builds the formula running queue.
 */ 
public class RptFormulaContainer implements FormulaContainer {
	private JetUUniverse universe;
	
	private String queryName;
	
	private HashVector formulas = null;

	// mostly same as real formulas but to meet the need of checkDAG, here we use a new hashtable
	// and its all belong to section where in.	
	private HashVector	whereFormulas	= null; 

	// a hashtable of parameter
	private Hashtable 	parameters 	= null;
	
	// table of the global variables
	private VarsTable	gVarTable	= new VarsTable();
	
	// Add for DAG
	private Hashtable formulaToSection = null;
	// Reorganized by the Formulas System to go with the DAG
	private Vector groupOrder;
	
	// names of the formulas marked with where
	private Vector 	whereNames;
	FormulaQueue formulaQueue = new FormulaQueue();
	
	public void setGVarTable(VarsTable gVarTable) {
		this.gVarTable = gVarTable;
	}
	
	/**
	 *  Select and extract the leaves of the DAG( v without index out edge).
	 */
	private Vector		extractLeaves( HashVector formulas ){
		Vector v = new Vector();
		int size = formulas.size();
		for( int i = 0 ; i < size ; ++i ){
			if( isReady(i, formulas ))	v.addElement( formulas.elementAt(i));
		}
		int size1 = v.size();
		// Removal waits until every leaf is picked. This keeps the indexes still being read from
		// shifting, and a formula freed in this round is taken only in the next one.
		for( int i = 0 ; i < size1 ; ++i ){
			formulas.removeElement( v.elementAt(i));
		}
		return v;
	}
	
	/**
	 *  This method check the DAG (Directed Acyclic Graph) of the formulas.
	 *
	 *	@return org : The ordered formulas Vector; null if a circle is encountered.
	 */
	public	HashVector	checkDAG( Frame owner, Hashtable formulaToSection, Vector groupOrder, Hashtable parameters ){
		// These must be set before the loop, because isReady assigns section info while the leaves
		// are extracted.
		this.formulaToSection = formulaToSection;
		this.groupOrder		  = groupOrder;
		this.parameters		  = parameters;
		
		Vector org 	= new Vector();
		// main loop
		while( formulas.size() != 0 ){
			Vector tmp = extractLeaves( formulas );
			// add to the output Vector
			int size = tmp.size();
			for( int i = 0 ; i < size ; ++i ){
				org.addElement( tmp.elementAt(i));
			}
			
			// An empty round while formulas remain means each remaining formula references another
			// remaining one, so the references form a circle. Returning here skips flag
			// propagation and queue building.
			if( tmp.size() == 0 ){
				if( formulas.size() != 0 ){
					return null;
				}
				break;
			}
		}
		
		// move orgs to formulas
		int size = org.size();
		for( int i = 0 ; i < size ; ++i ){
			formulas.addElement( org.elementAt(i));
		}
		// propogate some attributes 
		propagateFlags();
		// Build the running queue
		buildQueues();
		return formulas;
	}

	/**
	 * Constructor. The universe and the query name are given at creation time.
	 */
	public RptFormulaContainer(JetUUniverse universe, String queryName) {
		this.universe = universe;
		this.queryName = queryName;
		this.formulas = new HashVector();
	}

	/**
	 * Get the Formula from the internal Data Struct; if it is not there, it is created
	 * from the universe.
	 * @return the formula, or null if no formula of that name exists
	*/
	public JetRptFormula getFormula(String fmlName) {
		// On a miss, the formula is built from the universe together with the formulas it
		// references.
		JetRptFormula formula = null;
		formula = (JetRptFormula) formulas.get(fmlName);
		if (formula == null) {
			JetUResourceEntity bo = universe.getResourceByName(queryName,fmlName);
			if (bo != null && bo instanceof JetUFormulaInterface) {
				JetUFormulaInterface frmli = (JetUFormulaInterface) bo;
				//Create the formula instance whose srcuce is the database.
				formula = putFormula(fmlName,frmli);
				return formula;
			}
			return null;
		} else {
			return formula;
		}
	}

	/**
	 * Recursively put the JetRptFormula instance to the formula container.
	 * @param	key the name of the formula instance
	 * @param	value the formula instance
	 */
	public void putFormula(String key, JetRptFormula value) {
		// The key argument is not used; the formula's own name becomes the key.
		key = value.name.get();
		// Stopping on a name already present also ends the recursion when formulas reference each
		// other in a circle.
		if (!formulas.containsKey(key)) {
			formulas.put(key, value);
		} else
			return;
		
		// Now we have to process the referenced formulas
		JetUResourceEntity entity = universe.getResourceByName(queryName, key);
		if (entity != null && entity instanceof JetUFormulaInterface) {
			Vector v = ((JetUFormulaInterface) entity).getRefFormuFld();
			int v_size = v.size();
			for (int i = 0; i < v_size; ++i) {
				String s = (String)v.elementAt(i);
				JetUResourceEntity bo = universe.getResourceByName(queryName,s);
				if (bo != null && bo instanceof JetUFormulaInterface) {
					JetUFormulaInterface frmli = (JetUFormulaInterface) bo;
					// RECURSIVE.
					putFormula(s,frmli);
				}
			}
		}
	}

	/**
	 * Recursively put the JetUFormulaInterface instance to the formula container.
	 * @param	key the name of the formula instance that key sentisive
	 * @param	value the formula instance
	 */
	public JetRptFormula putFormula(String key, JetUFormulaInterface frmli) {
		//Valuate the key.
		key = key.toUpperCase();
		// Keys are stored upper-cased.
		JetRptFormula formula = (JetRptFormula)formulas.get(key);
		if (formula == null)
		{
			// Create the instance whose srcuce is the database.
			
			// Here we have to distribute if it is summary
			if( frmli instanceof JetUSummary ){
				JetUSummary  tmpSummary = (JetUSummary) frmli;
				formula = new JetRptSummary();
				formula.setDataSource(this);	
				
				formula.setName(key);
				
				((JetRptSummary)formula).setExpression(tmpSummary.getFunction(),tmpSummary.getFieldName(),tmpSummary.getGroupByFld());
			}else{
				formula = new JetRptFormula(key, frmli.getExpression(), this);
			}
			
			formula.formulainfo = (FormulaInfo) frmli.getFormulaInfo().clone();
			formula.getColDesc();
			
			// Going through the other putFormula also pulls in the formulas this one references.
			putFormula(key,formula);
		}
		return formula;
	}

	/**
	* Add support for where
	*/
	public void setFormulaWhere(String key, JetUFormulaInterface frmli ){
		// putFormula always fills the formulas field, so that field is swapped for the where set
		// during the call and restored afterwards. Where formulas never enter the main set.
		HashVector formulas_bak = formulas;
		if( whereFormulas	== null ){
			formulas = new HashVector();
			whereNames = new Vector();
		}
		else formulas = whereFormulas;
		// Upper-cased to match the keys putFormula stores.
		whereNames.addElement( key.toUpperCase() );
		putFormula(key, frmli );
		whereFormulas = formulas;
		formulas = formulas_bak;
	}
	
	/**
	 * Depth first: the referenced where formulas are queued before the formula that uses them.
	 */
	private void queueWithDependencies(String name ){
		if( name == null )	return;
		JetRptFormula frml = (JetRptFormula) whereFormulas.get( name );
		Vector rfmls = frml.getRefFormuFld();
		int rfmlsize = rfmls.size();
		if( rfmlsize == 0 ){ 
			formulaQueue.addFWhere( frml );
			return;
		}
		for( int i = 0 ; i < rfmlsize ; ++ i ){
			queueWithDependencies( (String) rfmls.elementAt(i));
		}
		// it is added here that endsure it is added after its dependencies.
		formulaQueue.addFWhere( frml );
	}
	
	/**
	 * Compute the pass of formula
	 */
	private int computePass( JetRptFormula frml){
		// The pass is the highest pass of the referenced formulas, or one more than the pass of an
		// aggregation if that is higher. An aggregation on a plain field has pass 0, and one on a
		// formula takes that formula's pass. So a sum over a pass-1 formula gives pass 2. With no
		// references and no aggregations the result stays -1.
		int lastGroupOrder = groupOrder.size();
		int current_pass = -1;
		JetRptFormula frml1 = null;
		// first compute the formula's refFormula 
		Vector tmp = frml.getRefFormuFld();
		int tmpsize = tmp.size();
		for( int i = 0 ; i < tmpsize ; ++ i ){
			// Referenced formulas come earlier in the order from checkDAG, so buildQueues handles
			// them before this one.
			frml1 = (JetRptFormula) formulas.get( (String) tmp.elementAt(i) );
			current_pass = ( frml1.pass < current_pass )? current_pass : frml1.pass;
		}
		// on aggregations
		tmp = frml.formulainfo.refAggregation;
		tmpsize = tmp.size();
		String groupname = null;
		JetRptParameter param = null;
		for( int i = 0; i < tmpsize ; ++ i ){
			Aggregation agg = (Aggregation)	tmp.elementAt(i);
			// if it on formula then inherit formula's pass
			if(	agg.getAggDesc().onFml ){
				frml1 = (JetRptFormula)formulas.get(agg.getAggDesc().fieldname);
				agg.getAggDesc().pass = frml1.pass;
			}
			else agg.getAggDesc().pass = 0;
			// compute the pass 
			current_pass = ( 1+agg.getAggDesc().pass < current_pass )? current_pass : (1+agg.getAggDesc().pass);
			// group order 
			groupname = agg.getAggDesc().groupname;
			// A group name that names a parameter is replaced by the parameter's value in upper
			// case. indexOf gives -1 for a group not in groupOrder.
			param = (JetRptParameter) parameters.get( groupname );
			if( param != null ){
				groupname = param.getValue().toString().toUpperCase();
			}
			formulaQueue.addSumFunction(agg, agg.getAggDesc().pass, groupOrder.indexOf( groupname), lastGroupOrder );
		}
		return current_pass;
	}
	
	/**
	 *	Build the running queue.
	 */
	private void buildQueues(){
		int size1 = (whereNames==null)? 0: whereNames.size();
		for( int i = 0 ; i < size1 ; ++i ){
			// queue the where formulas after their dependencies
			queueWithDependencies( (String) whereNames.elementAt(i) );
		}
		
		JetRptFormula frml = null;
		int size = formulas.size();
		// the last group order
		int	lastGroupOrder = groupOrder.size();
		int current_pass;
		for( int i = 0 ; i < size ; ++i ){
			frml = (JetRptFormula) formulas.get( formulas.elementAt(i));
			// computePass is called for every formula because it also queues the formula's
			// aggregations.
			current_pass = computePass( frml );		
			// Only the first matching check queues the formula, so a summary that uses system
			// variables or next/prev goes to the section queue.
			if( frml.formulainfo.formulatype.getAttr() ==(byte)9 )
				formulaQueue.addConstFmlQueue(frml);
			else if( frml.useSysVars() || frml.isNextPrev() )
				formulaQueue.putSectionQueue( frml, formulaToSection );
			else if( frml.isSumFormula() ){
				// find the group, to for the sum function correctly
				int gb_order = -1;
				// if group by
				Vector gbs = frml.formulainfo.GroupbyNames;
				int gb_size = gbs.size();
				int lastOrder = -1;
				String name = null;
				JetRptParameter param = null;
				int order = -1;
				// find LAST group
				for( -- gb_size; gb_size >= 0 ; -- gb_size ){
					name = (String)gbs.elementAt(gb_size);
					param = (JetRptParameter) parameters.get( name );	
					if( param != null ){
						name = param.getValue().toString().toUpperCase();	
					}
					order = groupOrder.indexOf( name );
					gb_order = (order < gb_order )? gb_order : order;
				}
				
				// The formula's own section group also counts toward the highest index.
				if( frml.expectGroup != null ){
					order = groupOrder.indexOf( frml.expectGroup );
					gb_order = (order < gb_order )? gb_order : order;
				}
				
				// add here the formulas on summary
				if( frml.isGlobal() ){
					// 2: head section, 3: footer section, 1: detail section
					if( frml.GUIinfo == JetRptFormula.BEFORGROUP )
						formulaQueue.addGlobalHSumQueue( frml, gb_order , lastGroupOrder );
					else if( frml.GUIinfo == JetRptFormula.AFTERGROUP )
						formulaQueue.addGlobalFSumQueue( frml, gb_order , lastGroupOrder );
					else if( frml.GUIinfo == JetRptFormula.DETAIL )
						formulaQueue.addByRecordFormula(frml, (current_pass < 1)?1:current_pass );
				}else 
					formulaQueue.addSumFormula( frml, (current_pass < 1)?1:current_pass , gb_order, lastGroupOrder );
			}
			else if( frml.formulainfo.isGroupby )	{
				// Group-by formulas run in pass 1 at least.
				formulaQueue.addByRecordFormula(frml, (current_pass < 1)?1:current_pass);
			}
			else{
				// Plain formulas always run in pass 0, whatever computePass returned.
				formulaQueue.addByRecordFormula(frml, 0 );
			}
		}
	}
	
	public SymbolInfo getParameterType(String name) {
		JetUResourceEntity bo = universe.getResourceByName(queryName,name);
		if (bo != null && bo instanceof JetUParameter) {
			JetUParameter parameter = (JetUParameter) bo; 
			return parameter.getInfo();
		}
		return null;
	}
	
	public JetUResourceEntity getResourceByName(String name) {
		return universe.getResourceByName(queryName,name);
	}

	public Hashtable getRefDbFlds() throws CannotFindFrmlRefFld,FormulaHasGrammarError
	{
		Hashtable dbflds = null;
		dbflds = new Hashtable();

		// Names are upper-cased before lookup. A name that is not a database field of the query
		// throws CannotFindFrmlRefFld, and repeated names keep one entry.
		for (Enumeration e = formulas.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			JetRptFormula valuefml = (JetRptFormula) formulas.get(key);
			Vector v = valuefml.getRefDbFld();
			int v_size = v.size();
			for (int i = 0; i < v_size; ++i) {
				String s = ((String) v.elementAt(i));
				s = s.toUpperCase();
				JetUResourceEntity bo = universe.getResourceByName(queryName, s);
				if (bo != null && bo instanceof JetUDBField)
					dbflds.put(s, bo);
				else
					throw new CannotFindFrmlRefFld(valuefml.name.get(), s);
			}
		}
		return dbflds;
	}
	
	public Vector getNameOfRefDbFlds() throws CannotFindFrmlRefFld,FormulaHasGrammarError
	{
		Vector dbflds = null;
		dbflds = new Vector();

		// Same checks as getRefDbFlds, but the names are kept in first-seen order without repeats.
		for (Enumeration e = formulas.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			
			JetRptFormula valuefml = (JetRptFormula) formulas.get(key);
			Vector v = valuefml.getRefDbFld();
			int v_size = v.size();
			for (int i = 0; i < v_size; ++i) {
				String s = ((String) v.elementAt(i));
				s = s.toUpperCase();
				JetUResourceEntity bo = universe.getResourceByName(queryName, s);
				if (bo != null && (bo instanceof JetUDBField)) {
					if (!dbflds.contains(s))
						dbflds.addElement(s);
				}
				else
					throw new CannotFindFrmlRefFld(valuefml.name.get(), s);
			}
		}
		return dbflds;
	}
	
	/**
	 *  Selec the v if there is no out index Edge.
	 */
	private boolean isReady(int index, HashVector formulas ){
		JetRptFormula frml = (JetRptFormula) formulas.get((String)formulas.elementAt(index));
		// not in any group?
		if( frml.expectGroup == null &&  frml.GUIinfo == JetRptFormula.NOGUI ){
			// try to assign oritentment
			assignSectionInfo(frml);	
		}		
	
		// Ready means none of the formula's referenced formulas is still waiting in the set.
		Vector v = frml.getRefFormuFld();
		int size = v.size();
		for( int i = 0 ; i < size ; ++ i ){
			// if the referenced formula is in current formulas then it has indexes index edge.
			if( formulas.contains((String)v.elementAt(i)) )	return false;
		}
		return true;
	}

	public FormulaQueue getFormulaQueue(){
		return formulaQueue;
	}
	/**
	 * this implementation do check the parameter
	 */
	public boolean containsReal(String fml) {
		return (formulas.contains(fml));
	}
	
	/**
	 * remove a specicfied formula 
	 */
	public void removeFrml( String name ) {
		formulas.remove(name);
	}
	
	/**
	 *	parse the formulas
	 */
	public void parseFormulas(boolean all) throws FormulaRingException, ParseFormulaFailedException{
		if(formulas!=null){
			// A full parse also empties the global variable table and resets every parse status.
			if(all){
				gVarTable.clearUp();
				//
				// STEP 1:	clear paseed status
				for( Enumeration e = formulas.Elements(); e.hasMoreElements();){
					try {
						((JetRptFormula)e.nextElement()).setParseStatus(false);
					}
					catch (NoSuchElementException ex){}
				}
			}
			
			try{
				// STEP 2: parse
				
				// parse twice to converge
				Vector errors = new Vector();
				FormulatoJava fml_java = new FormulatoJava( "fmlwhere" , null );
				boolean go_parse = true;
				// A syntax error in the first pass only causes a second pass. Errors are collected
				// only in the second pass, and without errors the loop ends after one pass.
				for( int parse_count = 0 ;  parse_count < 2 ; ++ parse_count ){
					for( int i = 0 ; i < formulas.size()  ; ++ i ){
						// using getFormula ensure the one in wherecouse
						// will not influece another.
						try {
							JetRptFormula rptFormula = getFormula((String)formulas.elementAt(i));
							rptFormula.parseFormula(fml_java);
						}
						catch( FormulaSyntaxErrorException fe ){
							if( parse_count == 0 )		go_parse = false;
							else{ errors.addElement( fe ); }
						}
					}
					if( go_parse )	break;
				}
				if( errors.size() > 0 )
					throw new ParseFormulaFailedException(errors);
			}catch(ParseFormulaFailedException pfe){
				throw pfe;
			}catch(Exception e){ 
				if( JDebug.DEBUG ) JDebug.WARNING(e);
			}
		}
	}
	
	/**
	 * get Sql type.
	 * you may need to call parseFormula first.
	 */
	public DbColDesc getSQLType(String fmlName) {
		// The query name is not passed on here.
		return universe.getSQLType( fmlName );
	}

	private void propagateFlags()
	{
	// walk the ordered formulas backwards so the flags reach the referenced formulas
	for( int i = formulas.size() - 1 ; i > -1 ; -- i ){
		JetRptFormula frml = (JetRptFormula)formulas.get( formulas.elementAt(i));
		// a global formula in a head or footer section is a summary
		if( frml.formulainfo.isGlobal ){
			if( frml.GUIinfo == JetRptFormula.BEFORGROUP || 
				frml.GUIinfo == JetRptFormula.AFTERGROUP		){
				frml.formulainfo.formulatype.setSum(true);
			}
		}
		
		Vector v = frml.getRefFormuFld();
		int vsize = v.size();
		for( int j = 0 ; j < vsize ; ++ j ){
			JetRptFormula frml1 = (JetRptFormula)formulas.get( v.elementAt(j));
			// Section, GUIinfo and expectGroup move from the using formula to the referenced one.
			// Users come later in the order and are visited first, so these values reach along
			// chains of references.
			JetRptSection section1 = (JetRptSection) formulaToSection.get(frml1.getName());
			JetRptSection section2 = (JetRptSection)formulaToSection.get(frml.getName());
			if( section1 == null && section2 != null ) {
				formulaToSection.put(frml1.getName(), section2);
			}
			
			// These two flags move the other way, from the referenced formula to the formula using
			// it.
			if( frml1.useSysVars() && (!frml.useSysVars()) ){
				frml.formulainfo.setUseSysVar( true );
			}
			if( frml1.isNextPrev() && (!frml.isNextPrev()) ){
				frml.formulainfo.setNextPrev(true);
			}
			if( frml1.isGlobal() && frml1.GUIinfo == JetRptFormula.NOGUI && frml.GUIinfo != JetRptFormula.NOGUI ){
				frml1.GUIinfo = frml.GUIinfo;
				frml1.expectGroup = frml.expectGroup;
			}
		}
	}
	}
	
	public HashVector getFormulas(){
		return formulas;
	}

	/**
	 * get refrenced parameters
	 */
	public Hashtable getRefParameters() throws CannotFindFrmlRefFld{
		// This local table hides the parameters field. A referenced name that is not a parameter
		// of the query throws CannotFindFrmlRefFld.
		Hashtable parameters = new Hashtable();
		for( Enumeration e = formulas.keys(); e.hasMoreElements(); ){
			String fmlname = (String)e.nextElement();
			JetRptFormula valuefml = (JetRptFormula) formulas.get( fmlname );
			Vector v = valuefml.getRefParamFld();
			int v_size = v.size();
			for( int i = 0 ; i < v_size ; ++ i ){
				String param_name = ((String)v.elementAt(i)) ;
				// Upper case
				param_name = param_name.toUpperCase();
				JetUResourceEntity bo = universe.getResourceByName(queryName, param_name );
				if( bo != null && bo instanceof JetUParameter )
					parameters.put(param_name, bo );
				else throw new CannotFindFrmlRefFld( fmlname, param_name );
			}
		}		
		return parameters;
	}
	
	private void assignSectionInfo( JetRptFormula frml ){
		// Needs the section and parameter tables that checkDAG sets before extracting leaves.
		JetRptSection section = (JetRptSection)formulaToSection.get( frml.getName() );
		// Important: must not be null otherwise is must not be at where
		if( section != null ){
			// 2: head section, 3: footer section, 1: detail section
			if( (section instanceof JetRptGroupHeaderPanel) || (section instanceof JetRptReportHeaderPanel) ){
				frml.GUIinfo = JetRptFormula.BEFORGROUP;
			}
			else if( (section instanceof JetRptGroupFooterPanel) || (section instanceof JetRptReportFooterPanel) ){
				frml.GUIinfo = JetRptFormula.AFTERGROUP;
			}
			else if( section instanceof JetRptDetailPanel ){
				frml.GUIinfo = JetRptFormula.DETAIL;
			}  
			
			// find out the group 
			JetRptBreakContainer gp = (JetRptBreakContainer) section.getParent();
			if( gp instanceof JetRptGroupPanel ){
				if( gp instanceof JetRptReportPanel )	
					frml.expectGroup = "REPORT"; 
				else{ 
					frml.expectGroup =  ((JetRptGroupPanel)gp).groupBy.get(); 
					// A group-by that names a parameter is replaced by the parameter's value in
					// upper case.
					JetRptParameter param = (JetRptParameter)parameters.get( frml.expectGroup ); 
					if( param != null ) frml.expectGroup = param.getValue().toString().toUpperCase(); 
				}
			}
			else frml.expectGroup = "REPORT";
		}
	}

	public VarsTable getGVarTable()
	{
		return gVarTable;
	}

	public DbColDesc getDbSQLType(String fieldName) { 
		JetUResourceEntity ent = getResourceByName( fieldName );
		// A null or non-field resource gives null.
		if( ent instanceof JetUDBField ) return ent.getColDesc();
		else return null;
	}

}
