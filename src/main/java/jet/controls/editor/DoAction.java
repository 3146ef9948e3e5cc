/*
 * Groups an ordered chain of atomic editor actions under one type code, so they can be run,
 * searched, reordered and named as a single step. Callers build the chain with addAtomicAction or
 * insertAtomicActionAt, and doAction then runs each atomic action in chain order. Lookups by
 * target walk the chain from the front, match the object by identity and return the first hit.
 * getDoActionName turns the type code into a label through JResource.
 */
package jet.controls.editor;

import guitools.toolkit.JDebug;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetObject;

public class DoAction {
		public static final int UNKNOWN = 0;
		/**
		 * The insert and delete codes for objects and guidelines are negatives of each other: -1
		 * and 1, -2 and 2.
		 */
		public static final int INSERTOBJECTS = -1;
		public static final int DELETEOBJECTS = 1;
		public static final int INSERTGUIDELINE = -2;
		public static final int DELETEGUIDELINE = 2;
		public static final int MOVINGGUIDELINE = 3;
		public static final int SELECTOBJECTS = 4;
		public static final int MOVINGRESIZEOBJECTS = 5;
		public static final int MOVINGSPLITTERBAR = 6;
		public static final int MOVEFORWARD = 7;
		public static final int MOVEBACKWARD = 8;
		public static final int MOVEBACK = 9;
		public static final int MOVEFRONT = 10;

		public static final int ALIGNLEFT = 11;
		public static final int ALIGNRIGHT = 12;
		public static final int ALIGNTOP = 13;
		public static final int ALIGNBOTTOM = 14;
		public static final int ALIGNHORICENTER = 15;
		public static final int ALIGNVERCENTER = 16;

		public static final int HIDESECTION = 17;

		public static final int CHANGESTYLE = 18;

		public static final int INSERTGROUP = 19;
		public static final int CHANGEPROPERTY = 20;
		public static final int MODIFYCROSSTAB = 21;
		public static final int INSERTSECTION = 22;
		public static final int EDITTEXTOBJECT = 23;

		private Vector atomicActions = new Vector();

		/**
		 * Starts as UNKNOWN unless the constructor or setDoActionType sets it. getDoActionName
		 * gives the ACTION_0 label for 0 and for any code outside -2 to 23.
		 */
		private int doActionType = UNKNOWN;

		/**
		 * Returns the first PropertyAction in the chain whose target is this exact object, or null
		 * when none matches.
		 */
		public PropertyAction getPropertyAction(JetObject object){
	  		PropertyAction action = null;
				for(int i = 0; i < atomicActions.size(); i++){
		   		AtomicDoAction atomicAction = getAtomicDoAction(i);
		   		if(atomicAction.getAtomicDoActionObject() == object &&
		   				atomicAction instanceof PropertyAction){
							action = (PropertyAction)atomicAction;
							break;
						};
		 		}
			return action;
		}


		public void insertAtomicActionAt(AtomicDoAction action, int index){
			atomicActions.insertElementAt(action, index);
		}

		public DoAction(int type){
			doActionType = type;
	    }

	    public Vector getAtomicDoActionChain(){
	    	// The copy is shallow: callers can add or remove entries without changing this chain,
	    	// but the atomic actions inside are shared.
	    	return (Vector)atomicActions.clone();
	    }

		public int getDoActionType(){
			return doActionType;
		}

		public void setDoActionType(int type){
			doActionType = type;
		}

		public String getDoActionName(){
			// Resource keys do not follow the constant values: SELECTOBJECTS (4) maps to ACTION_1
			// and INSERTOBJECTS (-1) to ACTION_4.
			String name = JResource.getMessage("ACTION_0");
			switch(doActionType){
				case 0:
					break;
		    	 case -1:
		       name = JResource.getMessage("ACTION_4");
									break;
							case 1:
			   name = JResource.getMessage("ACTION_5");
									break;
							case -2:
			   name = JResource.getMessage("ACTION_6");
									break;
							case 2:
			   name = JResource.getMessage("ACTION_7");
									break;
							case 3:
			   name = JResource.getMessage("ACTION_8");
									break;
							case 4:
			   name = JResource.getMessage("ACTION_1");
									break;
							case 5:
			   name = JResource.getMessage("ACTION_2");
									break;
							case 6:
			   name = JResource.getMessage("ACTION_3");
									break;
							case 7:
			   name = JResource.getMessage("ACTION_9");
									break;
							case 8:
			   name = JResource.getMessage("ACTION_10");
									break;
							case 9:
			   name = JResource.getMessage("ACTION_11");
									break;
							case 10:
			   name = JResource.getMessage("ACTION_12");
			   break;
							case 11:
			   name = JResource.getMessage("ACTION_13");
			   break;
							case 12:
			   name = JResource.getMessage("ACTION_14");
			   break;
							case 13:
			   name = JResource.getMessage("ACTION_15");
			   break;
							case 14:
			   name = JResource.getMessage("ACTION_16");
			   break;
							case 15:
			   name = JResource.getMessage("ACTION_17");
			   break;
							case 16:
			   name = JResource.getMessage("ACTION_18");
			   break;
							case 17:
			   name = JResource.getMessage("ACTION_19");
			   break;
							case 18:
			   name = JResource.getMessage("ACTION_20");
			   break;
							case 19:
			   name = JResource.getMessage("ACTION_21");
			   break;
							case 20:
			   name = JResource.getMessage("ACTION_22");
			   break;
							case 21:
			   name = JResource.getMessage("ACTION_23");
			   break;
							case 22:
			   name = JResource.getMessage("ACTION_24");
			   break;
							case 23:
			   name = JResource.getMessage("ACTION_25");
			   break;

			}
	        return name;
	    }

