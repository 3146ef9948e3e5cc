package guitools;

import java.util.Vector;

/**
 * Each call builds a new GTDropCombo over the same choices.
 */
public class GTDropComboCreator extends GuiInputCreator {
	private Vector choices;
	private boolean sortList;

	public GTDropComboCreator(Vector choices, boolean sortList) {
		this.choices = choices;
		this.sortList = sortList;
	}

	public GuiInput createGuiInput() {
		return new GTDropCombo(choices, sortList);
	}
}
