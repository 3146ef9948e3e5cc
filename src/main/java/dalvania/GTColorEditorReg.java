/*
 * Reads a container like ContainerReg does: a layout count of 1 builds a layout, 0 sets none, and
 * other values keep the current one.
 */
package dalvania;

import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.IOException;

class GTColorEditorReg extends ContainerReg{


	public GTColorEditorReg(){}

	
protected void setLayout(Component comp,Container CTNR,DataInputStream ins) throws IOException{
		int num=ins.readInt();

		if(num==1)
			((Container)comp).setLayout(createLayout((Container)comp,ins));
		else if(num==0)
			((Container)comp).setLayout(null);
}

}
