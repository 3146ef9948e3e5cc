/*
 * Atomic action that adds one object to a stored container, or detaches it from its current parent
 * when no container is stored. The peer field is only stored and returned here.
 */
package jet.controls.editor;

import guitools.toolkit.JDebug;

import jet.controls.JetContainable;
import jet.controls.JetObject;

public class InsDelAtomicDoAction extends AtomicDoAction implements InsDelActionable{
	private JetContainable parent = null;

	private Object peer = null;

	 /**
	  * Each run stores the parent the object had on entry. After a removal, the old parent is kept
	  * for the next run.
	  */
	 public void doAtomicAction(){
	 	JetContainable parent1 = actionObject.getParent();

	 	if(parent != null) {
	 		parent.add(actionObject);
		} else if(parent1 != null){//no stored parent: remove the object from its current parent
			// beforeRemoved runs while the object is still attached to parent1.
			actionObject.beforeRemoved();

			parent1.remove(actionObject);
     	}
		parent = parent1;
    }

	public void setParent(JetContainable parent1){
	 	parent = parent1;
	}

	public JetContainable getParent(){
        return parent;
    }

	public InsDelAtomicDoAction(JetObject object) {
	    actionObject = object;
	}

	public void dump(){
		if(!JDebug.DEBUG)return;

		JDebug.INFO("InsDelAtomicDoAction, object is:" + actionObject + ", parent is:" + parent);
    }


	public void setPeer(Object peer) {
		this.peer = peer;
	}

	public Object getPeer() {
		return peer;
	}
}