		public boolean removeAtomicAction(AtomicDoAction atomicAction){
			// Removes the first element equal to the argument and reports whether one was found.
			return atomicActions.removeElement(atomicAction);
		}

		/**
		 * Reverses the chain in place. It takes elements from the end of a snapshot and moves each
		 * to the next front position. For [A, B, C], C goes to index 0, giving [C, A, B]. B then
		 * goes to index 1, giving [C, B, A], and A stays at index 2.
		 */
		public void reverseAtomicAction(){
			Vector tmp = (Vector)atomicActions.clone();
			for(int i = tmp.size() - 1, j = 0; i >= 0; i--, j++){
				AtomicDoAction action = (AtomicDoAction)tmp.elementAt(i);
		   		atomicActions.removeElement(action);
		   		atomicActions.insertElementAt(action, j);
      	 	}
		}

		public AtomicDoAction getAtomicDoAction(int index){
	    	// Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside the
	    	// chain.
	    	return (AtomicDoAction)atomicActions.elementAt(index);
		}

		 //if there is no atomic action who is operateing object, return null
		public AtomicDoAction getAtomicDoAction(JetObject object){
			AtomicDoAction action = null;
			for(int i = 0; i < atomicActions.size(); i++){
	      		AtomicDoAction atomicAction = getAtomicDoAction(i);
	      		if(atomicAction.getAtomicDoActionObject() == object)
					return atomicAction;
	    	}
			return action;
		}

		//returns the first insert/delete atomic action operating object, or null
		public InsDelAtomicDoAction getInsDelAtomicDoAction(JetObject object){
			InsDelAtomicDoAction action = null;
		   	for(int i = 0; i < atomicActions.size(); i++){
		   		AtomicDoAction atomicAction = getAtomicDoAction(i);
		   		if(atomicAction.getAtomicDoActionObject() == object &&
		   				atomicAction instanceof InsDelAtomicDoAction){
					   action = (InsDelAtomicDoAction)atomicAction;
		   			break;
				}
			}
			return action;
		}

	//returns the first property atomic action operating object, or null
		public PropertyAtomicDoAction getPropertyAtomicDoAction(JetObject object){
			PropertyAtomicDoAction action = null;
		   	for(int i = 0; i < atomicActions.size(); i++){
		   		AtomicDoAction atomicAction = getAtomicDoAction(i);
		   		if(atomicAction.getAtomicDoActionObject() == object &&
		   				atomicAction instanceof PropertyAtomicDoAction){
			   		action = (PropertyAtomicDoAction)atomicAction;
			   		break;
				}
			}
			return action;
		}

		public void sendToListener(Object[] objs){

		}

		public void dump(){
			// Does nothing unless JDebug.DEBUG is set; otherwise it logs the chain size and then
			// each atomic action's own dump.
			if(!JDebug.DEBUG)return;

			JDebug.INFO("\tThis action has " + getAtomicDoActionSize() + " atomicAciton:" + this);
			for(int i = 0; i < getAtomicDoActionSize(); i++){
				((AtomicDoAction)atomicActions.elementAt(i)).dump();
			}
		}

		public void addAtomicAction(AtomicDoAction atomicActionElement){
	    	atomicActions.addElement(atomicActionElement);
		}

		public int getAtomicDoActionSize(){
			return atomicActions.size();
		}


		public void removeAllActions(){
			atomicActions.removeAllElements();
		}

		/**
		 * Atomic actions run strictly in chain order, so an action that depends on another must
		 * come after it.
		 */
		public void doAction() {
			for (int i = 0; i < atomicActions.size(); i++) {
      			((AtomicDoAction) atomicActions.elementAt(i)).doAtomicAction();
			}

			//objects inserted by the actions above need afterInitInternal()
			//once they have a parent
			for (int i = 0; i < atomicActions.size(); i++) {
				// This second pass starts only after every atomic action has run. Objects inserted
				// together in this chain are therefore all attached before any of them gets
				// afterInitInternal. Objects left with no parent are skipped.
				AtomicDoAction atomicAction = (AtomicDoAction) atomicActions.elementAt(i);
				if(atomicAction instanceof InsDelAtomicDoAction){
					JetObject theObject = atomicAction.getAtomicDoActionObject();
					if(theObject.getParent() != null)
						theObject.afterInitInternal();
				}
			}
    	}
  }
