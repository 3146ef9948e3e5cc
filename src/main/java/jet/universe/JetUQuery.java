/*
 * Models one query of a catalog database: it wraps a RptPsqlQuery and shows its visible select
 * columns as a list of JetUQueryField objects whose parent is this query. InitQuery runs from
 * InitAfterCreate and setPsqlQuery. It first brings the JetUWhereFormula child in line with the
 * query's formula selection, then builds one field for each non-hidden select column through
 * addField. For storage, refresh copies the query into a JetRptPsqlQuery child, and InitAfterLoad
 * reads it back from that child; reset then resolves it and rebuilds the fields. The
 * isFieldValidToQuery and isFormulaValidToQuery pair decide, recursively, whether a formula refers
 * only to things this query supplies.
 */
package jet.universe;

import java.sql.Connection;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.exception.ParseFormulaFailedException;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.psql.JetRptPsqlQuery;
import jet.universe.psql.RptPsqlFormulaColumn;
import jet.universe.psql.RptPsqlQuery;

import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

public class JetUQuery extends JetUResourceContainer implements JetUQueriable {
    
    /**
     * Choices for the JDBC isolation level, filled in by initialize; getTransactionIsolation
     * returns the integer of the chosen entry.
     */
    public JetEnumeration transactionIsolation = new JetEnumeration(this, "TransactionIsolation");
    public JetEnumeration readOnly = new JetEnumeration(this, "ReadOnly");

    /**
     * Name lookup table used by getResourceByName and by each field's getMapTable; it is
     * transient, so it is not part of the stored object.
     */
    protected transient UMapTable mapTable=new UMapTable();
    
    /**
     * Source of the field list; null until a constructor, setPsqlQuery or InitAfterLoad sets it,
     * and most methods below dereference it without a check.
     */
    protected RptPsqlQuery psqlQuery = null;

    /**
     * Fields in select-column order, kept apart from the container's children, so fields are added
     * and removed here rather than through add and remove.
     */
    Vector queryFields = new Vector();

    /**
     * A field that already belongs to this query is returned unchanged, so a second call does not
     * add it twice. A field owned by another container is detached from that container first. An
     * index of -1 appends; any other index inserts before that position.
     */
    protected synchronized JetObject _addField(JetUQueryField f, int iIndex) {
        if (f == null)
            return f;
        JetContainable parent = f.getParent();
        if (parent != null) {
            if (parent == this)
                return f;
            else
            	parent.remove(f);
        }
        if (iIndex == -1)
            queryFields.addElement(f);
        else
            queryFields.insertElementAt(f, iIndex);
        f.setParent(this);
        objectModified();
        return f;
    }

    /**
     * Picks the field subclass from the column kind and names the field by the column's mapping
     * name, or by the default name when none is set.
     */
    public void addField(PsqlSelColumn col) {
        String name = col.getMappingName();
        if (name == null)
            name = getDefaultQueryFieldName(col);
        JetUQueryField f = null;
        if (col instanceof RptPsqlFormulaColumn) {
            f = new JetUFmlQueryField(name, "", col);
            // Formula columns take their SQL type, precision, scale and nullability from the
            // catalog formula with the same resource name, when that formula exists and has a
            // column description; otherwise the values the field constructor copied from the
            // column stay.
            JetUFormula fml = getDatabase().getFormulaByResourceName(col.getName());
            if (fml != null) { //try initializing type from corresponding formula
                DbColDesc colDesc = fml.getColDesc();
                if (colDesc != null) {
                    f.setSqlType(colDesc.getSqlType());
                    f.setPrecision(colDesc.getPrecision());
                    f.setScale(colDesc.getScale());
                    f.setNullable(colDesc.getNullable());
                }
            }
        } else if (col.isCompCol()) {
            f = new JetUCompColQueryField(name, "", col);
        } else {
            // Plain table columns also record the table's mapping name, correlation name, shown
            // name and owning connection.
            PsqlTable psqlTable = col.getPsqlTable();
            String table = psqlTable.getMappingName();
            String correlate = psqlTable.getNameCorr();
            String realTable = psqlTable.getShowName(true);
            JetUConnection db = (JetUConnection) psqlTable.getDataObj();
            f = new JetUFldQueryField(name, "", col, db, table, correlate, realTable);
        }
        addField(f);
    }

