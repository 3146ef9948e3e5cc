/*
 * Chart legend renderer. setProperty applies colours, a resolution-scaled font and a packed border
 * to the inner legend, then passes on the ShowLegend, HideInnerGroup and HideOuterGroup flags.
 * setDataSets hands it the same data sets that the platform gives the paper, so legend entries
 * follow the plotted groups.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;

import jet.chart.graphDataSets;
import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.FontSets;
import jet.util.PropertySetable;
import jet.viewchart.TGraphLegend;

public class JReportChartLegend extends TGraphLegend implements JRObjectRender
{
	PropertySetable setable=null;

	public void setDataSets(graphDataSets ds)
	{
		super.legend.setChartDataSets(ds);
	}
	public void setProperty(PropertySetable ds)
	{
		this.setable = ds;
		int resolution = ((JRObjectResult)ds).getResolution();
		setBackground((Color)ds.getPropertyByName("Background").getObject());
		setForeground((Color)ds.getPropertyByName("Foreground").getObject());
		String fontName=(String)ds.getPropertyByName("FontFace").getObject();
		int fontStyle=0;
		if(((Boolean)ds.getPropertyByName("Bold").getObject()).booleanValue())
			fontStyle=Font.BOLD;
		if(((Boolean)ds.getPropertyByName("Italic").getObject()).booleanValue())
			fontStyle|=Font.ITALIC;
		int fontSize=((Integer)ds.getPropertyByName("FontSize").getObject()).intValue();
		setFont(FontSets.getFont(fontName,fontStyle,Unit.convertUnitToPixel(fontSize,resolution)));
		// legend border
		int borderStyle=((Integer)ds.getPropertyByName("BorderStyle").getObject()).intValue()<<16;
		int borderSize=Unit.convertUnitToPixel(((Integer)ds.getPropertyByName("BorderSize").getObject()).intValue(),resolution);
		// The style sits in the upper 16 bits and the pixel size in the lower bits, packed the
		// same way as for the paper and the label.
		borderStyle|=borderSize;
		legend.setBorder(borderStyle);
		// The flags are passed by position: show legend, then hide inner group, then hide outer
		// group.
		legend.setShowLegend(
		((Boolean)ds.getPropertyByName("ShowLegend").getObject()).booleanValue(),
		((Boolean)ds.getPropertyByName("HideInnerGroup").getObject()).booleanValue(),
		((Boolean)ds.getPropertyByName("HideOuterGroup").getObject()).booleanValue());
	}
	public void setProperty(PropertySetable ds,Record data){}
}
