/*
 * Unit number whose instances each start at one pixel converted by Unit.convertPixelToUnit, a
 * value computed once when the class loads.
 */
package jet.report;

import guitools.toolkit.Unit;

import jet.controls.JetObject;
import jet.controls.JetUnitNumber;

public class JetRptLineWidth extends JetUnitNumber {

    public static int ONE_POINT;

    private void initOnePoint() {
	setInt(JetRptLineWidth.ONE_POINT);
    }

    public JetRptLineWidth() {
	super();
	initOnePoint();
    }

    public JetRptLineWidth(JetObject modelParm, String nameParm) {
	super(modelParm, nameParm);
	initOnePoint();
    }

    static {
	ONE_POINT = Unit.convertPixelToUnit(1);
    }

} // JetRptLineWidth
