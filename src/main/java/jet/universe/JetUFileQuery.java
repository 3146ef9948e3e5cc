/*
 * Exposes the columns of a parsed SQL statement (a FileQuery) as JetUFileQueryField children, and
 * decides which universe resources may be used against it. InitAfterCreate builds the fields from
 * the statement's columns, and setFileQuery rebuilds them whenever it swaps the statement.
 * rebuildFileQueryObject stores the statement as a serialised JetFileQuery child, and
 * InitAfterLoad turns that child back into a FileQuery and removes it. Parameters always pass the
 * usage check, fields pass only when they belong to this query, and formulas pass only when
 * everything they refer to passes.
 */
package jet.universe;

import java.util.Vector;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.psql.FileQuery;
import jet.universe.psql.JetFileQuery;

import toolkit.db.StmtSelCol;

public class JetUFileQuery extends JetUResourceContainer implements JetUQueriable 
{
	public JetEnumeration transactionIsolation = new JetEnumeration( this, "TransactionIsolation");
	public JetEnumeration readOnly = new JetEnumeration( this, "ReadOnly");
	

	/**
	 * The field is added first, so its InitAfterCreate runs while it already has this query as
	 * parent.
	 */
	public void addField(JetUFileQueryField f)	{ 	add(f);        f.InitAfterCreate(); 	}
	
	public int getTransactionIsolation()  { return transactionIsolation.intValue();};
	protected void initialize()
	{
		// Default maps to -333221, which differs from every java.sql.Connection isolation constant
		// listed after it. It is also the starting value, so getTransactionIsolation returns
		// -333221 until a level is set.
		transactionIsolation.add("Default", new Integer(-333221));
		transactionIsolation.add("None", new Integer(java.sql.Connection.TRANSACTION_NONE));
		transactionIsolation.add("Read uncommitted", new Integer(java.sql.Connection.TRANSACTION_READ_UNCOMMITTED));
		transactionIsolation.add("Read committed", new Integer(java.sql.Connection.TRANSACTION_READ_COMMITTED));		
		transactionIsolation.add("Repeatable read", new Integer(java.sql.Connection.TRANSACTION_REPEATABLE_READ));		
		transactionIsolation.add("Serializable", new Integer(java.sql.Connection.TRANSACTION_SERIALIZABLE));
		transactionIsolation.set(new Integer(-333221));

		// Default is 0, Read Only is 1 and Read Write is -1; getReadOnly returns 0 until
		// setReadOnly is called.
		readOnly.add("Default", new Integer(0));
		readOnly.add("Read Only", new Integer(1));
		readOnly.add("Read Write", new Integer(-1));		
		readOnly.set(new Integer(0));
	}
	public void setTransactionIsolation(int iso) { transactionIsolation.set(new Integer(iso));	}

	public JetUFileQuery()	{   initialize();}

	/**
	 * Only stores the statement; InitAfterCreate builds the field children later.
	 */
	public JetUFileQuery(String name, String description, FileQuery fileq)	    {
		super(name, description);
		initialize();

		fileQuery = fileq;
	}


	public void InitAfterCreate(){
		super.InitAfterCreate();
        InitFileQuery();
	}

	/**
	 * Appends one field per selected column, in statement order, with 1-based column positions.
	 * Existing fields are not removed, so a caller replacing the statement clears them first, as
	 * setFileQuery does.
	 */
	public void InitFileQuery(){
		JetUDatabase database = getDatabase(); 

        Vector pf = fileQuery.getColumns(); 
        int n = pf.size();
        StringBuffer errMsg = new StringBuffer();
        String sqlname = getResourceName();
        for (int i = 0; i < n; i++) {
        	StmtSelCol col = (StmtSelCol)pf.elementAt(i);

            String tabname = col.getTableName();
            String fldname = col.getName();
            String strname = (tabname == null || tabname.equals("")) ? 
            				 fldname:
            				 tabname + "_" + fldname;
            
            // 名称不合法时, 改用查询名与字段名组合并追加序号
            String ext = "";
            int extcount = 1;
            // Example for query Q and column ID of table T: T_ID is tried first, then Q_ID, then
            // Q_ID1, Q_ID2 and so on, because ext is appended before it is advanced.
            while (!database.IsMappingNameOK(strname, errMsg)) {
            	strname = sqlname + "_" + fldname + ext;
            	ext = String.valueOf(extcount++);  
            }
            
            JetUFileQueryField f = new JetUFileQueryField(strname, "", col, i + 1);
        	addField(f);
        }
	}


