/*
 * Each call builds a new, empty GTTextField.
 */
package guitools;

public class GTTextFieldCreator extends GuiInputCreator {

	public GuiInput createGuiInput() {
		return new GTTextField();
	}
}
