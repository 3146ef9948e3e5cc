/*
 * Counts repeated edits of one object as a single stack entry that undo and redo step through one
 * edit at a time. undoCount is the number of edits still undoable, redoCount stays one above it,
 * and totalCount caps redo.
 */
package jet.controls.editor;

import guitools.toolkit.JDebug;

import jet.controls.JetObject;

/** An undo/redo step defined by an object itself rather than by
 * atomic actions.
 */
public class OthersDoAction extends DoAction {

    private JetObject actionObject = null;
    private int undoCount = 0;
    private int redoCount = 0;
    private int totalCount = 0;

    public boolean redoEnd() {
	if ( redoCount <= totalCount ){
	    return false;
	}
	return true;
    }

    public void undo(){
	undoCount--;
	redoCount--;
    }

    public void redo() {
	undoCount++;
	redoCount++;
    }

    public OthersDoAction(JetObject obj, int type) {
	super(type);
	actionObject = obj;
    }

    public JetObject getActionObject() {
	return actionObject;
    }

    public void addAction() {
	undoCount++;
	totalCount = undoCount;
	redoCount = totalCount + 1;
    }

    public void dump() {
	if(JDebug.DEBUG) JDebug.INFO("OthersDoAction, obj:" + actionObject + 
				    " ,total:" + totalCount +
				    " ,undo:" + undoCount +
				    " ,redo:" + redoCount);
    }

    public boolean undoEnd() {
	if(undoCount != 0) {
	    return false;
	}
	return true;
    }

    /**
     * Drops undone edits. For example, total 3 with undoCount 1 becomes total 1 and redoCount 2,
     * so redoEnd turns true.
     */
    public void clearRedoInfo() {
	totalCount = undoCount;
	redoCount = totalCount + 1;
    }
}
