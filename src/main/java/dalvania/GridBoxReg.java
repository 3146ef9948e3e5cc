/*
 * Reads a GridBox whose constructor takes two ints from the stream. Next come the container fields
 * and layout, then the title height and column-resize flag, and finally the columns. Columns are
 * added through addColumn at their position rather than through Container.add.
 */
package dalvania;

import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxCol;

import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;

class GridBoxReg extends ContainerReg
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
				if (paramType[0]!=int.class)
					continue;
				if (paramType[1]!=int.class)
					continue;
				// Both ints are read, in argument order, only when a constructor matches. With no
				// match nothing is read and null is returned.
				comp=(Component)cnst.newInstance(new Integer[] {new Integer(ins.readInt()), new Integer(ins.readInt())});
			}
		}
		catch(Exception e)
		{
			GUIError.reportError(e,className);
		}
		return comp;
	}

	protected void	readChidren(Container ctnr,DataInputStream ins) throws IOException
	{

		int num=ins.readInt();

		for(int i=0;i<num;i++)
		{
			Register reg=readRegister(ins);
			// Each child must read back as a GridBoxCol and is added at index i, so the stream
			// order sets the column order.
			GridBoxCol inst=(GridBoxCol)reg.readComp(ctnr,ins);
			((GridBox)ctnr).addColumn(inst,i);
		}
	}

	protected void setExtraInfo(Component comp,Container cont,DataInputStream ins) throws IOException
	{
		super.setExtraInfo(comp,cont,ins);

		GridBox box=(GridBox)comp;
		// These are read before the column count because ContainerReg.readComp runs setExtraInfo
		// before readChidren.
		box.setTitleHeight(ins.readInt());
		box.setCanResizeColumn(ins.readBoolean());


	}
}
