/*
 * Boolean property whose list items are "false" at index 0 and "true" at index 1, so getOrgValue
 * turns "true" into 1 and "false" into 0; the second constructor also passes the default as a
 * Boolean.
 */
package jet.textobj;

import java.util.Vector;

public class ToggleProp extends Prop
{
	public int getOrgValue(String value)
	{
		return indexOfListItems(value);
	}

	public ToggleProp(String name, String title, int ownerType, int index)
	{
		super(name,title,tToggle,ownerType,index);
		initListItems();
	}

	public ToggleProp(String name, String title, int ownerType, int index, Dest dest, boolean defaultVal)
	{
		super(name,title,tToggle,ownerType,index, new Boolean(defaultVal));
		initListItems();
	}

	void initListItems()
	{
		listItems = new Vector();
		listItems.addElement("false");
		listItems.addElement("true");
	}
}
