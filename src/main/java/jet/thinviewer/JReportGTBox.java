package jet.thinviewer;

import guitools.Painter;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

/**
 * Box shape. The viewer sets its bounds from the sections it is attached to, fills its interior
 * before the sections' contents are painted and draws its border over them.
 */
public class JReportGTBox extends TComponent implements JRObjectRender
{
	Color borderColor;
	int borderWidth;
	int borderStyle;
	Color fillColor;

	public void setProperty(PropertySetable pp)
	{
		int resolution = ((JRObjectResult)pp).getResolution();
		fillColor = (Color)pp.getPropertyByName("Background").getObject();
		borderColor = (Color)pp.getPropertyByName("BorderColor").getObject();
		borderStyle = ((Integer)pp.getPropertyByName("BorderStyle").getObject()).intValue();
		borderWidth = Unit.convertUnitToPixel(((Integer)pp.getPropertyByName("BorderWidth").getObject()).intValue(),resolution);
		// The viewer paints the interior only of shapes with an eraser.
		setEraser(fillColor != null);
	}

	/**
	 * Data records are ignored; the shape takes everything from its template.
	 */
	public void setProperty(PropertySetable pp,Record record){}

	/**
	 * Fills only, with border width 0, and only when a fill color is set.
	 */
	public void paintInterior(Graphics g)
	{
		if(fillColor != null)
		{
			Dimension d = getSize();
			Painter.drawBox(g,0,0,d.width,d.height,fillColor,borderColor,0,borderStyle);
		}
	}

	/**
	 * Draws the border only, so it does not cover what was painted after the interior.
	 */
	public void paintShape(Graphics g)
	{
		Dimension d = getSize();
		Painter.drawBox(g,0,0,d.width,d.height,null,borderColor,borderWidth,borderStyle);
	}
}
