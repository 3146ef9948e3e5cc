/*
 * Passes the AWT item events of a ChoicePanel on to the GuiInput listeners. On each event the
 * ChoicePanel's own handling runs first. Every change listener then gets this panel and the
 * selected text, and every accepted listener gets the same text. Both lists are created on the
 * first add, so each notification checks for null.
 */
package guitools;

import java.awt.event.ItemEvent;
import java.util.Vector;

/**
 * ChoicePanel used as a GuiInput. Picking an item is both a change and an accepted value.
 */
public class GTChoice extends ChoicePanel implements GuiInput {

	Vector valueChangeListeners;
	Vector valueAcceptedListeners;

	public GTChoice(Vector choices, ChoicePanelOwner owner) {
		super(choices, owner);
		// This registration is what makes itemStateChanged below run for the choice.
		choice.addItemListener(this);
	}

	public void itemStateChanged(ItemEvent e) {
		super.itemStateChanged(e);
		// The value is read once, so every listener of both kinds sees the same text.
		String value = getValue();
		if (valueChangeListeners != null)
			for (int i = 0; i < valueChangeListeners.size(); i++)
				((ValueChangeListener) valueChangeListeners.elementAt(i)).valueChanged(this, value);
		if (valueAcceptedListeners != null)
			for (int i = 0; i < valueAcceptedListeners.size(); i++)
				((ValueAcceptedListener) valueAcceptedListeners.elementAt(i)).ValueAccepted(value);
	}

	public void addValueChangeListener(ValueChangeListener listener) {
		if (valueChangeListeners == null)
			valueChangeListeners = new Vector(1);
		valueChangeListeners.addElement(listener);
	}

	public void addValueAcceptedListener(ValueAcceptedListener listener) {
		if (valueAcceptedListeners == null)
			valueAcceptedListeners = new Vector(1);
		// Only accepted listeners are kept once each; a change listener added twice hears each
		// change twice.
		if (!valueAcceptedListeners.contains(listener))
			valueAcceptedListeners.addElement(listener);
	}

	public void removeValueChangeListener(ValueChangeListener listener) {
		if (valueChangeListeners != null)
			valueChangeListeners.removeElement(listener);
	}

	public void removeValueAcceptedListener(ValueAcceptedListener listener) {
		if (valueAcceptedListeners != null)
			valueAcceptedListeners.removeElement(listener);
	}

	public String getValue() {
		return choice.getSelectedItem();
	}

	/**
	 * A value that is not among the items leaves the selection as it is.
	 */
	public void setValue(String value) {
		// A null value leaves the selection as it is.
		if (value != null)
			choice.select(value);
	}

	public int getPreferedHeight() {
		return -1;
	}

	public int getPreferedWidth() {
		return -1;
	}

	public boolean isHandleKey(int keyCode) {
		return false;
	}
}
