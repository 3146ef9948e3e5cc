package jet.controls.editor;

import guitools.toolkit.EditablePeer;

import java.util.Vector;

/**
 * An interface which needs to be implemented by those classes that want to know
 * when a control on DesignCanvas changed it's selection status.
 */

public interface SelectedListener {

    /**
     * This method is called with a list of newly selected controls and the
     * current editable peer.
     * @param selectedObj selected objs.
     * @param editPeer the current editable peer.
     */
    public void selectChanged(Vector selectedObj, EditablePeer editPeer);
}
