/*
 * Static text label: the Text string goes first in a TextFormat group inserted as the first group,
 * Format is dropped from that group, and the font defaults to TimesRoman.
 */
package jet.report;

import jet.JResource;
import jet.controls.JetString;

public class JetRptTextField extends JetRptField
{
	public JetString text;

	public JetRptTextField()
	{
		text = new JetString(this, "Text");
		fontName.set("TimesRoman");
		objectType = 257;
		addPropertyGroupAt("TextFormat", 0);
		getPropertyGroup("TextFormat").addPropertyAt(text, 0);
		removePropertyFromGroup("TextFormat", "Format");
	}

	public String getInstancePrefix()
	{
		return "Label";
	}

	public String getPrefix()
	{
		return JResource.getLabel("Label");
	}
}
