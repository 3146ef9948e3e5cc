/*
 * Creates a component through the first public constructor of the named class that takes a
 * String-compatible type and an int, then reads the component as a container.
 */
package dalvania;

import java.awt.Component;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;

	class GroupBoxReg extends ContainerReg
	{

		protected Component instComp(DataInputStream ins)  throws IOException
		{
			Component comp=null;
			String className=readString(ins);
			try
			{
				Constructor[] constructors=Class.forName(className).getConstructors();
				for(int i=0;comp==null && i<constructors.length;i++)
				{
					Constructor cnst=constructors[i];
					Class[] paramType=cnst.getParameterTypes();
					if (paramType.length!=2)
						continue;
					if (!(paramType[0].isAssignableFrom(Class.forName("java.lang.String"))))
						continue;
					if (paramType[1]!=int.class)
						continue;
					// Arguments are read left to right: the first as property text, then the int.
					comp=(Component)cnst.newInstance(new Object[] {ComponentReg.readPropText(ins), new Integer(ins.readInt())});
				}
			}
			catch(Exception e)
			{
				GUIError.reportError(e,className);
			}
			return comp;
		}

	}
