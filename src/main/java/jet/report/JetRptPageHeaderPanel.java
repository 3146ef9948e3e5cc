/*
 * Page header section with type code 514. The default constructor drops OnNewPage, CanCrossPage
 * and FillWholePage from the Others property group. The int constructor only sets the given type
 * code.
 */
package jet.report;

import jet.JResource;

public class JetRptPageHeaderPanel extends JetRptHeaderPanel {
    public JetRptPageHeaderPanel() {
        objectType = 514;
        removePropertyFromGroup("Others", "OnNewPage");
        removePropertyFromGroup("Others", "CanCrossPage");
        removePropertyFromGroup("Others", "FillWholePage");

    }

    public JetRptPageHeaderPanel(int t) {
        objectType = t;
    }

    public String getInstancePrefix() {
        return "PageHeaderPanel";
    }

    public String getPrefix() {
        return JResource.getLabel("PageHeaderPanel");
    }


}
