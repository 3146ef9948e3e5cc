/*
 * Callback whose boolean result CategorizedValueCol returns for each edited property value.
 */
package jet.JetObjInspector;

import java.util.Vector;

public interface InspValueChangeListener {
	
	public boolean propValueChanged(Vector vProperty, 
						String propName, 
						int unit,
						int fraction);
}
