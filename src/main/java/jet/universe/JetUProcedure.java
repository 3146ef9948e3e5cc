/*
 * Models a stored procedure as a container whose children are JetUProcParameter and JetUProcField
 * objects, and answers the JetUQueriable questions for it. An instance built from a ProcInfo must
 * then have InitProcedure called. InitProcedure turns the metadata into child parameters and
 * fields, names them through getMappingName, and then drops the ProcInfo. getParameters, getFields
 * and the two lookup methods scan getChildren and select children by class. isFieldValidToQuery
 * and isFormulaValidToQuery call each other to decide whether a field, or everything a formula
 * depends on, can be queried from this procedure.
 */
package jet.universe;

import java.util.Vector;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;

import toolkit.db.ProcColumnInfo;
import toolkit.db.ProcInfo;
import toolkit.db.ProcParaInfo;

public class JetUProcedure extends JetUResourceContainer implements JetUQueriable {
	public JetString qualifier          = new JetString(this, "Qualifier");
	public JetString owner              = new JetString(this, "Owner");
	public JetString procedureName      = new JetString(this, "ProcedureName");
	public JetEnumeration transactionIsolation = new JetEnumeration(this, "TransactionIsolation");
	public JetEnumeration readOnly = new JetEnumeration(this, "ReadOnly"); //0:默认  1:true(只读) -1：false(读写)
	
	/**
	 * Set only by the ProcInfo constructor and cleared at the end of InitProcedure, so it is null
	 * on any other instance.
	 */
	ProcInfo proc = null;
	
	/**
	 * Unlike addParameter, this also runs InitAfterCreate on the field once it has joined the
	 * container.
	 */
	protected void addField(JetUProcField f)
	{
		add(f);
		f.InitAfterCreate();
	}

	/**
	 * Gets the schemaName.
	 * @return Returns a String
	 */
	public String getOwner() {
		return owner.get();
	}

	/**
	 * Sets the schemaName.
	 * @param strOwner The schemaName to set
	 */
	public void setOwner(String strOwner) {
		owner.set(strOwner);
	}
	
	/**
	 * Returns true at the first parameter that reports itself as IN; an empty parameter list gives
	 * false.
	 */
	public boolean hasINParameter()
	{
		Vector vParam = getParameters();
		
		int iSize = vParam.size();
		
		JetUProcParameter param = null;
		
		for (int i=0;i<iSize;i++)
		{
			param = (JetUProcParameter)vParam.elementAt(i);
			if (param.isINParameter())
			{
				return true;
			}
		}
		return false;
	}
	public int getTransactionIsolation() {
		return transactionIsolation.intValue();
	}

	/**
	 * Each constructor calls this, so both enumerations get their label-to-value pairs and start
	 * at their Default entries.
	 */
	protected void initialize()
	{
		transactionIsolation.add("Default", new Integer(TRANSACTION_DEFAULT));
		transactionIsolation.add("None", new Integer(TRANSACTION_NONE));
		transactionIsolation.add("Read uncommitted", new Integer(TRANSACTION_READ_UNCOMMITTED));
		transactionIsolation.add("Read committed", new Integer(TRANSACTION_READ_COMMITTED));
		transactionIsolation.add("Repeatable read", new Integer(TRANSACTION_REPEATABLE_READ));
		transactionIsolation.add("Serializable", new Integer(TRANSACTION_SERIALIZABLE));
		
		transactionIsolation.set(new Integer(TRANSACTION_DEFAULT));
		
		readOnly.add("Default",new Integer(READ_ONLY_DEFAULT));
		readOnly.add("Read Only",new Integer(READ_ONLY_TRUE));
		readOnly.add("Read Write",new Integer(READ_ONLY_FALSE));
		
		readOnly.set(new Integer(READ_ONLY_DEFAULT));
	}
	
	public void setTransactionIsolation(int transactionIsolationType) {
		this.transactionIsolation.set(new Integer(transactionIsolationType));
	}
	
	public JetUProcedure()
	{
		initialize();
	}

	public JetUProcedure(String strName, String strResDescription)
	{
		super(strName, strResDescription);
		initialize();
	}
	
	public JetUProcedure(String strName, String strResDescription, ProcInfo procedure)
	{
		super(strName, strResDescription);
		initialize();
		qualifier.set(procedure.getCatalog());
		owner.set(procedure.getSchema());
		procedureName.set(procedure.getName());
		proc = procedure;
	}

	public String getSQLString()
	{
		return null;
	}

	/**
	 * Keeps the name when the database accepts it. Otherwise it prefixes the procedure's resource
	 * name, so column ID in procedure GetOrders becomes GetOrders_ID. The message the check writes
	 * into the buffer is discarded.
	 */
	protected String getMappingName(String strName)
	{
		StringBuffer exception = new StringBuffer();
		if (getDatabase().IsMappingNameOK(strName,exception))
			return strName;
		return getResourceName() + "_" + strName;
	}

