/*
 * Builds the named text area class through a public constructor taking a text followed by three
 * ints, and always starts it with empty text.
 */
package dalvania;

import java.awt.Component;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;

class TextAreaReg extends TextComponentReg {

    protected Component instComp(DataInputStream stream) throws IOException {

		Component comp = null;

        String compName = ComponentReg.readString(stream);

        try {
            Class c = Class.forName(compName);
            Constructor constructArray[] = c.getConstructors();
            for(int n = 0; comp == null && n < constructArray.length; n++) {
                Constructor construct = constructArray[n];
                Class parmArray[] =	construct.getParameterTypes();
                    if(parmArray.length != 4) {
                        // The first parameter must accept a String, such as String, CharSequence
                        // or Object; the other three must be exactly int.
                        continue;
					} else if( !parmArray[0].isAssignableFrom( Class.forName("java.lang.String") ) ||
							   parmArray[1] != Integer.TYPE ||
							   parmArray[2] != Integer.TYPE ||
							   parmArray[3] != Integer.TYPE  ) {
						continue;
                    }
					// The three ints come from the stream only when a constructor matches; the
					// text argument is always the empty string.
					Object args[] = {
						"",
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
}
