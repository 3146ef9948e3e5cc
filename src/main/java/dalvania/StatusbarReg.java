/*
 * Builds a status bar from the stream as a container register; the named class must have a public
 * constructor with one int parameter.
 */
package dalvania;

import java.awt.Component;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;

class StatusbarReg extends ContainerReg {

    protected Component instComp(DataInputStream stream) throws IOException {

		Component comp = null;

        String compName = ComponentReg.readString(stream);

        try {
            Class c = Class.forName(compName);
            Constructor constructArray[] = c.getConstructors();
            for(int n = 0; comp == null && n < constructArray.length; n++) {
                Constructor construct = constructArray[n];
                Class parmArray[] =	construct.getParameterTypes();
                    if(parmArray.length != 1) {
                        continue;
					} else if( parmArray[0] != Integer.TYPE ) {
						continue;
                    }
					// The int is read only once such a constructor is found; if there is none, it
					// stays in the stream and instComp returns null.
					Object args[] = { new Integer( stream.readInt() ) };

					comp = (Component) construct.newInstance( args );
            }

        } catch (Exception e) {
            GUIError.reportError( e, compName);
        }
        return comp;
    }
}
