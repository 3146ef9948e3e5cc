/*
 * After the common component fields, sets a GTTextField's value from property text, which is empty
 * when its flag is false.
 */
package dalvania;

import guitools.GTTextField;

import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.IOException;

class GTTextFieldReg extends ComponentReg	{

	protected void setExtraInfo(Component comp,Container cont,DataInputStream ins)  throws IOException{
		super.setExtraInfo(comp, cont, ins);
		GTTextField txt=(GTTextField)comp;		
		txt.setValue(ComponentReg.readPropText(ins));
	}

}