    public void addField(JetUQueryField f) {
    	// Appends the field first, so it has a parent when it finishes its own setup.
    	_addField(f, -1);
    	f.InitAfterCreate();
    }

    protected void initialize() {
    	// "Default" is the initial choice and matches none of the Connection isolation constants.
    	transactionIsolation.add("Default", new Integer(-333221));
    	transactionIsolation.add("None", new Integer(Connection.TRANSACTION_NONE));
    	transactionIsolation.add("Read uncommitted", new Integer(Connection.TRANSACTION_READ_UNCOMMITTED));
    	transactionIsolation.add("Read committed", new Integer(Connection.TRANSACTION_READ_COMMITTED));
    	transactionIsolation.add("Repeatable read", new Integer(Connection.TRANSACTION_REPEATABLE_READ));
    	transactionIsolation.add("Serializable", new Integer(Connection.TRANSACTION_SERIALIZABLE));
    	transactionIsolation.set(new Integer(-333221));      
    	
    	// 0 means default, 1 read only and -1 read write; getReadOnly returns this number.
    	readOnly.add("Default", new Integer(0));
    	readOnly.add("Read Only", new Integer(1));
    	readOnly.add("Read Write", new Integer(-1));
    	readOnly.set(new Integer(0));
    }

    /**
     * The parent is expected to be a JetUDatabase; any other parent makes the cast throw.
     */
    public JetUDatabase getDatabase() {
        return (JetUDatabase) getParent();
    }

    public boolean isResolvedOK() {
        return psqlQuery.isResolved();
    }

    /**
     * Every field except formula fields, in list order; getFormulas returns the rest.
     */
    public Vector getDBFields() {
        Vector fields = new Vector();
        int size = queryFields.size();
        for (int i = 0; i < size; i++) {
            JetUQueryField qf = (JetUQueryField) queryFields.elementAt(i);
            if (!(qf instanceof JetUFmlQueryField))
                fields.addElement(qf);
        }
        return fields;
    }

    public RptPsqlQuery getPsqlQuery() {
        return psqlQuery;
    }

    /**
     * Replacing the query discards all current fields and rebuilds them, and the where formula,
     * from the new query. It then tells the universe that this query changed.
     */
    public void setPsqlQuery(RptPsqlQuery rpsql) {
        psqlQuery = rpsql;
        removeAllFields();
        InitQuery();
        objectModified();
        JetUUniverse.objectChanged(getUniverse(), this, 1002);
    }

    public JetObject add(JetObject o, int iIndex) {
        super.add(o, iIndex);
        return o;
    }

    public String getSQLString() {
        // The where clause string has to be prepared first so that the raw string includes it.
        psqlQuery.prepareWhereClauseString(false); // finish psql query before
													// getting string
        return psqlQuery.getRawQueryString(true);
    }

    public String getWhereFormulaName() {
        JetUWhereFormula uw = null;
        String ret = null;
        uw = getWhereFormula();
        if (uw != null)
            ret = uw.getResourceName();
        return ret;
    }

    /**
     * Rebuilds psqlQuery from the first stored JetRptPsqlQuery child and binds it to the
     * database's universe; no fields are built here.
     */
    public void InitAfterLoad() {
        Vector vC = getChildren();
        int size = vC.size();
        for (int i = 0; i < size; i++) {
            JetObject o = (JetObject) vC.elementAt(i);
            if (o instanceof JetRptPsqlQuery) {
                JetRptPsqlQuery jpsq = (JetRptPsqlQuery) o;
                psqlQuery = new RptPsqlQuery();
                psqlQuery.setUniverse(getDatabase().getUniverse());
                psqlQuery.getFromJetObject(jpsq);
                break;
            }
        }
        super.InitAfterLoad();
    }
    
   
    public JetUWhereFormula createWhereFormula(String text1, String text2) {
    	JetUWhereFormula fml = new JetUWhereFormula(text1, "", text2);
    	add(fml);
    	fml.InitAfterCreate();
        return fml;
    }

