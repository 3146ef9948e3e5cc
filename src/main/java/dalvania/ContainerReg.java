/*
 * Reads containers. After the common fields it reads a layout, then a child count, then each child
 * as a register name followed by that register's data, so children nest recursively through
 * readComp.
 */
package dalvania;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.io.DataInputStream;
import java.io.IOException;

class ContainerReg extends ComponentReg
{

	protected void	readChidren(Container ctnr,DataInputStream ins) throws IOException
	{

		int num=ins.readInt();

		for(int i=0;i<num;i++)
		{
			Register reg=readRegister(ins);
			Component inst=reg.readComp(ctnr,ins);
			// A child that was already placed in ctnr while it was being read is not added a
			// second time.
			if(inst.getParent()!=ctnr)
				ctnr.add(inst);
		}

	}

	protected static LayoutManager createLayout(Container ctnr,DataInputStream ins) throws IOException
	{
		String className=readString(ins);
		LayoutRegister layout=null;
		try
		{
			// The class named in the stream must be a LayoutRegister, which reads its own data
			// from the stream and builds the layout.
			layout=(LayoutRegister)Class.forName(className).newInstance();
		}
		catch(Exception e)
		{
			GUIError.reportError(e,className);
		}
		return layout.createLayout(ctnr,ins);
	}

	public Component	readComp(Container ctnr,DataInputStream ins) throws IOException
	{
		Container comp=(Container)super.readComp(ctnr,ins);
		readChidren(comp,ins);
		return comp;
	}

	protected void setExtraInfo(Component comp,Container CTNR,DataInputStream ins) throws IOException
	{
		super.setExtraInfo(comp,CTNR,ins);
		setLayout(comp,CTNR,ins);
	}

	protected void setLayout(Component comp,Container CTNR,DataInputStream ins) throws IOException
	{
		int num=ins.readInt();

		// A count of 1 reads a layout and 0 clears it to null. Any other value keeps the layout
		// set by the constructor.
		if(num==1)
			((Container)comp).setLayout(createLayout((Container)comp,ins));
		else if(num==0)
			((Container)comp).setLayout(null);
	}
}
