/*
 * Restores an AbstractButton from the GUI stream by reading the common component fields first,
 * then an optional action command that is guarded by a boolean flag.
 */
package dalvania;

import guitools.AbstractButton;

import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.IOException;

class AbstractButtonReg extends ComponentReg {
	
	protected void setExtraInfo(Component comp, Container cont,DataInputStream ins)  throws IOException {
		super.setExtraInfo(comp, cont, ins);
		AbstractButton but=(AbstractButton)comp;
		if(ins.readBoolean())
			but.setActionCommand(readString(ins));
	}	

}
