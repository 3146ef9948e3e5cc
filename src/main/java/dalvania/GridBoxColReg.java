package dalvania;

import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Vector;

/**
 * A column is made by its (GridBox, String, Vector) constructor with the grid box being read as the
 * first argument and no command.
 */
public class GridBoxColReg extends ComponentReg {

	/**
	 * Stream order: class name, title, then the common component fields.
	 */
	public Component readComp(Container ctnr, DataInputStream ins) throws IOException
	{
		String className = readString(ins);
		String title = readPropText(ins);
		Component comp = null;
		try {
			Constructor[] constructors = Class.forName(className).getConstructors();
			for (int i = 0; comp == null && i < constructors.length; i++) {
				Class[] paramType = constructors[i].getParameterTypes();
				if (paramType.length == 3 && paramType[0].isInstance(ctnr)
					&& paramType[1] == String.class && paramType[2] == Vector.class)
					comp = (Component) constructors[i].newInstance(new Object[] {ctnr, title, null});
			}
		} catch (Exception e) {
			GUIError.reportError(e, className);
		}
		if (comp == null)
			GUIError.reportError(new InstantiationException(), className);
		setExtraInfo(comp, ctnr, ins);
		return comp;
	}
}
