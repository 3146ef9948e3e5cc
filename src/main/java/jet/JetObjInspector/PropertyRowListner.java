/*
 * Callbacks a property row uses to report changes and ask for editor permission.
 */
package jet.JetObjInspector;

import java.util.Vector;

public interface PropertyRowListner {
	public void propertyValueChanged(Vector props);
    public boolean canCreateEditor(PropertyRow row);
    public void action(int code, Object data);
}
