package dalvania;

import guitools.DialogLayout;

import java.awt.Container;
import java.awt.LayoutManager;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Stream order: layout width, layout height, in dialog units.
 */
public class DialogLayoutReg implements LayoutRegister {

	public LayoutManager createLayout(Container ctnr, DataInputStream ins) throws IOException
	{
		return new DialogLayout(ins.readInt(), ins.readInt());
	}
}
