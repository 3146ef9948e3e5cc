/*
 * Box shape that adds border style, width and color to a geometry object and lists all three under
 * a BoxProperty group. It defaults to a black border with style value 1, and the style gets an
 * extra None option with value 0.
 */
package jet.report;

import java.awt.Color;

import jet.JResource;
import jet.controls.JetColor;

public class JetRptGTBox extends JetRptGeometryObject {

    public JetRptLineStyle borderStyle;
    public JetRptLineWidth borderWidth;
    public JetColor borderColor;

    public JetRptGTBox() {
	
	this.borderStyle = new JetRptLineStyle(this, "BorderStyle");
	this.borderWidth = new JetRptLineWidth(this, "BorderWidth");
	this.borderColor = new JetColor(this, "BorderColor");

	objectType = 23;
        
	borderStyle.add("None", new Integer(0));
	borderStyle.set(new Integer(1));
	borderColor.set(Color.black);

	addPropertyGroup("BoxProperty");
	addPropertyToGroup("BorderColor", "BoxProperty");
	addPropertyToGroup("BorderStyle", "BoxProperty");
	addPropertyToGroup("BorderWidth", "BoxProperty");
    }
    
    public String getInstancePrefix() { 
        return "Box";
    }

    public String getPrefix() {
        return JResource.getLabel("Box");
    }

} // JetRptGTBox
