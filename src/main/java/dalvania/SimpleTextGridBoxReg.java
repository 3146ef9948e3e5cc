/*
 * Reads a column count and per-column data from the stream, then builds the named grid box class
 * through a public constructor that takes the three column arrays.
 */
package dalvania;

import java.awt.Component;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;

class SimpleTextGridBoxReg extends ComponentReg {

    protected Component instComp(DataInputStream stream) throws IOException {

		Component comp = null;
        String compName = ComponentReg.readString(stream);
	    // For a count of 2 the stream holds a text, an int and a boolean for column 0, then the
	    // same three for column 1; a count of 0 gives empty arrays.
	    int count = stream.readInt();
	    String txtArray[] = new String[count];
	    int numArray[] = new int[count];
	    boolean ternArray[] = new boolean[count];
	    for( int n = 0; n < count; n++) {
	    	// columns
	    	txtArray[n] = ComponentReg.readPropText(stream);
	    	numArray[n] = stream.readInt();
	    	ternArray[n] = stream.readBoolean();
	    }

        try {
            Class c = Class.forName(compName);
            Constructor constructArray[] = c.getConstructors();
            for(int n = 0; comp == null && n < constructArray.length; n++) {
                Constructor construct = constructArray[n];
                Class parmArray[] =	construct.getParameterTypes();
                    if(parmArray.length != 3) {
                        continue;
					} else if( !parmArray[0].isInstance( txtArray ) ||
							   !parmArray[1].isInstance( numArray ) ||
							   !parmArray[2].isInstance( ternArray ) ) {
						continue;
                    }
					Object args[] = { txtArray, numArray, ternArray };
					comp = (Component) construct.newInstance( args );
            }

        } catch (Exception e) {
            GUIError.reportError( e, compName);
        }
        return comp;
    }
}
