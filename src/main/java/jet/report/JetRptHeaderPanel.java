/*
 * Header section type that adds nothing to the base section behaviour.
 */
package jet.report;

public class JetRptHeaderPanel extends JetRptSection {
    
    public JetRptHeaderPanel() {
    }

} // JetRptHeaderPanel
