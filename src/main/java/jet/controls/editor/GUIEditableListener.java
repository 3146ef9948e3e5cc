/*
 * Adds the visual side of an editor: the active peer, toggles for guidelines, grid, rulers and
 * grid snapping, and creating or clearing GUI info.
 */
package jet.controls.editor;

import guitools.toolkit.EditablePeer;

public interface GUIEditableListener extends EditableListener{
			public EditablePeer getActiveObject();

			public void visibleGuideline(boolean visible);


			public void visibleGrid(boolean visible);

			public void createGUIInfo();

			public void clearGUIInfo();

			public void setGridSnap(boolean snap);

			public void visibleRulers(boolean visible);
}