	public String getProcedureName()
	{
		return procedureName.get();
	}
	
 
	protected void addParameter(JetUProcParameter para)
	{
		add(para);
	}

	public String getQualifier() {
		return qualifier.get();
	}

	public void setQualifier(String strQualifier) {
		qualifier.set(strQualifier);
	}

	//设置procedureName
	public void setProcedureName(String strProcedureName) {
		procedureName.set(strProcedureName);
	}

	/**
	 * 根据名字筛选参数
	 */
	public JetUProcParameter getParameterByResourceName(String strParaName)
	{
		Vector vParams= new Vector();
		vParams=getChildren();
		int iCount=vParams.size();
		if (iCount<=0){
			return null;
		}
		JetObject e = null;

		for(int i=0;i<iCount;i++){
			e = (JetObject)vParams.elementAt(i);
			if (e instanceof JetUProcParameter && (((JetUProcParameter)e).getResourceName()).equalsIgnoreCase(strParaName)){
				return (JetUProcParameter)e;
			}
		}
		return null;
		
	}
	/**
	 * 取字段
	 */
	public Vector getFields()
	{
		Vector vFields= new Vector();
		Vector vChildren=getChildren();
		int iCount=vChildren.size();
		if (iCount<=0){
			return vFields;
		}
		JetObject e = null;

		for(int i=0;i<iCount;i++){
			e = (JetObject)vChildren.elementAt(i);
			if (e instanceof JetUProcField ){
				vFields.addElement(e);
			}
		}
		return vFields;
	}
	

	/**
	 * 根据名字筛选字段
	 */
	public JetUResourceEntity getFieldByResourceName(String strFieldName)
	{
		Vector vChildren=getChildren();
		int iCount=vChildren.size();
		if (iCount<=0){
			return null;
		}
		JetObject e = null;

		for(int i=0;i<iCount;i++){
			e = (JetObject)vChildren.elementAt(i);
			if (e instanceof JetUProcField && (((JetUProcField)e).getResourceName()).equalsIgnoreCase(strFieldName)){
				return (JetUProcField)e;
			}
		}
		return null;
		
	}


	/**
	 * Builds a detached copy with the same names and newly created parameter and field children.
	 * Transaction isolation and read-only settings are not copied, so the copy starts at the
	 * Default entries. For fields, length and radix are not copied either, and proc stays null.
	 */
	public JetUProcedure cloneEntity() {
		
		JetUProcedure entity = new JetUProcedure(getResourceName(), getDesc());
		entity.setQualifier(getQualifier());
		entity.setOwner(getOwner());
		entity.setProcedureName(getProcedureName());
		
		
		Vector vParameters= getParameters();
		int iParametersCount=vParameters.size();
		JetUProcParameter proc_parameter=null;
		JetUProcParameter tmp_parameter=null;
		
		for(int i=0; i<iParametersCount; i++){
			tmp_parameter=(JetUProcParameter)vParameters.elementAt(i);
			proc_parameter=new JetUProcParameter();
			proc_parameter.setResourceName(tmp_parameter.getResourceName());
			proc_parameter.setDesc(tmp_parameter.getDesc());
			proc_parameter.setIndex(tmp_parameter.getIndex());
			proc_parameter.set(tmp_parameter.getParameterName());
			proc_parameter.setType(tmp_parameter.getType());
			proc_parameter.setSQLType(tmp_parameter.getSQLType());
			proc_parameter.setSQLTypeName(tmp_parameter.getSQLTypeName());
			proc_parameter.setPrecision(tmp_parameter.getPrecision());
			proc_parameter.setLength(tmp_parameter.getLength());
			proc_parameter.setScale(tmp_parameter.getScale());
			proc_parameter.setRadix(tmp_parameter.getRadix());
			proc_parameter.setNullable(tmp_parameter.getNullable());
			proc_parameter.setValue(tmp_parameter.getValue());
			entity.addParameter(proc_parameter);
		}

		//Field
		Vector vFields=getFields();
		int iFieldsCount=vFields.size();
		JetUProcField proc_field=null;
		JetUProcField tmp_field=null;
		
		for(int i=0; i<iFieldsCount; i++){
			tmp_field=(JetUProcField)vFields.elementAt(i);
			proc_field=new JetUProcField();
			proc_field.setResourceName(tmp_field.getResourceName());
			proc_field.setDesc(tmp_field.getDesc());
			proc_field.setColIndex(tmp_field.getColIndex());
			proc_field.setFldName(tmp_field.getFldName());
			proc_field.setSqlType(tmp_field.getSqlType());
			proc_field.setPrecision(tmp_field.getPrecision());
			proc_field.setScale(tmp_field.getScale());
			proc_field.setNullable(tmp_field.getNullable());
			entity.addField(proc_field);
		}
		
		return entity;

	}
	
	public JetUConnection getConnection(){
		return (JetUConnection)getParent();
	}
	
