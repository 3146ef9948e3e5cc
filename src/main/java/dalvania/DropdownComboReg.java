/*
 * Creates a component through the first public constructor of the named class that takes a
 * Vector-compatible type and a boolean. The boolean is read from the stream, and the common fields
 * follow.
 */
package dalvania;

import java.awt.Component;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;

class DropdownComboReg extends ComponentReg{
	
protected Component instComp(DataInputStream ins)  throws IOException
	{
		Component comp=null;
		String className=readString(ins);
		try {
			Constructor[] constructors=Class.forName(className).getConstructors();
			for(int i=0;comp==null && i<constructors.length;i++)
			{
				Constructor cnst=constructors[i];
				
				Class[] paramType=cnst.getParameterTypes();
				
				if (paramType.length!=2)
					continue;
				// isAssignableFrom accepts a parameter declared as Vector or as any supertype of
				// it, such as Object.
				if (!(paramType[0].isAssignableFrom(Class.forName("java.util.Vector"))))
					continue;
				if (paramType[1]!=boolean.class)
					continue;
				
				Object[] param=new Object[2];
				param[1]=new Boolean(ins.readBoolean());
				
				comp=(Component)cnst.newInstance(param);
			}
		}
		catch(Exception e)
		{
			GUIError.reportError(e,className);
		}
		return comp;
	}
	
}
