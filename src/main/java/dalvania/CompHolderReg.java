/*
 * Instantiates a container through the first public constructor of the named class that takes
 * (int, int, short), and fills its arguments from the stream. ContainerReg then reads the rest,
 * including the layout and the children.
 */
package dalvania;

import java.awt.Component;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;

class CompHolderReg extends ContainerReg	{

	protected Component instComp(DataInputStream ins)  throws IOException {
		Component comp=null;
		String className=readString(ins);
		try {
			Constructor[] constructors=Class.forName(className).getConstructors();
			// The loop stops at the first matching constructor. If none matches, no arguments are
			// read and null is returned.
			for(int i=0;comp==null && i<constructors.length;i++) {
				Constructor cnst=constructors[i];
				Class[] paramType=cnst.getParameterTypes();
				if (paramType.length!=3)
					continue;
				if (paramType[0]!=int.class)
					continue;
				if (paramType[1]!=int.class)
					continue;
				if (paramType[2]!=short.class)
					continue;
				// The array initializer is evaluated left to right, so the stream holds two ints
				// and then the third value. That value is a boolean turned into 1 or 0 when
				// Reader.dialogVersion is 1.0, and a short otherwise.
				if (Reader.dialogVersion==1.0)
					comp=(Component)cnst.newInstance(new Object[] {new Integer(ins.readInt()), new Integer(ins.readInt())
								, new Short((short)(ins.readBoolean()?1:0))});
				else
					comp=(Component)cnst.newInstance(new Object[] {new Integer(ins.readInt()), new Integer(ins.readInt())
							, new Short(ins.readShort())});

			}
		}	catch(Exception e) {
			GUIError.reportError(e,className);
		}
		return comp;
	}

}
