/*
 * Adds border properties to the report object template: a width, a color, one style per side, and
 * a shadow flag with its color, all placed in a Border group.
 */
package jet.report;

import guitools.PainterConstants;

import java.awt.Color;

import jet.controls.JetBoolean;
import jet.controls.JetColor;

/**
 * 带边框的报表对象
 */
public abstract class JetRptBox extends JRObjectTemplate implements
		PainterConstants
{
	public JetRptLineWidth borderWidth = new JetRptLineWidth(this,
			"BorderWidth");

	public JetColor borderColor = new JetColor(this, "BorderColor",
			Color.black);

	public JetRptBorderStyle top = new JetRptBorderStyle(this, "TopLine");

	public JetRptBorderStyle bottom = new JetRptBorderStyle(this, "BottomLine");

	public JetRptBorderStyle left = new JetRptBorderStyle(this, "LeftLine");

	public JetRptBorderStyle right = new JetRptBorderStyle(this, "RightLine");

	public JetBoolean drawShadow = new JetBoolean(this, "Shadow");

	public JetColor shadowColor = new JetColor(this, "ShadowColor", Color.black);

	public JetRptBox()
	{
		// Each side starts with style value 1 and the shadow starts off. The fields already exist
		// here because subclass field initializers run after JRObjectTemplate's constructor and
		// before this body.
		this.top.set(new Integer(1));
		this.bottom.set(new Integer(1));
		this.left.set(new Integer(1));
		this.right.set(new Integer(1));
		this.drawShadow.set(false);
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
	}

}
