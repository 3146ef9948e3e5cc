/*
 * String property that every constructor sets to use a combo-box editor. Its choices live in one
 * static Vector shared by all instances, which starts empty. getPropertyChoice returns that same
 * list to every instance, so a change made through one is seen by all.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;

public class JetTemplateProperty extends JetString
{
	static Vector propertyChoices = new Vector(10);

	public JetTemplateProperty()
	{
		setEditorType(JetProperty.COMBO_EDITOR);
	}

	public JetTemplateProperty(JetObject parent, String name)
	{
		super(parent, name);
		setEditorType(JetProperty.COMBO_EDITOR);
	}

	public JetTemplateProperty(JetObject parent, String name, String value)
	{
		super(parent, name, value);
		setEditorType(JetProperty.COMBO_EDITOR);
	}

	public Vector getPropertyChoice()
	{
		return propertyChoices;
	}

}
