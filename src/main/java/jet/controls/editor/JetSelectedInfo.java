package jet.controls.editor;

import jet.controls.JetNumber;
import jet.controls.JetObject;

/**JetObject information for a selected object in edit mode: the selection
 * state and index of the referenced object.
 */
public class JetSelectedInfo extends JetRefInfoObject {
    /** indicate the selected state of the object
     *  0: unselected
     *  3: the first selected object
     */
    private JetNumber state = new JetNumber(this, "state", 0);
    
    /**
     * Besides 0 and 3, the editor uses state 1 for selected objects after the first. The index is
     * 0 for objects selected on insert or delete.
     */
    private JetNumber index = new JetNumber(this, "Index", 0);

    public void setState(int state) {
		this.state.set(state);
    }

    public int getState() {
    	return state.get();
    }

    public String toString() {
		String str = super.toString();
		
		return str + "[Ref Obj:" + getRefObj() + ",State = "
				+ state.get() + ",  Index = " + index.get() + "]";
    }

    public JetSelectedInfo() {
    }
	
    public JetSelectedInfo(JetObject oo) {
    	super(oo);
    }

    public JetSelectedInfo(JetObject oo, int state) {
		super(oo);
		this.state.set(state);
    }
    
    public void setIndex(int index) {
    	this.index.set(index);
    }

    public int getIndex() {
    	return index.get();
    }
}
