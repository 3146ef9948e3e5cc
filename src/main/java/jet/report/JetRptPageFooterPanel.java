/*
 * Page footer section with type code 517. The default constructor drops OnNewPage, CanCrossPage
 * and FillWholePage from the Others property group. The int constructor only sets the given type
 * code.
 */
package jet.report;

import jet.JResource;

public class JetRptPageFooterPanel extends JetRptFooterPanel {
    public JetRptPageFooterPanel() {
        objectType = 517;
        removePropertyFromGroup("Others", "OnNewPage");
        removePropertyFromGroup("Others", "CanCrossPage");
        removePropertyFromGroup("Others", "FillWholePage");

    }

    public JetRptPageFooterPanel(int t) {
        objectType = t;
    }

    public String getInstancePrefix() {
        return "PageFooterPanel";
    }

    public String getPrefix() {
        return JResource.getLabel("PageFooterPanel");
    }


}
