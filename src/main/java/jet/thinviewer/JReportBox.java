/*
 * Renders a rectangular box for one report result. setProperty reads the background, border,
 * line-style and shadow properties once and converts sizes from report units to pixels at the
 * result's resolution. paint then passes the stored values to Painter.drawBorder. setProperty must
 * run before the first paint, because paint only reads the fields that setProperty fills.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

/**
 * Rectangle container.
 */

public class JReportBox extends  TComponent implements JRObjectRender ,PainterConstants
{
	int pixelStartY = 0;
	Color borderColor;
	int borderWidth;
	int topLineStyle;
	int bottomLineStyle;
	int leftLineStyle;
	int rightLineStyle;
	boolean drawShadow;
	Color shadowColor;
	int shadowWidth;

	public void setProperty(PropertySetable box)
	{
		Color bg=(Color)box.getPropertyByName("Background").getObject();
		int resolution = ((JRObjectResult)box).getResolution();

		if(bg!=null)
			this.setBackground(bg);

		// The eraser flag records whether a background was given; paint passes the background
		// colour only when it is set and null otherwise.
		setEraser(bg!=null);

		borderColor=(Color)box.getPropertyByName("BorderColor").getObject();
		// Each cast below expects the named property to hold a value of that exact type; any other
		// type throws ClassCastException.
		borderWidth=((Integer)box.getPropertyByName("BorderWidth").getObject()).intValue();
		borderWidth = Unit.convertUnitToPixel(borderWidth,resolution);

		topLineStyle=((Integer)box.getPropertyByName("TopLine").getObject()).intValue();
		bottomLineStyle=((Integer)box.getPropertyByName("BottomLine").getObject()).intValue();
		leftLineStyle=((Integer)box.getPropertyByName("LeftLine").getObject()).intValue();
		rightLineStyle=((Integer)box.getPropertyByName("RightLine").getObject()).intValue();
		drawShadow= ((Boolean)box.getPropertyByName("Shadow").getObject()).booleanValue();
		shadowColor= (Color)box.getPropertyByName("ShadowColor").getObject();

		pixelStartY = Unit.convertUnitToPixel(((JRVisiableResult)box).getStartYPos(),resolution);
		// The shadow width is a fixed 3000 report units, converted like the other sizes, so its
		// pixel width grows with the resolution.
		shadowWidth = Unit.convertUnitToPixel(3000,resolution);
	}
	public void setProperty(PropertySetable box,Record record){}

	public void paint(Graphics g)
	{
		Painter.drawBorder(g,getSize(),hasEraser()?getBackground():null,
			borderColor,borderWidth,topLineStyle,bottomLineStyle,leftLineStyle,rightLineStyle,
			drawShadow,shadowColor,shadowWidth);
	}

}
