package jet.thinviewer;

import guitools.Painter;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Oval shape inside the box's bounds; the viewer loads this class by name for object type 19.
 */
public class JReportOvalShape extends JReportGTBox
{
	public void paintInterior(Graphics g)
	{
		if(fillColor != null)
		{
			Dimension d = getSize();
			Painter.drawOval(g,0,0,d.width,d.height,fillColor,borderColor,0,borderStyle);
		}
	}

	public void paintShape(Graphics g)
	{
		Dimension d = getSize();
		Painter.drawOval(g,0,0,d.width,d.height,null,borderColor,borderWidth,borderStyle);
	}
}
