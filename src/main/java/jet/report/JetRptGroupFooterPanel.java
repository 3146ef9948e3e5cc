/*
 * Footer section of a group that copies its group's GroupBy value into its own Group property at
 * initialisation and also carries a GroupNumber property.
 */
package jet.report;

import jet.JResource;
import jet.controls.JetNumber;
import jet.controls.JetString;

public class JetRptGroupFooterPanel extends JetRptFooterPanel {
 
    public JetNumber groupNumber;
    private JetString group;

    public JetRptGroupFooterPanel() {
	group       = new JetString(this, "Group");
        groupNumber = new JetNumber(this, "GroupNumber");
	objectType  = 518;
    }

    public void afterInit() {
        super.afterInit();
	// The parent must already be a JetRptGroupPanel when afterInit runs, because its groupBy value
	// is read here.
	JetRptGroupPanel parent = (JetRptGroupPanel)getParent();
	group.set(parent.groupBy.get());
    }

    public String getInstancePrefix() { 
        return "GroupFooterPanel";
    }

    public String getPrefix() {
        return JResource.getLabel("GroupFooterPanel");
    }

} // JetRptGroupFooterPanel
