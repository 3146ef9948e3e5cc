/*
 * Chart title or caption label. setProperty stores the result, sets colours and a font scaled to
 * the result's resolution, packs the border style and pixel size into one int for the inner label,
 * and sets the label text. The record-based setProperty is empty, so the label shows only the Text
 * property.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.FontSets;
import jet.util.PropertySetable;
import jet.viewchart.TGraphLabel;

public class JReportChartLabel extends TGraphLabel implements JRObjectRender
{
	PropertySetable setable=null;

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
		// label border
		int borderStyle=((Integer)ds.getPropertyByName("BorderStyle").getObject()).intValue()<<16;
		int borderSize=Unit.convertUnitToPixel(((Integer)ds.getPropertyByName("BorderSize").getObject()).intValue(),resolution);
		// Same packing as the other chart parts: the style goes in the upper 16 bits and the size
		// in the lower bits, so style 1 with size 2 gives 65538.
		borderStyle|=borderSize;
		label.setBorder(borderStyle);
		label.setText((String) ds.getPropertyByName("Text").getObject());
	}
	public void setProperty(PropertySetable ds,Record data)
	{
	}
}
