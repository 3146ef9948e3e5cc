package jet.universe;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// MapTable Class
//
public class UMapTable
{
	/////////////////////////////////////////////
	// Member Data
	// 
	
	// table map
	protected Hashtable mapTable = new Hashtable();
	// keep names of mapping indexed
	protected Vector names = new Vector();	
	 

	/////////////////////////////////////////////////////////////////
	// Member Functions
	//
	// lookup
	public final boolean IsMappingNameExist(String mappingName)
	{
		// Keys are stored upper-cased by addElement, so the match is exact and callers must pass
		// the upper-case name.
		return mapTable.containsKey(mappingName);
	}

	public String toString()
	{
		// Lists the names in the order they were added, not the hashtable's order.
		return names.toString();
	}

	// remove
	public final void removeElement(JetUResourceEntity m)
	{
		// Removes under the entity's current name, so call this before renaming it, or use
		// updateElementName.
		String mappingName = m.getResourceNameInUpperCase();
		mapTable.remove(mappingName);
		names.removeElement(mappingName);
	}

	// update the names vector if name updated
	public final void updateElementName(JetUResourceEntity m, String oldMappingName)
	{
		// remove first and add
		if(mapTable.contains(m))
		{
			// remove the pair
			String delName = oldMappingName;			
			// Must use the old name: the entity is still filed under it.
			mapTable.remove(delName);
			names.removeElement(delName);
			
			// add new one under its upper case name
			String mappingName = m.getResourceNameInUpperCase();
			mapTable.put(mappingName, m);
			// The renamed entry moves to the end of names, so its index changes.
			names.addElement(mappingName);
		}
	}

	// return enumeration of mappings
	public Enumeration elements()
	{	
		return mapTable.elements();
	}

	// get the resource object from the mapping name
	public final JetUResourceEntity getResourceByName(String mappingName)
	{
		return (JetUResourceEntity) mapTable.get(mappingName);
	}

	// find mapping in table
	public final boolean IsElementExist(JetUResourceEntity m)
	{
		return mapTable.contains(m);
	}

	// add element under its upper case name
	public final void addElement(JetUResourceEntity m)
	{
		String mappingName = m.getResourceNameInUpperCase();
		// put the pair
		mapTable.put(mappingName, m);
		// put the cached name
		names.addElement(mappingName);

	}

	// get the i-th item
	public final JetUResourceEntity getElementByIndex(int i)
	{
		// Valid for 0 to names.size()-1; elementAt throws ArrayIndexOutOfBoundsException outside
		// that range. This relies on names holding exactly the table's keys.
		return (JetUResourceEntity) mapTable.get((String) names.elementAt(i));
	}

	// get element by name
	public final JetUResourceEntity getElementByName(String mappingName)
	{
		return (JetUResourceEntity) mapTable.get(mappingName);
	}

	// number of elements in the list
	public final int getElementCount()
	{
		return mapTable.size();
	}
	
	//////////////////////////////////////////////////////////////
	// memory clear function
	public void clearMem()
	{
		mapTable.clear();
		// After this call every other method throws NullPointerException.
		mapTable = null;
	}
}
