/*
 * Container for a text object that draws its border and shadow before painting its children. When
 * a text object is split over pages, only the piece that starts at Y 0 gets the top line, and only
 * the finished piece gets the bottom line. The left and right lines are drawn on every piece.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;

import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

public class JReportTextObject extends JReportContainer implements PainterConstants {
	Color borderColor;
	int borderWidth;
	int topLineStyle = 0;
	int bottomLineStyle = 0;
	int leftLineStyle;
	int rightLineStyle;
	boolean drawShadow;
	Color shadowColor;
	int shadowWidth;
	boolean atTop;
	boolean isFinish;

	public void setProperty(PropertySetable pp) {
		super.setProperty(pp);
		atTop = ((DSTextObj) pp).getStartYPos() == 0;
		isFinish = ((DSTextObj) pp).isFinish();
		borderColor = (Color) pp.getPropertyByName("BorderColor").getObject();
		borderWidth = ((Integer) pp.getPropertyByName("BorderWidth").getObject()).intValue();
		borderWidth = Unit.convertUnitToPixel(borderWidth, ((JRObjectResult) pp).getResolution());
		if (atTop) {
			topLineStyle = ((Integer) pp.getPropertyByName("TopLine").getObject()).intValue();
		}

		if (isFinish) {
			bottomLineStyle = ((Integer) pp.getPropertyByName("BottomLine").getObject()).intValue();
		}

		leftLineStyle = ((Integer) pp.getPropertyByName("LeftLine").getObject()).intValue();
		rightLineStyle = ((Integer) pp.getPropertyByName("RightLine").getObject()).intValue();
		drawShadow = ((Boolean) pp.getPropertyByName("Shadow").getObject()).booleanValue();
		shadowColor = (Color) pp.getPropertyByName("ShadowColor").getObject();
		// The shadow width is a fixed 3000 report units converted to pixels.
		shadowWidth = Unit.convertUnitToPixel(3000, ((JRObjectResult) pp).getResolution());
	}

	public void paint(Graphics g) {
		// The background is filled only when the eraser is on; two of the shadow flags also
		// require the finished piece. Children are painted after the border, so they draw over it.
		guitools.Painter.drawBorder(g, getSize(), hasEraser() ? getBackground() : null, borderColor, borderWidth, topLineStyle, bottomLineStyle, leftLineStyle, rightLineStyle,
		drawShadow && isFinish, drawShadow,
		drawShadow && isFinish, atTop, shadowColor, shadowWidth);
		super.paint(g);
	}

}
