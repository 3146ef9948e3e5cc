/*
 * Draws an arc whose start and sweep angles come from the template: paintInterior fills it with
 * border width 0, and only when a fill color is set, while paintShape draws just the border, both
 * across the component's full size.
 */
package jet.thinviewer;

import guitools.Painter;

import java.awt.Dimension;
import java.awt.Graphics;

import jet.util.PropertySetable;

/**
 * Arc shape inside the box's bounds; the viewer loads this class by name for object type 18.
 */
public class JReportArcShape extends JReportGTBox
{
	int startAngle;
	int arcAngle;

	public void setProperty(PropertySetable pp)
	{
		super.setProperty(pp);
		// The casts need Integer values; any other type throws ClassCastException after the
		// inherited box properties are already set.
		startAngle = ((Integer)pp.getPropertyByName("StartAngle").getObject()).intValue();
		arcAngle = ((Integer)pp.getPropertyByName("ArcAngle").getObject()).intValue();
	}

	public void paintInterior(Graphics g)
	{
		if(fillColor != null)
		{
			Dimension d = getSize();
			Painter.drawArc(g,0,0,d.width,d.height,fillColor,borderColor,0,borderStyle,startAngle,arcAngle);
		}
	}

	public void paintShape(Graphics g)
	{
		Dimension d = getSize();
		Painter.drawArc(g,0,0,d.width,d.height,null,borderColor,borderWidth,borderStyle,startAngle,arcAngle);
	}
}
