/*
 * Moves one control within its parent's child list to change its stacking order, and mirrors the
 * move on the control's template when it has one. setIndex picks the operation code.
 * doAtomicAction computes the target position and, after a move, negates the code so that the next
 * call runs the opposite operation.
 */
package jet.controls.editor;

import guitools.toolkit.JDebug;

import java.util.Vector;

import jet.controls.JetObject;

public class ZOrderAtomicDoAction extends AtomicDoAction {
    public final static int TOBACK = -10;
    public final static int TOFRONT = 10;
    public final static int BACKWARD = -20;
    public final static int FORWARD = 20;

    /**
     * Holds the operation code from setIndex, where 0 means no operation; negating it swaps TOBACK
     * with TOFRONT and BACKWARD with FORWARD.
     */
    private int index = 0;
    private int newIndex = 0;



    public void doAtomicAction() {
        if (index != 0) {
            applyZOrder();
        }
    }

    public ZOrderAtomicDoAction(JetObject jetObject) {
        actionObject = jetObject;
    }

    /**
     * sets ZOrder index. valid value for TOBACK,TOFRONT,
     * BACKWARD, FORWARD
     */
    public void setIndex(int newIndex) {
        this.index = newIndex;
    }

    public int getIndex() {
        return this.index;
    }

    public int getNewIndex() {
        return this.newIndex;
    }

    public void dump() {
        if (JDebug.DEBUG) {
            JDebug.INFO("ZOrderAtomicDoAction, object is:" +
                    actionObject +
                    ", index is:" + index
            );
        }
    }

    private void applyZOrder() {
        int currentIndex = currentIndex();
        newIndex = getNewIndex(currentIndex);
        // If the target equals the current position (for example TOFRONT on the first child), if
        // it is -1 (FORWARD on the first child or an unknown code), or if it is out of range, the
        // list and the code stay as they are.
        if (currentIndex != newIndex) {
            if (newIndex == -1) {
                return;
            }
            Vector siblings = actionObject.getParent().getChildren();
            // BACKWARD on the last child has no position to move to; nothing is moved.
            if (newIndex >= siblings.size()) {
                return;
            }

            // Removal comes first, so a BACKWARD target at the old last position fails the check
            // below and is appended: with three children and current 1, target 2 is not less than
            // the new size 2.
            siblings.removeElementAt(currentIndex);

            // TOBACK is the value -10 rather than a position, so it is matched before the range
            // check and the control is appended as last.
            if (newIndex == TOBACK) {
                siblings.addElement(actionObject);
                if (actionObject.getTemplate() != null) {
                    actionObject.getTemplate().getParent().add(actionObject.getTemplate());
                }
            } else if (newIndex < siblings.size()) {
                siblings.insertElementAt(actionObject, newIndex);
                if (actionObject.getTemplate() != null) {
                    actionObject.getTemplate().getParent().remove(actionObject.getTemplate());
                    actionObject.getTemplate().getParent().getChildren().insertElementAt(actionObject.getTemplate(), newIndex);
                }
            } else {
                /* index past the end: append as last */
                siblings.addElement(actionObject);
                if (actionObject.getTemplate() != null) {
                    actionObject.getTemplate().getParent().add(actionObject.getTemplate());
                }
            }
            /* for doAction undoAction toggle */
            index = -index;
        }

    }

    /**
     * Maps the operation code to a target position: TOFRONT gives 0, BACKWARD the next slot,
     * FORWARD the previous one, and any other code -1.
     */
    private int getNewIndex(int currentIndex) {
        int ret = -1;
        switch (index) {
            case TOBACK:
                ret = TOBACK;
                break;
            case TOFRONT:
                ret = 0;
                break;
            case BACKWARD:
                ret = currentIndex + 1;
                break;
            case FORWARD:
                ret = currentIndex - 1;
                break;

        }
        return ret;
    }

    private int currentIndex() {
        return actionObject.getParent().getChildren().indexOf(actionObject);
    }

}
