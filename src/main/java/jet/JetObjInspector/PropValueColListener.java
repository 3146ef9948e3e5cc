/*
 * Callbacks from a value column for edited properties and row actions.
 */
package jet.JetObjInspector;

import java.util.Vector;

interface PropValueColListener {
	void propertyValueChanged( Vector vProps );
	void action( int nRow, Object param );
}
