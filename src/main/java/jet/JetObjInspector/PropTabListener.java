/*
 * Callbacks a property tab uses to report edited properties and actions.
 */
package jet.JetObjInspector;

import java.util.Vector;

public interface PropTabListener {
	void propertyValueChanged( Vector vProps );
    void action (int nCol, Object param);
}
