/*
 * Callbacks for edited property vectors and per-row actions from a grid.
 */
package jet.JetObjInspector;

import java.util.Vector;

public interface PropGridBoxListener {
	void propertyValueChanged(Vector vProps);

	void action(int nRow, Object param);
}
