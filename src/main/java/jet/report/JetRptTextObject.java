/*
 * Text container with border lines, a shadow, an RTF source and auto-fit, sized 300 by 150 by
 * default. add accepts only report fields and strips their border, geometry and some format
 * properties before adding them. afterInit caches the report's data source once the object sits
 * under a report panel.
 */
package jet.report;

import java.awt.Color;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetObject;
import jet.controls.JetString;

public class JetRptTextObject extends JetRptDataContainer
{
	public JetRptLineWidth borderWidth;
	public JetColor borderColor;
	public JetRptBorderStyle top;
	public JetRptBorderStyle bottom;
	public JetRptBorderStyle left;
	public JetRptBorderStyle right;
	public JetBoolean drawShadow;
	public JetColor shadowColor;
	public JetString rtfFile;
	public JetRTFProperty rtfProp;
	public JetBoolean autoFit;
	JetRptDataSource ds;

	public JetRptTextObject()
	{
		borderWidth = new JetRptLineWidth(this, "BorderWidth");
		borderColor = new JetColor(this, "BorderColor");
		top = new JetRptBorderStyle(this, "TopLine");
		bottom = new JetRptBorderStyle(this, "BottomLine");
		left = new JetRptBorderStyle(this, "LeftLine");
		right = new JetRptBorderStyle(this, "RightLine");
		drawShadow = new JetBoolean(this, "Shadow");
		shadowColor = new JetColor(this, "ShadowColor");
		rtfFile = new JetString(this, "RTFFile");
		rtfProp = new JetRTFProperty(this, "RTFProperty");
		autoFit = new JetBoolean(this, "AutoFit");
		objectType = 36;
		borderColor.set(Color.black);
		// All four border sides start at style 0, and both the border and shadow colours default
		// to black.
		top.set(new Integer(0));
		bottom.set(new Integer(0));
		left.set(new Integer(0));
		right.set(new Integer(0));
		width.set(300);
		height.set(150);
		drawShadow.set(false);
		shadowColor.set(Color.black);
		addPropertyGroup("Border");
		addPropertyToGroup("BorderWidth", "Border");
		addPropertyToGroup("BorderColor", "Border");
		addPropertyToGroup("TopLine", "Border");
		addPropertyToGroup("BottomLine", "Border");
		addPropertyToGroup("LeftLine", "Border");
		addPropertyToGroup("RightLine", "Border");
		addPropertyToGroup("Shadow", "Border");
		addPropertyToGroup("ShadowColor", "Border");
		addPropertyToGroup("AutoFit", "Others");
		removePropertyFromGroup("Others", "ChildStyle");
	}

	public JetObject add(JetObject obj)
	{
		// Anything other than a JetRptField is refused, and null is returned instead of the added
		// object, so callers must check the result.
		if(obj instanceof JetRptField)
		{
			// Properties are stripped before the field is added, so the field shows the reduced
			// property set from then on.
			removeJetObjectProp((JetRptField)obj);
			return super.add(obj);
		} else
		{
			return null;
		}
	}

	public String getInstancePrefix()
	{
		return "Text";
	}

	public void afterInit()
	{
		super.afterInit();
		// The root of the tree must be a JetRptReportPanel; otherwise the cast throws and no data
		// source is cached.
		ds = ((JetRptReportPanel)JetObject.getRoot(this)).getDataSource();
	}

	/**
	 * Removes the Border and Geometry groups and the AutoFit and WordWrap entries from the given
	 * field only; this object's own properties are unchanged.
	 */
	public void removeJetObjectProp(JetRptField field)
	{
		field.removePropertyGroup("Border");
		field.removePropertyGroup("Geometry");
		field.removePropertyFromGroup("TextFormat", "AutoFit");
		field.removePropertyFromGroup("TextFormat", "WordWrap");
		field.removePropertyFromGroup("Color", "WordWrap");
	}

	public String getPrefix()
	{
		return JResource.getLabel("Text");
	}
}
