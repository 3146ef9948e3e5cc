/*
 * Paints a cross tab's cell backgrounds and grid lines beneath its child components. setProperty
 * keeps the property source, the border colour and the grid info list. paint fills the cells
 * first, then draws the children through the superclass. Each cell rectangle is converted from
 * report units to pixels at the result's resolution and shifted up by the start offset inherited
 * from JReportContainer.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.CTGridInfo;
import jet.datastream.DSCrossTab;
import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

public class JReportCTCrossTab extends JReportContainer
{
	Color borderColor=null;
	boolean hasborder;
	Vector gridInfos=null;
	PropertySetable setable;
	public  void setProperty(PropertySetable box)
	{
		super.setProperty(box);
		setable = box;
		borderColor=(Color)box.getPropertyByName("BorderColor").getObject();

		Object tmp=box.getPropertyByName("Hasborder").getObject();
		// A border is drawn only when BorderColor is set and Hasborder is true; the short-circuit
		// skips unboxing Hasborder when there is no colour.
		hasborder=(borderColor!=null && (Boolean)tmp);

		gridInfos=((DSCrossTab)box).getGridInfos();
	}
	public JReportCTCrossTab()
	{
		setLayout(null);
		setEraser(false);
	}
	private void paintBackground(java.awt.Graphics g)
	{
		Dimension d=getSize();
		if(hasEraser())
		{
			g.setColor(getBackground());
			g.fillRect(0,0,d.width-1,d.height-1);
		}

		if(gridInfos!=null)
		{
			int cnt=gridInfos.size();
			CTGridInfo info;
			Rectangle rect;

			int resolution = ((JRObjectResult)setable).getResolution();

			for(int i=0;i<cnt;i++)
			{
				info=(CTGridInfo)gridInfos.elementAt(i);

				rect=new Rectangle();
				rect.x = Unit.convertUnitToPixel(info.bgRect.x,resolution);
				rect.y = Unit.convertUnitToPixel(info.bgRect.y,resolution);
				// Width and height come from the converted far edge minus the converted near edge,
				// not from converting the size alone, so neighbouring cells meet on the same pixel
				// after rounding.
				rect.width = Unit.convertUnitToPixel(info.bgRect.x + info.bgRect.width,resolution) - rect.x;
				rect.height = Unit.convertUnitToPixel(info.bgRect.y + info.bgRect.height,resolution) - rect.y;

				rect.y -= pixelStartY;


				if(info.fillColor!=null)
				{
					g.setColor(info.fillColor);
					g.fillRect(rect.x,rect.y,rect.width,rect.height);
				}

				if(hasborder)
				{
					g.setColor(borderColor);
					// The outline is clipped to the component, and the -1 allows for drawRect
					// covering width+1 pixels, so the right and bottom edges stay visible.
					g.drawRect(rect.x,rect.y,Math.min(rect.width,d.width-rect.x-1),Math.min(rect.height,d.height-rect.y-1));
				}
			}
		}
	}
	public void paint(java.awt.Graphics g)
	{
		// Backgrounds are painted first so the children drawn by super.paint appear on top.
		paintBackground(g);
		super.paint(g);
	}
}
