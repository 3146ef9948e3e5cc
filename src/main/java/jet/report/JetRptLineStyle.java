package jet.report;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;

/**
 * The pen style of a line: the PainterConstants line codes from SOLID_LINE to DOUBLE_LINE.
 */
public class JetRptLineStyle extends JetEnumeration {

    public JetRptLineStyle(JetObject parent, String name) {
        super(parent, name);
        add("Solid", new Integer(1));
        add("Dashed", new Integer(2));
        add("Dotted", new Integer(3));
        add("DashDot", new Integer(4));
        add("Double", new Integer(5));
    }
}
