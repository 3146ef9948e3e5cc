/*
 * Line shape with its own color, style and width properties, black with style value 1 by default,
 * and grouped under LineProperty.
 */
package jet.report;

import java.awt.Color;

import jet.JResource;
import jet.controls.JetColor;

public class JetRptLine extends JetRptGeometryObject {
    
    public JetColor lineColor;
    public JetRptLineStyle lineStyle;
    public JetRptLineWidth lineWidth;

    public JetRptLine() {
	lineColor = new JetColor(this, "LineColor");

	lineStyle = new JetRptLineStyle(this, "LineStyle");
        lineWidth = new JetRptLineWidth(this, "LineWidth");

	lineColor.set(Color.black);
	lineStyle.set(new Integer(1));

        objectType = 22;

	addPropertyGroup("LineProperty");
	addPropertyToGroup("LineColor", "LineProperty");
	addPropertyToGroup("LineStyle", "LineProperty");
	addPropertyToGroup("LineWidth", "LineProperty");

	// The inherited Color group is dropped from the sheet, and LineColor carries the line's color
	// instead.
	removePropertyGroup("Color");
    }

    public String getInstancePrefix() { 
        return "Line";
    }
    
    public String getPrefix() {
        return JResource.getLabel("Line");
    }

} // JetRptLine
