/*
 * Footer section type that adds nothing to the base section behaviour.
 */
package jet.report;

public class JetRptFooterPanel extends JetRptSection {
    
    public JetRptFooterPanel() {
	
    }

} // JetRptFooterPanel
