/*
 * A named formula expression kept under a JetUDatabase, together with the parse results held in
 * formulainfo. Compiling goes through a JetRptFormula: createRptFormula builds or reuses one from
 * the current name and expression, and HandleRptFormula copies its outcome into formulainfo and
 * parsed, then drops it. InitAfterCreate, renaming and setting the expression each notify the
 * database through FormulaModified. The reference lists, group-by names and type in formulainfo
 * then drive the query checks, the summary rule and the column description.
 */
package jet.universe;

import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.controls.JetString;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.DataTypeDef;
import jet.formula.FormulaInfo;
import jet.formula.JetRptFormula;
import jet.formula.SqlwNode;

public class JetUFormula extends JetUResourceEntity implements JetUFormulaInterface
{
	public JetString expr = new JetString(this, "Expression");
	protected JetRptFormula rptFormula = null;
	public FormulaInfo formulainfo = new FormulaInfo(this, "formulainfo");
	//表示公式编译是否通过.
	private boolean parsed = false;

	public Vector getRefFormuFld()	 { 	return formulainfo.refFormula;	 }
	public boolean isGroupBy()		 {	if (formulainfo.GroupbyNames.size() == 0) 	return false; 	else return true;	}
	public JetUDatabase getDatabase(){	return (JetUDatabase) getParent();	}

	public boolean isParsedOK() { return parsed; }
	public boolean isConstant(){return formulainfo.formulatype.getAttr() == 9;	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("Formula [ ");
		sb.append(getExpression());
		sb.append(" ]");
		return sb.toString();
	}

	public JetUFormula() {}
	public JetUFormula(String resourcename, String description, String expr)
	{
		super(resourcename, description);
		this.expr.set(expr);
	}

	public void InitAfterCreate(){
		super.InitAfterCreate();
		FormulaModified();
	}

	/**
	 * Returns the cached rptFormula when createRptFormula has left one. Otherwise it builds a new
	 * one on each call, attaches formulainfo, and does not store it.
	 */
	public JetRptFormula getRptFormula() {
		JetRptFormula jrf;
		if(rptFormula!=null) 
			return rptFormula;
		else 
			jrf  = new JetRptFormula();
		jrf.setDataSource(getDatabase());
		jrf.setName(getResourceName());
		jrf.setExpression(getExpression());
		jrf.setFormulaInfo(formulainfo);
		return jrf;
	}

	public JetRptFormula createJetRptFormula()	{
		JetRptFormula jrf = createRptFormula();
		jrf.setFormulaInfo(formulainfo);
		return jrf;
	}


	/**
	 * A non-null argument has its parts assigned one by one, so the vectors are shared with f
	 * rather than copied. A null argument resets everything to empty vectors, false, zero and
	 * null.
	 */
	public void setFormulaType(FormulaInfo f)    {
        if(f != null) {
			formulainfo.formulatype = f.formulatype;
			formulainfo.setState(f.getState());
			formulainfo.isGlobal = f.isGlobal;
			formulainfo.isGroupby = f.isGroupby;
			formulainfo.GroupbyNames = f.GroupbyNames;
			formulainfo.refFormula = f.refFormula;
			formulainfo.refDBfield = f.refDBfield;
			formulainfo.refParameter = f.refParameter;
			formulainfo.refAggregation = f.refAggregation;
			formulainfo.callee = f.callee;
			formulainfo.parseOK =f.parseOK ;
			formulainfo.root = f.root;
			formulainfo.aggdesc = f.aggdesc;
        } else{
			formulainfo.formulatype = null;
			formulainfo.setState((byte)0);
			formulainfo.isGlobal = false;
			formulainfo.isGroupby = false;
			formulainfo.GroupbyNames = new Vector();
			formulainfo.refFormula = new Vector();
			formulainfo.refDBfield = new Vector();
			formulainfo.refParameter = new Vector();
			formulainfo.refAggregation = new Vector();
			formulainfo.callee = 0;
			formulainfo.parseOK = false;
			formulainfo.root = null;
			formulainfo.aggdesc = null;
        }
    }
    public void setResourceName(String resourceName){
		super.setResourceName(resourceName);
		FormulaModified();
	}

