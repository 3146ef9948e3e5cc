/*
 * Error thrown when a GUI stream cannot be turned into components. reportError always throws it,
 * with a localized message for a missing or uninstantiable class and otherwise the exception's
 * class name and message.
 */
package dalvania;

import jet.JResource;

class GUIError	extends Error
{

	public GUIError(String msg)
	{
		super(msg);
	}


	public GUIError() {super();}

	static void reportError(Exception e, String className)
	{
		if(e instanceof ClassNotFoundException)
			throw new GUIError(JResource.getMessage("GUIError0",className));
		else if(e instanceof InstantiationException)
			throw new GUIError(JResource.getMessage("GUIError1",className));
		else
			throw new GUIError(e.getClass().getName()+" : "+e.getMessage());
	}

}
