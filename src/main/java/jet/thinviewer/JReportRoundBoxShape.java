/*
 * Draws a round-cornered box in two passes using the CornerFactor property. paintInterior fills it
 * with a border width of 0, and paintShape draws only the border at borderWidth. Containers call
 * interiors before shapes so outlines land on top.
 */
package jet.thinviewer;

import guitools.Painter;

import java.awt.Dimension;
import java.awt.Graphics;

import jet.util.PropertySetable;

public class JReportRoundBoxShape extends JReportGTBox {
	int cornerFactor;


	public void setProperty(PropertySetable pp) {
		super.setProperty(pp);
		cornerFactor = ((Integer) pp.getPropertyByName("CornerFactor").getObject()).intValue();
	}


	/**
	 * With no fill color the interior is left undrawn.
	 */
	public void paintInterior(Graphics g) {
		if (fillColor != null) {
			Dimension d = getSize();
			Painter.drawRoundBox(g, 0, 0, d.width, d.height, fillColor,
									borderColor, 0, borderStyle, cornerFactor);
		}
	}


	public void paintShape(Graphics g) {
		Dimension d = getSize();
		Painter.drawRoundBox(g, 0, 0, d.width, d.height, null,
								borderColor, borderWidth, borderStyle, cornerFactor);
	}
}