	/**
	 * Restoring parsed from the stored parseOK makes isParsedOK and canSummary reflect the loaded
	 * state.
	 */
	public void InitAfterLoad(){
		super.InitAfterLoad();
		parsed = formulainfo.parseOK ;
	}

	public Vector getGroupByVector() {	return formulainfo.GroupbyNames;	}

	/**
	 * Reuses the cached compiler if one exists, but always refreshes its data source, name and
	 * expression so it reflects the current values.
	 */
	public JetRptFormula createRptFormula()	{
		if(rptFormula == null)
			rptFormula  = new JetRptFormula();
		rptFormula.setDataSource(getDatabase());
		rptFormula.setName(getResourceName());
		rptFormula.setExpression(getExpression());
		return rptFormula;
	}

	public boolean canSummary()	{	return isParsedOK() && !isConstant() && !formulainfo.isGlobal && !isGroupBy();	}
	public Vector getRefDbFld(){return formulainfo.refDBfield;}

	public Vector getRefParamFld(){return formulainfo.refParameter;}

	/**
	 * Returns null until the formula has parsed. Precision is 20, or 255 when the mapped SQL type
	 * is 1, and scale is 3. A formula data type of 3 marks the column as currency, and a sum type
	 * makes it groupable.
	 */
	public DbColDesc getColDesc()	{
		if(formulainfo != null && formulainfo.parseOK)
		{    
			int desttype = formulainfo.formulatype.getDataType();
			int sqlType = DataTypeDef.FmlToSql(desttype);

			int scaleWidth = 3;
			int nDefaultPrecision = 20;
			if(sqlType == 1 )
				nDefaultPrecision = 255;

			DbColDesc coldesc = 
	            new DbColDesc(getResourceName(), sqlType, nDefaultPrecision, scaleWidth, 2);
			if(desttype == 3)
				coldesc.setCurrency(true);

			coldesc.setGroupable(formulainfo.formulatype.IsSum());

			addCaseSensitiveInfo(coldesc);
			addEncodingPattern(coldesc);
	        return coldesc;
		}
		return null;
	}

    public String getExpression() {		return expr.get();	}
    public void setExpression(String expr)    {
		this.expr.set(expr);
		FormulaModified();
	}
    //是否使用了系统参数
    public boolean useSysVars(){
	    return formulainfo.isSysVar();
	}

	/**
	 * Relies on the parent being a JetUDatabase.
	 */
	public void FormulaModified()	{	getDatabase().FormulaModified();	}

    /**
     * Must follow createRptFormula, which sets rptFormula. A successful parse copies the
     * compiler's info and sets parsed, while a failed one resets formulainfo. Whether or not a
     * FormulaSyntaxErrorException is caught, rptFormula is then cleared, so the next
     * createRptFormula starts a new compiler.
     */
    public void HandleRptFormula()
    {
        try
        {
            if(rptFormula.isparsedOK())
            {
                parsed = true;
                setFormulaType(rptFormula.getFormulaInfo(null));
            }
            else{
                parsed = false;
                setFormulaType(null);
            }
        }
        catch(FormulaSyntaxErrorException fe)
        {
            UDebug.ShowException(fe);
        }
        rptFormula = null;
    }

	public String getDefinition() {
        StringBuffer buffer = new StringBuffer();
		buffer.append("expression: ").append(getExpression());
        return buffer.toString();
	}
    public FormulaInfo getFormulaInfo()     {        return formulainfo;    }
	/**
	 * Fails with the CAT_17 message when there is no parse tree, for example after
	 * setFormulaType(null).
	 */
	public SqlwNode getSqlWhere() throws Exception
	{
		if(this.formulainfo.root == null)
		{
			throw new Exception(JResource.getMessage("CAT_17"));
		}
		return formulainfo.root;
	}
	/**
	 * The argument is upper-cased before the search, so isGroupBy("q_id") is true only when the
	 * list holds Q_ID exactly.
	 */
	public boolean isGroupBy(String fldResourceName){
		return getGroupByVector().contains(fldResourceName.toUpperCase());
	}
}
