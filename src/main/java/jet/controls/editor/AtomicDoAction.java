package jet.controls.editor;

import jet.controls.JetObject;

/**
 * One undoable step on one object. Running doAtomicAction again undoes what the last run did.
 */
public abstract class AtomicDoAction {
    protected JetObject actionObject = null;

    public abstract void doAtomicAction();

    public abstract void dump();

    public JetObject getAtomicDoActionObject() {
        return actionObject;
    }
}
