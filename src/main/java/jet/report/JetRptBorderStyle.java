package jet.report;

import jet.controls.JetObject;

/**
 * The style of one side of a border: a line style, or None for no line.
 */
public class JetRptBorderStyle extends JetRptLineStyle {

    public JetRptBorderStyle(JetObject parent, String name) {
        super(parent, name);
        add("None", new Integer(0));
    }
}
