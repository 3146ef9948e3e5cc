/*
 * Summary formula whose expression text is rebuilt from three properties: the function name, the
 * field name and an optional group-by field. It is rebuilt each time one of them is set and again
 * after loading. createRptFormula hands the same three parts to a JetRptSummary kept in
 * rptFormula.
 */
package jet.universe;

import jet.controls.JetString;
import jet.formula.JetRptFormula;
import jet.formula.JetRptSummary;

/**
 * 从函数类型、字段名和分组字段重新生成计算公式的汇总对象。
 */
public class JetUSummary extends JetUFormula {
    // 函数名
    public JetString function = new JetString(this, "Function");
    // 字段名
    public JetString fldName = new JetString(this, "FieldName");

    // 分组字段
    public JetString groupbyFld = new JetString(this, "GroupByField");

    // 设置用户添加的字段的名字
    public void setFieldName(String fldName) {
        this.fldName.set(fldName);
        BuildExpression();
    }

    protected void BuildExpression() {
        // Example: Sum, Amount and Region give Sum(@"Amount","Region"); a null or empty group
        // gives Sum(@"Amount").
        String sExp = function.get() + "(@\"" + fldName.get() + "\"" + ((groupbyFld.get() == null || groupbyFld.get().equals("")) ? "" : ",\"" + groupbyFld.get() + "\"") + ")";
        this.setExpression(sExp);
    }

    public JetUSummary() {
    }

    /**
     * 在内存中创建一个JetUSummary对象，不保存到Universe里。<br>
     * 参数:<br>
     * name - String, 名字。<br>
     * description - String, 解释。<br>
     * functionName - String, 汇总的函数类型名。<br>
     * fieldName - String, 汇总的字段名。<br>
     * groupbyFld - String, 分组字段名。
     */
    public JetUSummary(String name, String description, String functionName, String fieldName, String groupbyFld) {
        // The formula starts with an empty expression, which BuildExpression replaces once all
        // three parts are set.
        super(name, description, "");
        this.function.set(functionName);
        this.fldName.set(fieldName);
        this.groupbyFld.set(groupbyFld);
        BuildExpression();
    }

    /**
     * 返回分组字段名
     * 
     * @return java.lang.String 分组字段名
     */
    public String getGroupByFld() {
        return groupbyFld.get();
    }

    /**
     * Sets the summary groupby field.
     * 
     * @param groupbyFld
     *            java.lang.String
     */
    public void setGroupByFld(String groupbyFld) {
        this.groupbyFld.set(groupbyFld);
        BuildExpression();
    }

    public void InitAfterLoad() {
        // The expression is regenerated from the loaded properties before the inherited load step
        // runs.
        BuildExpression();
        super.InitAfterLoad();
    }

    public void FormulaModified() {

    }

    public String getFieldName() {
        return fldName.get();
    }
    
    public JetRptFormula createRptFormula() {
        // Created once and reused; each call refreshes its data source, name and summary parts
        // from this object.
        if (rptFormula == null) {
            rptFormula = new JetRptSummary();
        }
        rptFormula.setDataSource(getDatabase());
        rptFormula.setName(getResourceName());
        ((JetRptSummary)rptFormula).setExpression(function.get(),fldName.get(), groupbyFld.get());
        return rptFormula;
    }

    /**
     * 返回汇总函数的种类名。
     */
    public String getFunction() {
        return function.get();
    }

    /**
     * 设置汇总函数的种类名。<br>
     * 参数:<br>
     * function - String, 汇总函数的名字。<br>
     */
    public void setFunction(String function) {
        this.function.set(function);
        BuildExpression();
    }

}
