package jet.controls.editor;

/**
 * Told the sizes of the undo and redo stacks after each do, undo or redo.
 */
public interface UndoRedoListener {
    public void afterDoAction(int undoSize, int redoSize);
}
