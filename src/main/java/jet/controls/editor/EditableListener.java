/*
 * Callbacks that editing code uses to read the selection, run DoAction or OthersDoAction objects
 * and call clearMem.
 */
package jet.controls.editor;

import java.util.Vector;

public interface EditableListener {

	public Vector getSelectedObjects();

   	public void doOthersAction(OthersDoAction action, boolean goon);

 	public void clearMem();

  	public void doAction(DoAction action);

}
