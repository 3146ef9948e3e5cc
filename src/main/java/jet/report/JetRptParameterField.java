/*
 * Report field bound to a report parameter, with type code 261. Its Parameter property uses the
 * parameter-column editor with edit flag 2 and is listed in the Others group. It also carries a
 * DataSource property.
 */
package jet.report;

import jet.JResource;
import jet.controls.JetColumnName;
import jet.controls.JetProperty;

public class JetRptParameterField extends JetRptField {
    public JetColumnName param = new JetColumnName(this,"Parameter");
    public JetRptDataSourceProperty dataSource = new JetRptDataSourceProperty(this,"DataSource");

    public JetRptParameterField()
    {
        objectType = 261;
        addPropertyToGroup("Parameter","Others");
        param.setEditorType(JetProperty.PARAMCOL_EDITOR);
        param.setEditFlag(2);
    }

    public String getInstancePrefix() {
        return "ParameterField";
    }

    public String getPrefix(){
        return JResource.getLabel("ParameterField");
    }

}
