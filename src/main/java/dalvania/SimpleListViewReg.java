/*
 * Instantiates the list view class named in the stream, passing the header and column texts to a
 * public two-parameter constructor.
 */
package dalvania;

import java.awt.Component;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;

class SimpleListViewReg extends ComponentReg {

    protected Component instComp(DataInputStream stream) throws IOException {

		Component comp = null;

        String compName = ComponentReg.readString(stream);
		// Both texts are read before the reflective search, so the stream position does not depend
		// on which constructor matches.
		String headPropText = ComponentReg.readPropText( stream );
		String colPropText = ComponentReg.readPropText( stream );

        try {
            Class c = Class.forName(compName);
            Constructor constructArray[] = c.getConstructors();
            for(int n = 0; comp == null && n < constructArray.length; n++) {
                Constructor construct = constructArray[n];
                Class parmArray[] =	construct.getParameterTypes();
                    if(parmArray.length != 2) {
                        continue;
					} else if( !parmArray[0].isInstance( headPropText ) ||
							   !parmArray[1].isInstance( colPropText )  ) {
						continue;
					}
					Object args[] = { headPropText, colPropText };
					comp = (Component) construct.newInstance( args );
            }

        } catch (Exception e) {
            GUIError.reportError( e, compName);
        }
        return comp;
    }
}