	public Vector getParameters()
	{
		Vector vParameters= new Vector();
		Vector vChildren=getChildren();
		int iCount=vChildren.size();
		if (iCount<=0){
			return vParameters;
		}
		JetObject e = null;

		for(int i=0;i<iCount;i++){
			e = (JetObject)vChildren.elementAt(i);
			if (e instanceof JetUProcParameter ){
				vParameters.addElement(e);
			}
		}
		return vParameters;
	}
	
	//判断是否提供查询
	public boolean isFieldValidToQuery(JetUUniverse universe,String strFieldName) throws FormulaHasGrammarError,CannotFindFrmlRefFld,CannotFindEntity{
		JetUResourceEntity dstField = universe.getResourceByName(getResourceName(),strFieldName);
		if(dstField == null){
			throw new CannotFindEntity(strFieldName);
		}
		
		return isFieldValidToQuery(universe,dstField);
	}
	
	/**
	 * Parameters are always accepted and JetUField entries never are. A formula is judged by what
	 * it references, and a procedure field is accepted only when its parent is this very instance.
	 * Any other queriable field is rejected, while an entity matching none of these branches is
	 * accepted.
	 */
	public boolean isFieldValidToQuery(JetUUniverse universe,JetUResourceEntity dstField) throws FormulaHasGrammarError,CannotFindFrmlRefFld,CannotFindEntity{
		boolean ret_valid = true;
		
		if(dstField instanceof JetUParameter){
			ret_valid = true;
		}else if(dstField instanceof JetUField){
			ret_valid = false;
		}else if(dstField instanceof JetUFormula){
			ret_valid = this.isFormulaValidToQuery((JetUFormula)dstField,universe);
		}else if(dstField instanceof JetUQueriableField){
			if(dstField instanceof JetUProcField){
				ret_valid = (((JetUProcField)dstField).getProcedure() == this);
			}else{
				ret_valid =false;
			}
		}
		
		return ret_valid;
	}
	
	
	public int getReadOnly() {
		return readOnly.intValue();
	}
	
	public void setReadOnly(int readOnly) {
		this.readOnly.set(new Integer(readOnly));
	}
	
	
	/**
	 * Checks the referenced database fields, then the referenced formula fields, then the group-by
	 * names, and returns false at the first invalid one. A name that cannot be resolved is
	 * rethrown as CannotFindFrmlRefFld, carrying this formula's name and the missing name.
	 */
	public boolean isFormulaValidToQuery(JetUFormula pEntity,JetUUniverse pJU) throws FormulaHasGrammarError,CannotFindFrmlRefFld{
		Vector refFlds = pEntity.getRefDbFld();
		// Only the database-field list is checked for null; when it is null, that group is
		// skipped.
		if(refFlds != null){
			int count = refFlds.size();
			for(int i=0;i<count;i++){
				String strName = (String)refFlds.elementAt(i);
				try{
					if(!isFieldValidToQuery(pJU,strName)){
						return false;
					}
				}catch(CannotFindEntity e){
					throw new CannotFindFrmlRefFld(pEntity.getResourceName(),strName);
				}
			}
		}
		refFlds = pEntity.getRefFormuFld();
		int count = refFlds.size();
		for(int i=0;i<count;i++){
			String strName = (String)refFlds.elementAt(i);
			try{
				if(!isFieldValidToQuery(pJU,strName)){
					return false;
				}
			}catch(CannotFindEntity e){
				throw new CannotFindFrmlRefFld(pEntity.getResourceName(),strName);
			}
		}
		
		refFlds = pEntity.getGroupByVector();
		count = refFlds.size();
		for(int i=0;i<count;i++){
			String strName = (String)refFlds.elementAt(i);
			try{
				// The group-by name Report, in any letter case, is not looked up and counts as
				// valid.
				if(!strName.equalsIgnoreCase("Report")){
					if(!isFieldValidToQuery(pJU,strName)){
						return false;
					}
				}
			}catch(CannotFindEntity e){
				throw new CannotFindFrmlRefFld(pEntity.getResourceName(),strName);
			}
		}
		return true;
	}


	/**
	 * Must follow the ProcInfo constructor and can run only once, because it reads proc and sets
	 * it to null at the end. Parameters are added before fields, each group in the order the
	 * ProcInfo lists them.
	 */
	public void InitProcedure()
	{
		super.InitAfterCreate();
		Vector vParam=proc.getParameters();

		int iCount=vParam.size();

		for(int j=0;j<iCount;j++){
			ProcParaInfo pi=(ProcParaInfo)vParam.elementAt(j);
			String strName = getMappingName(pi.strName);
			addParameter(new JetUProcParameter(strName, "", pi));
		}

		Vector cols = proc.getColumns();
		int colCount = cols.size();

		for(int j=0;j<colCount;j++)
		{
			ProcColumnInfo ci = (ProcColumnInfo) cols.elementAt(j);
			String strName = getMappingName(ci.strName);
			addField(new JetUProcField(strName, "", ci));
		}
		proc = null;

	}	
}
