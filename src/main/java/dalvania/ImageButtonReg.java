/*
 * Extends the DefaultButtonReg reading of an ImageButton with an optional prompt and an optional
 * tooltip. Each is property text preceded by its own presence flag.
 */
package dalvania;

import guitools.ImageButton;

import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.IOException;

class ImageButtonReg extends DefaultButtonReg
	{

		protected void setExtraInfo(Component comp,Container CTNR,DataInputStream ins) throws IOException
		{
			super.setExtraInfo(comp,CTNR,ins);
			ImageButton button=(ImageButton)comp;
			if(ins.readBoolean())
				button.setPrompt(ComponentReg.readPropText(ins));
			if(ins.readBoolean())
				button.setToolTipText(ComponentReg.readPropText(ins));
		}

	}
