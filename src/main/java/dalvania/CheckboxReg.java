package dalvania;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.IOException;

class CheckboxReg extends ComponentReg {

	/**
	 * The label and the state follow the common component fields. A radio group is set by the
	 * dialog's code.
	 */
	protected void setExtraInfo(Component comp, Container cont, DataInputStream ins) throws IOException
	{
		super.setExtraInfo(comp, cont, ins);
		Checkbox box = (Checkbox) comp;
		box.setLabel(readPropText(ins));
		box.setState(ins.readBoolean());
	}
}
