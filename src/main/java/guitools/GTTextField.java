/*
 * A TextField that reports to GuiInput listeners. Its own text events reach the change listeners
 * with the field and its current text. Its action events, fired on Enter, reach the accepted
 * listeners with the text. The listener vectors are made on the first add, so each notification
 * checks for null first.
 */
package guitools;

import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

/**
 * Text field used as a GuiInput. Each edit is a change; Enter accepts the text.
 */
public class GTTextField extends TextField implements GuiInput, TextListener, ActionListener {

	Vector valueChangeListeners;
	Vector valueAcceptedListeners;

	public GTTextField() {
		// The field listens to itself, and without these two registrations no listener of either
		// kind would ever be told.
		addTextListener(this);
		addActionListener(this);
	}

	public void textValueChanged(TextEvent e) {
		if (valueChangeListeners != null) {
			// The text is read once, so every listener sees the same text.
			String text = getText();
			for (int i = 0; i < valueChangeListeners.size(); i++)
				((ValueChangeListener) valueChangeListeners.elementAt(i)).valueChanged(this, text);
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (valueAcceptedListeners != null) {
			String text = getText();
			for (int i = 0; i < valueAcceptedListeners.size(); i++)
				((ValueAcceptedListener) valueAcceptedListeners.elementAt(i)).ValueAccepted(text);
		}
	}

	public void addValueChangeListener(ValueChangeListener listener) {
		if (valueChangeListeners == null)
			valueChangeListeners = new Vector(1);
		valueChangeListeners.addElement(listener);
	}

	public void addValueAcceptedListener(ValueAcceptedListener listener) {
		if (valueAcceptedListeners == null)
			valueAcceptedListeners = new Vector(1);
		// Duplicates are dropped only for accepted listeners; change listeners can be added twice.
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
		return getText();
	}

	public void setValue(String value) {
		// A null becomes an empty field, so getValue never returns null afterwards.
		setText(value == null ? "" : value);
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
