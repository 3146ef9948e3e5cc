/*
 * Builds the Scrollbar class named in the stream by reflection, then reads its unit and block
 * increments.
 */
package dalvania;

import java.awt.Component;
import java.awt.Container;
import java.awt.Scrollbar;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;

class ScrollbarReg extends ComponentReg {

    protected Component instComp(DataInputStream stream) throws IOException {

		Component comp = null;

        String compName = ComponentReg.readString(stream);

		// int orientation,
		// int value,
		// int visible,
		// int minimum,
		// int maximum

        try {
            Class c = Class.forName(compName);
            Constructor constructArray[] = c.getConstructors();
            // Takes the first public constructor, in the order getConstructors returns them, whose
            // five parameters are all int; the loop stops once comp is set.
            for(int n = 0; comp == null && n < constructArray.length; n++) {
                Constructor construct = constructArray[n];
                Class parmArray[] =	construct.getParameterTypes();
                    if(parmArray.length != 5) {
                        continue;
					} else if( parmArray[0] != Integer.TYPE ||
							   parmArray[1] != Integer.TYPE ||
							   parmArray[2] != Integer.TYPE ||
							   parmArray[3] != Integer.TYPE ||
							   parmArray[4] != Integer.TYPE  ) {
						continue;
                    }
					// The five ints are read only after a matching constructor is found; with no
					// match they stay unread and null is returned.
					Object args[] = {
						new Integer(stream.readInt()),
						new Integer(stream.readInt()),
						new Integer(stream.readInt()),
						new Integer(stream.readInt()),
						new Integer(stream.readInt())
					};
					comp = (Component) construct.newInstance( args );
            }

        } catch (Exception e) {
            GUIError.reportError( e, compName);
        }
        return comp;
    }

    protected void setExtraInfo(
        Component comp,
        Container parentComp,
        DataInputStream stream) throws IOException {

		// The base data is read first, and the two increments must follow it in the stream, unit
		// before block.
		super.setExtraInfo(comp, parentComp, stream);

		// read extra info
		Scrollbar bar = (Scrollbar) comp;
		bar.setUnitIncrement(stream.readInt());
		bar.setBlockIncrement(stream.readInt());
	}
}
