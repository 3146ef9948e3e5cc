package dalvania;

import java.awt.Component;
import java.util.Enumeration;

/**
 * What Reader.readDialog hands back: the root of the component tree read from a .jdl stream and
 * its components by name.
 */
public abstract class JGUIReg {

	public abstract void setRootComponent(Component rootComponent);

	public abstract Component getRootComponent();

	/**
	 * Null when no component of the tree has the name.
	 */
	public abstract Component getComponent(String name);

	public abstract Enumeration getCompsName();
}