	public String getSQLString(){	
		return fileQuery.getStatement();
	}

    public JetObject add(JetObject o, int index)    	{
		super.add(o, index);
		return o;
	}

	/**
	 * Only the field children are searched; after a save the JetFileQuery child is there too.
	 * Matching ignores case; returns null when none matches.
	 */
	public JetUFileQueryField getFieldByFieldName(String name) {
		Vector v = getFields();
		int n = v.size();

		for (int i = 0; i < n; i++) {
			JetUFileQueryField field = (JetUFileQueryField)v.elementAt(i);
			// Compares the column name from the statement, not the mapped resource name; a null
			// name matches nothing because equalsIgnoreCase(null) is false.
			if (field.getFldName().equalsIgnoreCase(name))
				return field;
		}
		return null;
	}

	/**
	 * Returns a new Vector holding only the field children, so callers may remove children while
	 * walking it, as removeAllFields does.
	 */
	public Vector getFields() {
		Vector list = new Vector();
		Vector v = getChildren();
		int n = v.size();

		for (int i = 0; i < n; i++) {
			JetObject jobj = (JetObject)v.elementAt(i);
			if (jobj instanceof JetUFileQueryField)
				list.addElement(jobj);
		}
		return list;
	}


	protected void removeAllFields()
	{
		Vector fdvec = getFields();
		for (int i=0, n=fdvec.size(); i<n; i++) {
			JetUFileQueryField fdObj = (JetUFileQueryField)fdvec.elementAt(i);
			remove(fdObj);
		}
	}

	public JetUFileQueryField removeField(JetUFileQueryField field)	{
		remove(field);
		return field;
	}

	/**
	 * Set by the three-argument constructor, by InitAfterLoad or by setFileQuery, and cleared by
	 * clearMem.
	 */
	FileQuery fileQuery = null;

	/**
	 * Only the first JetFileQuery child is converted. The loop stops right after removing it, so
	 * the shifted positions of later children never matter.
	 */
	public void InitAfterLoad(){
		Vector childs = getChildren();
		for (int i=0, downi=childs.size(); i<downi; i++){
			JetObject child = (JetObject)childs.elementAt(i);
			if (child instanceof JetFileQuery){
				JetFileQuery jetfq = (JetFileQuery)child;
				fileQuery = new FileQuery();
				fileQuery.getFromJetObject(jetfq);
				remove(child);
				break;
			}
		}

		super.InitAfterLoad();
	}

    public FileQuery getFileQuery() {return fileQuery;}

	/**
	 * Marks the object modified, swaps the statement, drops all old fields and derives new ones
	 * from the new columns, then reports the change to the universe with code 1002. Because the
	 * fields are created afresh, their names are derived again.
	 */
	public void setFileQuery(FileQuery fileQuery)
	{
		objectModified();

		this.fileQuery = fileQuery;
		removeAllFields();
		InitFileQuery();

		JetUUniverse.objectChanged(getUniverse(), this, 1002);
	}

	/**
	 * Replaces any JetFileQuery child with a fresh one holding the current statement, the reverse
	 * of InitAfterLoad; the loop walks a cloned copy of the children list.
	 */
	void rebuildFileQueryObject()
	{
		Vector pv = (Vector) getChildren().clone();
		int n = pv.size();
		for (int i = 0; i < n; i++) {
			JetObject jobj = (JetObject)pv.elementAt(i);
			if (jobj instanceof JetFileQuery)
				remove(i);
		}
		
		JetObject jresult = fileQuery.createJetObject();
		fileQuery.putToJetObject(jresult);
		add(jresult);
	} 

