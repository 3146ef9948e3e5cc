/*
 * Rebuilds an AWT Button from a GUI stream by reading the common component fields and then its
 * label.
 */
package dalvania;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.IOException;

class ButtonReg extends ComponentReg {

	/**
	 * The label follows the common component fields.
	 */
	protected void setExtraInfo(Component comp, Container cont, DataInputStream ins) throws IOException
	{
		// The common fields come first in the stream, so they must be read before the label.
		super.setExtraInfo(comp, cont, ins);
		((Button) comp).setLabel(readPropText(ins));
	}
}
