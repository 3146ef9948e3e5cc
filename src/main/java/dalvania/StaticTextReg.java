/*
 * Builds the static text class named in the stream, handing one text value to the first public
 * one-parameter constructor that accepts it.
 */
package dalvania;

import java.awt.Component;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;

class StaticTextReg extends ComponentReg {

    protected Component instComp(DataInputStream stream) throws IOException {

		Component comp = null;

        String compName = ComponentReg.readString(stream);
		// The text is read before the search, so the stream stays in step even when no constructor
		// matches and null is returned.
		String txt = ComponentReg.readPropText( stream );

        try {
            Class c = Class.forName(compName);
            Constructor constructArray[] = c.getConstructors();
            for(int n = 0; comp == null && n < constructArray.length; n++) {
                Constructor construct = constructArray[n];
                Class parmArray[] =	construct.getParameterTypes();
                    if(parmArray.length != 1) {
                        continue;
					} else if( !parmArray[0].isInstance( txt ) ) {
						continue;
					}
					Object args[] = { txt };
					comp = (Component) construct.newInstance( args );
            }

        } catch (Exception e) {
            GUIError.reportError( e, compName);
        }
        return comp;
    }
}
