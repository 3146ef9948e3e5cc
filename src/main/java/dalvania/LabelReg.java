package dalvania;

import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.io.DataInputStream;
import java.io.IOException;

class LabelReg extends ComponentReg {

	/**
	 * The text and the alignment (Label.LEFT, CENTER or RIGHT) follow the common component fields.
	 */
	protected void setExtraInfo(Component comp, Container cont, DataInputStream ins) throws IOException
	{
		super.setExtraInfo(comp, cont, ins);
		Label label = (Label) comp;
		label.setText(readPropText(ins));
		label.setAlignment(ins.readInt());
	}
}
