package jet.thinviewer;

import guitools.Painter;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

/**
 * Line shape between two end points in its parent's coordinates. It has no interior, and its
 * bounds cover the line with its width.
 */
public class JReportLine extends TComponent implements JRObjectRender
{
	Color lineColor;
	int lineWidth;
	int lineStyle;
	int x1, y1, x2, y2;

	public JReportLine()
	{
		setEraser(false);
	}

	public void setProperty(PropertySetable pp)
	{
		int resolution = ((JRObjectResult)pp).getResolution();
		lineColor = (Color)pp.getPropertyByName("LineColor").getObject();
		lineStyle = ((Integer)pp.getPropertyByName("LineStyle").getObject()).intValue();
		lineWidth = Unit.convertUnitToPixel(((Integer)pp.getPropertyByName("LineWidth").getObject()).intValue(),resolution);
	}

	/**
	 * Data records are ignored; the line takes everything from its template.
	 */
	public void setProperty(PropertySetable pp,Record record){}

	/**
	 * Sets the end points, after setProperty, and the bounds from them. The bounds include both
	 * ends: (10,10)-(20,14) gives 10,10,11,5. A thin extent is widened to the line width about
	 * the line: width 4 on x=10 gives x 8, width 4.
	 */
	public void setCoordinates(int x1,int y1,int x2,int y2)
	{
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		Rectangle rect = new Rectangle(Math.min(x1,x2),Math.min(y1,y2),
			Math.abs(x2 - x1) + 1,Math.abs(y2 - y1) + 1);
		if(lineWidth > 1)
		{
			if(Math.abs(x2 - x1) < lineWidth)
			{
				rect.x -= lineWidth / 2;
				rect.width = lineWidth;
			}
			if(Math.abs(y2 - y1) < lineWidth)
			{
				rect.y -= lineWidth / 2;
				rect.height = lineWidth;
			}
		}
		setBounds(rect);
	}

	public void paintShape(Graphics g)
	{
		// The end points are in the parent's coordinates; subtracting the location makes them
		// local.
		Point location = getLocation();
		Painter.drawLine(g,x1 - location.x,y1 - location.y,x2 - location.x,y2 - location.y,
			lineColor,lineWidth,lineStyle);
	}
}
