/*
 * Round-cornered box shape that adds a CornerFactor number, defaulting to 20, in its own
 * RoundBoxProperty group; the prefixes give a fixed instance name and a localized label.
 */
package jet.report;

import jet.JResource;
import jet.controls.JetNumber;

public class JetRptRoundBoxShape extends JetRptGTBox
{
	public JetNumber cornerFactor;

	public JetRptRoundBoxShape()
	{
		cornerFactor = new JetNumber(this, "CornerFactor");
		cornerFactor.set(20);
		objectType = 20;
		addPropertyGroup("RoundBoxProperty");
		addPropertyToGroup("CornerFactor", "RoundBoxProperty");
	}

	public String getInstancePrefix()
	{
		return "RoundBoxShape";
	}

	public String getPrefix()
	{
		return JResource.getLabel("RoundBoxShape");
	}
}