	/**
	 * Like getFieldByFieldName, this searches the field children and matches ignoring case.
	 */
	public JetUResourceEntity getFieldByResourceName(String name) {
		Vector v = getFields();
		int n = v.size();

		for (int i = 0; i < n; i++) {
			JetUFileQueryField field = (JetUFileQueryField)v.elementAt(i);
			if (field.getResourceName().equalsIgnoreCase(name))
				return field;
		}

		return null;
	}

    public JetUConnection getConnection() {return (JetUConnection) getParent();}
    
	/**
	 * The name is looked up within this query's resource name; an unknown name raises
	 * CannotFindEntity rather than returning false.
	 */
	public boolean isFieldValidToQuery(JetUUniverse uni, String strFieldResourceName) 
		throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
	{
		JetUResourceEntity f = uni.getResourceByName(getResourceName(), strFieldResourceName);
		if(f == null) {
			throw new CannotFindEntity(strFieldResourceName);
		}
		return isFieldValidToQuery(uni, f);
	}

	/**
	 * Any entity that is not a parameter, a formula or a JetUFileQueryField gives false, for
	 * example a JetUFldQueryField.
	 */
	public boolean isFieldValidToQuery(JetUUniverse uni, JetUResourceEntity f)   throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
	{
		boolean rc = false;

		if(f instanceof JetUParameter)
			rc = true;

		else if(f instanceof JetUFormula){
			rc = isFormulaValidToQuery((JetUFormula)f, uni);
		}
		else if((f instanceof JetUQueriableField) && (f instanceof JetUFileQueryField)){
			rc = ((JetUFileQueryField)f).getFileQuery() == this;
		}

		return rc;
	}

	public void clearMem() 	{
		fileQuery = null;
	}

	public int getReadOnly() {return readOnly.intValue();};
	public void setReadOnly(int ro) { readOnly.set(new Integer(ro));	}

    /**
     * Checks the referenced database fields, then the referenced formulas, then the group-by
     * names, and returns false at the first one that fails. A reference that cannot be found
     * becomes CannotFindFrmlRefFld, carrying this formula's name and the missing name.
     */
    public boolean isFormulaValidToQuery(JetUFormula jetfm, JetUUniverse uni) 
	throws FormulaHasGrammarError, CannotFindFrmlRefFld
	{
		Vector rfs = jetfm.getRefDbFld();
		int n = 0;

		if(rfs != null) {
			for ( int i=0, downi=rfs.size(); i<downi; i++){
				String frmlResourceName =  (String)rfs.elementAt(i);
				try {
					if(!isFieldValidToQuery(uni, frmlResourceName)) {
						return false;
					}
				} catch (CannotFindEntity ef){
					throw new CannotFindFrmlRefFld(jetfm.getResourceName(), frmlResourceName);
				}
			}
		}

		// 检查公式字段的查询继承性
		rfs = jetfm.getRefFormuFld();
		n = rfs.size();

		for ( int i = 0; i < n; i++) {
			
			String frmlResourceName = (String) rfs.elementAt(i);
			try {
				if(!isFieldValidToQuery(uni, frmlResourceName)) {
					return false;
				}
			} catch (CannotFindEntity ef) {
				throw new CannotFindFrmlRefFld(jetfm.getResourceName(), frmlResourceName);
			}

		}

		// 检查该公式的组字段
		Vector gvec = jetfm.getGroupByVector();
		for (int i=0, downi=gvec.size(); i<downi; i++)
		{
			String groupName =  (String)gvec.elementAt(i);
			try {
				// The name Report, in any case, is skipped: for group names [Report, Q_ID] only
				// Q_ID is checked.
				if(!groupName.equalsIgnoreCase("Report")) {
					if(!isFieldValidToQuery(uni, groupName)) {
						return false;
					}
				}
			} catch (CannotFindEntity ef) {
				throw new CannotFindFrmlRefFld(jetfm.getResourceName(), groupName);
			}
		}

		return true;
	}

}
