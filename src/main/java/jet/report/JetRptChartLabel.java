/*
 * Describes a chart label as a report object with border, font, text and location properties,
 * using object type 69. The constructor fills the border style and location enumerations, hides
 * Geometry and Suppressed, and regroups the rest under Color, Appearance and Label.
 */
package jet.report;

import java.awt.Color;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;

public class JetRptChartLabel  extends JRObjectTemplate{

	public JetEnumeration borderstyle = new JetEnumeration(this, "BorderStyle");

	public JetRptLineWidth bordersize = new JetRptLineWidth(this, "BorderSize");
	
	public JetFont fontName = new JetFont(this, "FontFace");

	public JetUnitNumber fontSize = new JetUnitNumber(this, "FontSize");

	public JetBoolean bold = new JetBoolean(this, "Bold", false);

	public JetBoolean italic = new JetBoolean(this, "Italic", false);

	public JetString text = new JetString(this, "Text");
	public JetEnumeration location = new JetEnumeration(this, "LabelLocation");
	public JetColor fontColor = new JetColor(this, "Foreground", Color.black);
	public JetRptChartLabel() {
		this.borderstyle.add("None", new Integer(0));
		this.borderstyle.add("Raised", new Integer(1));
		this.borderstyle.add("Recess", new Integer(2));
		this.borderstyle.add("Shadow", new Integer(3));
		this.borderstyle.add("Solid", new Integer(4));
		this.borderstyle.set("None");
		this.fontSize.set(12);
		// Location names map to the String values North, South and West, rather than the Integer
		// codes the border styles use, and HeadNote is selected.
		this.location.add("HeadNote", "North");
		this.location.add("FootNote", "South");
		this.location.add("LeftNote", "West");
		this.location.set("HeadNote");
		this.objectType = 69;
		// Same regrouping as JetRptChartCoordinatepaper: the properties stay on the object but
		// leave the shown groups.
		this.removePropertyFromGroup("Others", "Suppressed");
		this.removePropertyGroup("Geometry");
		this.addPropertyToGroup("Foreground", "Color");
		this.addPropertyGroup("Appearance");
		this.addPropertyToGroup("BorderStyle",
				"Appearance");
		this.addPropertyToGroup("BorderSize",
				"Appearance");
		this.addPropertyToGroup("FontFace", "Appearance");
		this.addPropertyToGroup("FontSize", "Appearance");
		this.addPropertyToGroup("Bold", "Appearance");
		this.addPropertyToGroup("Italic", "Appearance");
		// LabelLocation is not added to any group in this constructor; only Text goes under Label.
		this.addPropertyGroup("Label");
		this.addPropertyToGroup("Text", "Label");
	}

	public String getInstancePrefix() {
		return "ChartLabel";
	}

	public String getPrefix() {
		return JResource.getLabel("ChartLabel");
	}

}
