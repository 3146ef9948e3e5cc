package jet.thinviewer;

import guitools.toolkit.JDebug;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Pool of the viewer's renders, one free list per class. The renders of a page that is left are
 * given back here and taken again for the next page instead of being built anew.
 */
public class ViewerRecycler
{
	private static Hashtable pool = new Hashtable();

	/**
	 * A free instance of the class, or a new one when none is free; null when the class cannot be
	 * instantiated.
	 */
	public static synchronized Object getObject(Class cls)
	{
		Vector free = (Vector)pool.get(cls);
		if(free != null && free.size() > 0)
		{
			Object obj = free.lastElement();
			free.removeElementAt(free.size() - 1);
			return obj;
		}
		try
		{
			return cls.newInstance();
		}
		catch(Exception e)
		{
			JDebug.WARNING(e);
			return null;
		}
	}

	/**
	 * Gives a render back to the pool of its class.
	 */
	public static synchronized void recycleObject(Component comp)
	{
		Vector free = (Vector)pool.get(comp.getClass());
		if(free == null)
		{
			free = new Vector();
			pool.put(comp.getClass(),free);
		}
		free.addElement(comp);
	}
}
