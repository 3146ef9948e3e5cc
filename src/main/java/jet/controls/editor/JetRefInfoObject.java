/*
 * Holds a reference to another JetObject together with a stored name for it. takeReferenceName
 * copies the referenced object's qualified name into refName, and retrieveReference turns that
 * name back into an object by looking it up from a given root.
 */
package jet.controls.editor;

import jet.controls.JetAttachable;
import jet.controls.JetObject;
import jet.controls.JetString;

public class JetRefInfoObject extends JetObject implements JetAttachable {
	private JetString referenceName = new JetString(this, "refName");
	private JetObject refObject;

	public void retrieveReference(JetObject aRoot) {
		
		refObject = aRoot.nameToObject(referenceName.get());
	}

    public void setRefObj(JetObject oo) {
		refObject = oo;
    }

    public JetObject getRefObj() {
    	return refObject;
    }

    public JetRefInfoObject() {
    }

    public JetRefInfoObject(JetObject ho) {
    	refObject = ho;
    }
    
    public void takeReferenceName() {
    	referenceName.set(refObject.getQualifyName());
    }
}
