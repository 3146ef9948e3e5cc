/*
 * Report header section with type code 513, its instance prefix and its localized label.
 */
package jet.report;

import jet.JResource;

public class JetRptReportHeaderPanel extends JetRptHeaderPanel {
    public JetRptReportHeaderPanel() {
        objectType = 513;
    }
    public String getInstancePrefix() {
        return "ReportHeaderPanel";
    }

    public String getPrefix(){
        return JResource.getLabel("ReportHeaderPanel");
    }

}
