/*
 * Report footer section with type code 516, its instance prefix and its localized label.
 */
package jet.report;

import jet.JResource;

public class JetRptReportFooterPanel extends JetRptFooterPanel{
    public JetRptReportFooterPanel() {
        objectType = 516;
    }
    public String getInstancePrefix() {
        return "ReportFooterPanel";
    }

    public String getPrefix(){
        return JResource.getLabel("ReportFooterPanel");
    }

}
