package jet.controls.editor;

import guitools.toolkit.JDebug;

import jet.controls.JetObject;

/**
 * This class Object will record the selection status information for a control
 * on DesignCanvas and perform either undo or redo depending on it's own status.
 */

public class SelectedAtomicDoAction extends AtomicDoAction {
    /**
     * -1 means not captured yet; the first run then reapplies the object's own state and index, so
     * nothing visibly changes.
     */
    private int savedState = -1;
    private int iIndex = -1;

    /**
     * perform Selection undo or redo
     */
    public void doAtomicAction() {
        // actionObject must be a JetSelectedInfo, or this cast throws.
        JetSelectedInfo ajetobj = (JetSelectedInfo) actionObject;
        int currentState = ajetobj.getState();
        int currentIndex = ajetobj.getIndex();

        if (iIndex == -1) {
            iIndex = currentIndex;
        }

        if (savedState == -1) {
            savedState = currentState;
        }

        // Applies the saved pair, then saves what was current, so repeated calls toggle between
        // the two selections.
        ajetobj.setIndex(iIndex);
        ajetobj.setState(savedState);

        iIndex = currentIndex;
        savedState = currentState;
    }

    /**
     * @param jetObject the selected object.
     */
    public SelectedAtomicDoAction(JetObject jetObject) {
        actionObject = jetObject;
    }

    /**
     * for redo
     */
    public int getState() {
        return savedState;
    }

    /**
     * sets the new state when undo or redo is requested.
     * @param newS new state.
     */
    public void setNewState(int newS) {
        savedState = newS;
    }

    /**
     * sets the new Index when undo or redo is requested.
     * @param newI new index in the current object.
     */
    public void setNewIndex(int newI) {
        iIndex = newI;
    }

    public void dump() {
        if (JDebug.DEBUG) {
            JDebug.INFO("----SelectedAtomicDoAction, object is:" +
                    ((JetSelectedInfo) actionObject).getRefObj() +
                    ", state is:" + savedState +
                    " , info's state:" + ((JetSelectedInfo) actionObject).getState() +
                    ", index is:" + iIndex +
                    " , info's index:" + ((JetSelectedInfo) actionObject).getIndex()
            );
        }

    }
}
