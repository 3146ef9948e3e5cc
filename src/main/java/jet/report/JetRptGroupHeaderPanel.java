/*
 * Header section of a group that copies its group's GroupBy value into its own Group property at
 * initialisation and also carries a GroupNumber property.
 */
package jet.report;

import jet.JResource;
import jet.controls.JetNumber;
import jet.controls.JetString;

public class JetRptGroupHeaderPanel extends JetRptHeaderPanel {
 
    public JetNumber groupNumber;
    private JetString group;

    public JetRptGroupHeaderPanel() {
        group       = new JetString(this, "Group");
        groupNumber = new JetNumber(this, "GroupNumber");
	objectType  = 515;
    }

    public void afterInit() {
        super.afterInit();
	// The parent must already be a JetRptGroupPanel when afterInit runs, because its groupBy value
	// is read here.
	JetRptGroupPanel parent = (JetRptGroupPanel)getParent();
	group.set(parent.groupBy.get());
    }

    public String getInstancePrefix() { 
        return "GroupHeaderPanel";
    }

    public String getPrefix() {
        return JResource.getLabel("GroupHeaderPanel");
    }

} // JetRptGroupHeaderPanel
