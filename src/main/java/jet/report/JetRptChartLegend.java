/*
 * Describes a chart legend as a set of editable properties: whether it shows, its border, its font
 * and whether the inner or outer group is hidden. The constructor fills in the border-style
 * choices and the defaults, tags the object with type code 70 and regroups the properties so the
 * editor shows them under Appearance and Legend.
 */
package jet.report;

import java.awt.Color;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetUnitNumber;

public class JetRptChartLegend extends JRObjectTemplate
{
	public JetBoolean showlegend = new JetBoolean(this, "ShowLegend", true);

	public JetEnumeration borderstyle = new JetEnumeration(this, "BorderStyle");

	public JetRptLineWidth bordersize = new JetRptLineWidth(this, "BorderSize");

	public JetFont fontName = new JetFont(this, "FontFace");

	public JetUnitNumber fontSize = new JetUnitNumber(this, "FontSize");

	public JetBoolean bold = new JetBoolean(this, "Bold", false);

	public JetBoolean italic = new JetBoolean(this, "Italic", false);

	public JetColor fontColor = new JetColor(this, "Foreground", Color.black);

	public JetBoolean hideinner = new JetBoolean(this, "HideInnerGroup", false);

	public JetBoolean hideouter = new JetBoolean(this, "HideOuterGroup", false);

	public JetRptChartLegend()
	{
		// Each border-style name maps to a code from 0 to 4, and "None" is selected as the
		// default.
		borderstyle.add("None", new Integer(0));
		borderstyle.add("Raised", new Integer(1));
		borderstyle.add("Recess", new Integer(2));
		borderstyle.add("Shadow", new Integer(3));
		borderstyle.add("Solid", new Integer(4));
		borderstyle.set("None");
		fontSize.set(12);
		// JetRptChartPlatform.getLegend finds the legend among its children by this type code, 70.
		objectType = 70;
		// The Suppressed property and the whole Geometry group are dropped, so the editor offers
		// neither for a legend.
		removePropertyFromGroup("Others", "Suppressed");
		removePropertyGroup("Geometry");
		addPropertyToGroup("Foreground", "Color");
		addPropertyGroup("Appearance");
		addPropertyToGroup("BorderStyle", "Appearance");
		addPropertyToGroup("BorderSize", "Appearance");
		addPropertyToGroup("FontFace", "Appearance");
		addPropertyToGroup("FontSize", "Appearance");
		addPropertyToGroup("Bold", "Appearance");
		addPropertyToGroup("Italic", "Appearance");
		addPropertyGroup("Legend");
		addPropertyToGroup("ShowLegend", "Legend");
		addPropertyToGroup("HideInnerGroup", "Legend");
		addPropertyToGroup("HideOuterGroup", "Legend");
	}

	/**
	 * This prefix is a fixed string, while getPrefix returns the label looked up from resources.
	 */
	public String getInstancePrefix()
	{
		return "ChartLegend";
	}

	public String getPrefix()
	{
		return JResource.getLabel("ChartLegend");
	}
}
