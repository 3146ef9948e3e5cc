package guitools;

import java.awt.Component;

/**
 * Makes the editor that a cell opens. Each call makes a new editor.
 */
public abstract class GuiInputCreator {

	public abstract GuiInput createGuiInput();

	/**
	 * The new editor is placed over the given cell bounds.
	 */
	public GuiInput createGuiInput(int x, int y, int width, int height) {
		GuiInput input = createGuiInput();
		((Component) input).setBounds(x, y, width, height);
		return input;
	}
}
