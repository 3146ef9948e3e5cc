package dalvania;

import java.awt.Component;
import java.awt.Container;
import java.awt.TextComponent;
import java.io.DataInputStream;
import java.io.IOException;

class TextComponentReg extends ComponentReg {

	/**
	 * The text and the editable flag follow the common component fields.
	 */
	protected void setExtraInfo(Component comp, Container cont, DataInputStream ins) throws IOException
	{
		super.setExtraInfo(comp, cont, ins);
		TextComponent text = (TextComponent) comp;
		text.setText(readPropText(ins));
		text.setEditable(ins.readBoolean());
	}
}
