package dalvania;

import guitools.DefaultButton;

import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.IOException;

import jet.JResource;

class DefaultButtonReg extends AbstractButtonReg {

	/**
	 * The label follows the action command, then a flag and the resource key of the image.
	 */
	protected void setExtraInfo(Component comp, Container cont, DataInputStream ins) throws IOException
	{
		super.setExtraInfo(comp, cont, ins);
		DefaultButton button = (DefaultButton) comp;
		button.setLabel(readPropText(ins));
		if (ins.readBoolean())
			button.setImage(JResource.getImage(readString(ins)));
	}
}