    /**
     * Replaces the first stored JetRptPsqlQuery child with a fresh copy of the current psqlQuery,
     * so the saved child matches the live query.
     */
    void syncPsqlQueryObject() {
        Vector vC = getChildren();
        int size = vC.size();
        for (int i = 0; i < size; i++) {
            JetObject obj = (JetObject) vC.elementAt(i);
            if (obj instanceof JetRptPsqlQuery) {
                remove(i);
                break;
            }
        }
        JetObject jo = psqlQuery.createJetObject();
        psqlQuery.putToJetObject(jo);
        add(jo);
    }

    /**
     * Before a save: stores the current psql query as the JetRptPsqlQuery child.
     */
    void refresh() {
        syncPsqlQueryObject();
    }

    /**
     * After a load: binds the query read from the catalog and builds its fields again.
     */
    void reset() {
        // When psqlQuery is null the query is left with no fields.
        removeAllFields();
        if (psqlQuery != null)
            resolveAndInitFields();
    }

    /**
     * Case-insensitive match on resource name; the first match wins, and null is returned when
     * nothing matches.
     */
    public JetUResourceEntity getFieldByResourceName(String resourceName) {
        JetUResourceEntity f = null;
        int size = queryFields.size();
        for (int i = 0; i < size; i++) {
            f = (JetUQueryField) queryFields.elementAt(i);
            if (f.getResourceName().equalsIgnoreCase(resourceName)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Finds a table-column field whose three-part name equals the argument, ignoring case; other
     * field kinds are skipped.
     */
    public JetUFldQueryField getQueryFieldBy3PartName(String fld_3_name) {
        JetUQueryField f = null;
        JetUFldQueryField ret = null;
        Vector v = getFields();
        int size = v.size();
        for (int i = 0; i < size; i++) {
            f = (JetUQueryField) v.elementAt(i);
            if (f instanceof JetUFldQueryField)
                if (fld_3_name.equalsIgnoreCase(((JetUFldQueryField) f)
                        .get3PartName()))
                    return (JetUFldQueryField) f;
        }
        return ret;
    }

    /**
     * Hidden select columns get no field; removeField hides a column, so a removed field stays out
     * when the fields are rebuilt.
     */
    protected void InitQueryFields() {
        Vector v = psqlQuery.getSelColsVector();
        int size = v.size();
        for (int i = 0; i < size; i++) {
            PsqlSelColumn col = (PsqlSelColumn) v.elementAt(i);
            if (col.isHide())
                continue;
            addField(col);
        }
    }

    public String check() {
        return psqlQuery.check();
    }

    /**
     * Drops the query and the map table; most methods here dereference them, so the object must
     * not be used after this call.
     */
    public void clearMem() {
        psqlQuery.setUniverse(null);
        psqlQuery.clearMem();
        psqlQuery = null;
        mapTable.clearMem();
        mapTable = null;
    }

  
    public int getReadOnly(){
    	return readOnly.intValue();
    }

    /**
     * A nonempty formula selection creates a where formula child named "~WhereFormula@" plus this
     * query's name, or updates the existing child's expression when it differs; for query "Q1" the
     * child is "~WhereFormula@Q1". An empty selection deletes the child. The database formulas are
     * reparsed only when something changed, and a parse failure is ignored, so the fields are
     * still built.
     */
    protected void InitQuery() {
        boolean isFlag = false;
        psqlQuery.prepareWhereClauseString(false);
        String formulaStr = psqlQuery.getFormulaSelectionString();
        if (!(formulaStr.equals(""))){
            //there is where formula in query
            JetUFormula uf = getWhereFormula();
            if (uf == null || !formulaStr.equals(uf.getExpression())) {
                if (uf == null)
                    createWhereFormula("~WhereFormula@" + getResourceName(), formulaStr);
                else
                    uf.setExpression(formulaStr);
                isFlag = true;
            }
        } else{
            //PsqlQuery doesn't have where clause. So if there is whereFormula child in Query object
            // I have to delete it
            JetUWhereFormula whFml=getWhereFormula();
            if(whFml!=null){
                deleteWhereFormula();
                isFlag = true;
            }
        }
        if (isFlag){
            try{
                getDatabase().parseFormulas(false);
            }
            catch(ParseFormulaFailedException ex){
            }
        }
        InitQueryFields();
    }
   
    public void setReadOnly(int readOnly2){
    	readOnly.set(new Integer(readOnly2));
    }

    /**
     * Both overloads match on the three-part name, ignoring case.
     */
    public JetUFldQueryField getSameFieldInQuery(JetUField f) {
        return getQueryFieldBy3PartName(f.get3PartName());
    }

    public JetUFldQueryField getSameFieldInQuery(JetUFldQueryField f) {
        return getQueryFieldBy3PartName(f.get3PartName());
    }

    /**
     * Hiding the column keeps the field from coming back when InitQueryFields runs again.
     */
    public JetUQueryField removeField(JetUQueryField f) {
    	f.col.setHide(true);
        _removeField(f);
        return f;
    }

    /**
     * Only detaches the field; unlike removeField, the column stays visible.
     */
    protected JetObject _removeField(JetUQueryField f) {
        objectModified();
        queryFields.removeElement(f);
        f.setParent(null);
        return f;
    }

    public boolean isFormulaValidToQuery(JetUFormula fml)
            throws FormulaHasGrammarError, CannotFindFrmlRefFld {
        return isFormulaValidToQuery(fml, getUniverse());
    }

    /**
     * Checks referenced database fields, then referenced formulas, then group-by names, and
     * returns false at the first one that is not valid for this query. The group-by name "Report"
     * is skipped. A name the universe cannot find is reported as CannotFindFrmlRefFld, carrying
     * the formula's name and the missing name.
     */
    public boolean isFormulaValidToQuery(JetUFormula fml, JetUUniverse uv)
            throws FormulaHasGrammarError, CannotFindFrmlRefFld {
        Vector formulas = null;
        Vector db3Names = null;
        db3Names = fml.getRefDbFld();
        if (db3Names != null) {
            int size = db3Names.size();
            for (int i = 0; i < size; i++) {
                String s = (String) db3Names.elementAt(i);
                try {
                    if (!isFieldValidToQuery(uv,s))
                        return false;
                } catch (CannotFindEntity er) {
                    throw new CannotFindFrmlRefFld(fml.getResourceName(), s);
                }
            }
        }
        formulas = fml.getRefFormuFld();
        int size = formulas.size();
        for (int i = 0; i < size; i++) {
            String s = (String) formulas.elementAt(i);
            try {
                if (!isFieldValidToQuery(uv,s))
                    return false;
            } catch (CannotFindEntity er) {
                throw new CannotFindFrmlRefFld(fml.getResourceName(), s);
            }
        }
        Vector grbyVector = fml.getGroupByVector();
        size = grbyVector.size();
        for (int i = 0; i < size; i++) {
            String s = (String) grbyVector.elementAt(i);
            try {
                if (s.equalsIgnoreCase("Report"))
                	continue;
                if (!isFieldValidToQuery(uv,s))
                    return false;
            } catch (CannotFindEntity er) {
                throw new CannotFindFrmlRefFld(fml.getResourceName(), s);
            }
        }
        return true;
    }

   
    

    /**
     * Returns the integer of the selected entry; the setter stores the given integer as the
     * selection.
     */
    public int getTransactionIsolation(){
    	return transactionIsolation.intValue();
    }
    
    public void setTransactionIsolation(int trIs){
    	transactionIsolation.set(new Integer(trIs));
    }
       
   
    public JetUQuery() {
        initialize();
    }

    public JetUQuery(String name, String desc) {
        super(name, desc);
        initialize();
    }

    /**
     * Keeps the psql query's mapping name equal to this query's name, as setResourceName does
     * afterwards.
     */
    public JetUQuery(String name, RptPsqlQuery psqlq) {
        super(name, "");
        initialize();
        psqlQuery = psqlq;
        psqlQuery.setMappingName(name);
    }

    /**
     * psqlQuery must already be set, because InitQuery dereferences it.
     */
    public void InitAfterCreate() {
        super.InitAfterCreate();
        InitQuery();
    }

    

    /**
     * Removes and returns the first where formula child, or returns null when there is none.
     */
    public JetUWhereFormula deleteWhereFormula() {
        Vector vC = getChildren();
        int size = vC.size();
        for (int i = 0; i < size; i++) {
            JetObject o = (JetObject) vC.elementAt(i);
            if (o instanceof JetUWhereFormula) {
                remove(i);
                return (JetUWhereFormula) o;
            }
        }
        return null;
    }   

    public JetUWhereFormula getWhereFormula() {
        Vector vC = getChildren();
        int size = vC.size();
        for (int i = 0; i < size; i++) {
            JetObject o = (JetObject) vC.elementAt(i);
            if (o instanceof JetUWhereFormula)
                return (JetUWhereFormula) o;
        }
        return null;
    }

    public void setResourceName(String name) {
        super.setResourceName(name);
        if (psqlQuery != null)
            psqlQuery.setMappingName(name);
    }

    public String getDefaultQueryFieldName(PsqlSelColumn col) {
        return getDefaultQueryFieldName(getDatabase(), col);
    }

    /**
     * The argument is upper-cased before the lookup.
     */
    public JetUResourceEntity getResourceByName(String name) {
        return mapTable.getResourceByName(name.toUpperCase());
    }

    /**
     * A null name gives null; otherwise the formula name of each formula field is compared,
     * ignoring case.
     */
    public JetUFmlQueryField getFmlFieldByFmlName(String fname) {
        if (fname == null)
            return null;
        Vector v = getFields();
        int size = v.size();
        for (int i = 0; i < size; i++) {
            JetUQueryField qf = (JetUQueryField) v.elementAt(i);
            if (qf instanceof JetUFmlQueryField) {
                if (fname.equalsIgnoreCase(((JetUFmlQueryField) qf).getFomulaName()))
                    return (JetUFmlQueryField) qf;
            }
        }
        return null;
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it changes this query's fields.
     */
    public Vector getFields() {
        return queryFields;
    }

    protected void removeAllFields() {
        // Loops over a copy, because _removeField removes entries from queryFields.
        Vector fields = (Vector) getFields().clone();
        int size = fields.size();
        for (int i = 0; i < size; i++)
            _removeField((JetUQueryField) fields.elementAt(i));
    }

    /**
     * Formula and computed columns use their own name. Table columns use the resource name of the
     * catalog node found by connection, table and column name, prefixed by the correlation name
     * and "_" when the table has one; for example, correlation "T2" with node "Customers_Name"
     * gives "T2_Customers_Name".
     */
    public static String getDefaultQueryFieldName(JetUDatabase db, PsqlSelColumn col) {
        JetUDBTreeNode node = null;
        String fieldName = "";
        if (col instanceof RptPsqlFormulaColumn)
            fieldName = col.getName();
        else if (col.isCompCol()) {
            fieldName = col.getName();
        } else {
            PsqlTable table = col.getPsqlTable();
            node = db.GetFieldByRealName(((JetUConnection)table.getDataObj()).getResourceName()
                    ,table.getName(), col.getName());
            if (table.getCorrelationName() != null)
                fieldName = table.getNameCorr() + "_" + node.getResourceName();
            else
                fieldName = node.getResourceName();
        }
        return fieldName;
    }

    public Vector getFormulas() {
        Vector v = getFields();
        Vector formulas = new Vector();
        int size = v.size();
        for (int i = 0; i < size; i++) {
            JetUQueryField qf = (JetUQueryField) v.elementAt(i);
            if (qf instanceof JetUFmlQueryField)
                formulas.addElement(qf);
        }
        return formulas;
    }

    /**
     * Resolves the name in the scope of this query; an unknown name raises CannotFindEntity.
     */
    public boolean isFieldValidToQuery(JetUUniverse uv, String name)
            throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
    	JetUResourceEntity e = uv.getResourceByName(getResourceName(),name);
        if (e == null)
        	throw new CannotFindEntity(name);
        return isFieldValidToQuery(uv, e);
    }
        
   
    /**
     * Parameters are always valid, and formulas are checked recursively. Table and computed query
     * fields are valid only when they belong to this query. A formula field of this query is
     * checked through the universe formula with the same resource name. Anything else, including
     * fields of other queries, is invalid.
     */
    public boolean isFieldValidToQuery(JetUUniverse uv, JetUResourceEntity objField)
            throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
        JetUResourceEntity objNew = null;
        boolean isok = false;
        if (objField instanceof JetUParameter)
            return true;
        if (objField instanceof JetUFormula) {
            isok = isFormulaValidToQuery((JetUFormula) objField, uv);
            return isok;
        }
        if (objField instanceof JetUQueryField) {
            if (objField instanceof JetUFldQueryField) {
                if (((JetUQueryField) objField).getQuery() == this)
                    return true;
                else
                    return false;
            }
            if (objField instanceof JetUCompColQueryField) {
                if (((JetUQueryField) objField).getQuery() == this)
                    return true;
                else
                    return false;
            }
            if (objField instanceof JetUFmlQueryField)
                if (((JetUFmlQueryField) objField).getQuery() == this) {
                    String fmlName = objField.getResourceName();
                    objNew = uv.getResourceByName(fmlName) ;
                    if(objNew ==null)
                    	throw new CannotFindEntity(fmlName) ;
                    isok = isFormulaValidToQuery((JetUFormula) objNew, uv);
                    return isok;
                }
        }
        return false;
    }

    /**
     * Fields are built only when resolution against the universe succeeded; otherwise the query is
     * left with no fields.
     */
    void resolveAndInitFields() {
        psqlQuery.resolveAll(getDatabase().getUniverse());
        if (psqlQuery.isResolved())
            InitQueryFields();
    }
    
    /**
     * True when getSameFieldInQuery finds a field with the same three-part name.
     */
    public boolean isThereSameFieldInQuery(JetUField f) {
        if (getSameFieldInQuery(f) == null)
            return false;
        else
            return true;
    }

    public boolean isThereSameFieldInQuery(JetUFldQueryField f) {
        if (getSameFieldInQuery(f) == null)
            return false;
        else
            return true;
    }

    public boolean isQueryFieldInQuery(JetUQueryField f) {
        return (getFields().contains(f));
    }

    /**
     * Matches formula fields whose formula name equals the formula's resource name, ignoring case.
     */
    public boolean isThereSameFieldInQuery(JetUFormula f) {
        Vector fields = getFields();
        int size = fields.size();
        JetUQueryField fld = null;
        for (int i = 0; i < size; i++) {
            fld = (JetUQueryField) fields.elementAt(i);
            if (fld instanceof JetUFmlQueryField)
                if (((JetUFmlQueryField) fld).getFomulaName().equalsIgnoreCase(
                        f.getResourceName()))
                    return true;
        }
        return false;
    }

    /**
     * Compares the formula names of both fields, ignoring case.
     */
    public boolean isThereSameFieldInQuery(JetUFmlQueryField f) {
        Vector fields = getFields();
        int size = fields.size();
        JetUQueryField fld = null;
        for (int i = 0; i < size; i++) {
            fld = (JetUQueryField) fields.elementAt(i);
            if (fld instanceof JetUFmlQueryField)
                if (((JetUFmlQueryField) fld).getFomulaName().equalsIgnoreCase(
                        f.getFomulaName()))
                    return true;
        }
        return false;
    }

    public UMapTable getMapTable() {
        return mapTable;
    }
}
