package guitools.gridbox;

import guitools.GuiInputCreator;

/**
 * Prepares the creator of a cell's editor just before the editor is made.
 */
public interface TextRowEdInitializer
{
    public void initEditor(GuiInputCreator creator,int column,int row);
}
