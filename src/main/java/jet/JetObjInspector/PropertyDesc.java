/*
 * Pairs a property name with its property vector, one per grid row.
 */
package jet.JetObjInspector;

import java.util.Vector;

public class PropertyDesc {
	private String name = null;
	private Vector properties = null;

	public PropertyDesc( String str, Vector vProps ) {
		name = new String( str );
		properties = vProps;
	}

	public Vector getProperties( ) {
		return properties;
	}

	public String getName( ) {
		return name;
	}

}
