/*
 * Package-private callbacks through which a page relays value changes and actions.
 */
package jet.JetObjInspector;

import java.util.Vector;

interface PropPageListener {
	void propertyValueChanged( Vector vProps );
    void action (int nCol, Object param);
}
