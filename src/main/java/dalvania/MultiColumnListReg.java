/*
 * Creates a container through the first public constructor of the named class that takes one int,
 * read from the stream. It then reads the container fields, layout and children as ContainerReg
 * does.
 */
package dalvania;

import java.awt.Component;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;

class MultiColumnListReg	extends	ContainerReg
{

	protected Component instComp(DataInputStream ins)  throws IOException
		{
		Component comp=null;
		String className=readString(ins);
		try {
			Constructor[] constructors=Class.forName(className).getConstructors();
			for(int i=0;comp==null && i<constructors.length;i++) {
				Constructor cnst=constructors[i];
				Class[] paramType=cnst.getParameterTypes();
				if (paramType.length!=1)
				    continue;
				if (paramType[0]!=int.class)
				    continue;
				comp=(Component)cnst.newInstance(new Integer[] {new Integer(ins.readInt()) });
			}
		}
		catch(Exception e)
		{
			GUIError.reportError(e,className);
		}
		return comp;
	    }
}
