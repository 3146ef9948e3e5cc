/*
 * Builds GTChoice inputs from a stored choice Vector and owner; changeChoices affects only inputs
 * created afterwards, and each GTChoice receives the stored Vector reference itself.
 */
package guitools;

import java.util.Vector;

public class GTChoiceCreator extends GuiInputCreator {
	private Vector choices = null;
	private ChoicePanelOwner owner = null;

	public GuiInput createGuiInput() {
		GuiInput tmp = null;

		tmp = new GTChoice(choices, owner);
		return tmp;
	}

	public GTChoiceCreator() {
	}

	public GTChoiceCreator(Vector choices, ChoicePanelOwner owner) {
		this.choices = choices;
		this.owner = owner;
	}

	public Vector getChoices() {
		return choices;
	}

	public void changeChoices(Vector newChoices) {
		choices = newChoices;
	}

}
