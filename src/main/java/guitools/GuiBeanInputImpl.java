/*
 * Adapts a java.beans PropertyEditor to GuiInput. Values pass as text through getAsText and
 * setAsText, and setObject sets the editor's value and refreshes the text field. Change listeners
 * hear the editor's property change events. Accepted listeners hear only Enter in the fallback
 * text field, so a custom editor never reports acceptance here. With a null editor the field is
 * the only place the value is kept.
 */
package guitools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.util.Vector;

/**
 * Shows a bean PropertyEditor: its custom editor when it has one, otherwise a text field over
 * getAsText/setAsText. Without an editor the text field holds the value itself.
 */
public class GuiBeanInputImpl extends Panel implements GuiBeanInput, PropertyChangeListener, ActionListener {
	private PropertyEditor editor;
	private TextField field;
	private Vector valueChangeListeners;
	private Vector valueAcceptedListeners;

	public GuiBeanInputImpl(PropertyEditor editor) {
		this.editor = editor;
		setLayout(new BorderLayout());
		Component custom = null;
		// A custom editor is used only when the editor supports one and returns a component; a
		// null return falls back to the field.
		if (editor != null && editor.supportsCustomEditor())
			custom = editor.getCustomEditor();
		if (custom == null) {
			field = new TextField();
			field.addActionListener(this);
			custom = field;
		}
		add(custom, BorderLayout.CENTER);
		// This registration is the only source of change notifications, so with a null editor the
		// change listeners are never told.
		if (editor != null)
			editor.addPropertyChangeListener(this);
	}

	public void setObject(Object value) {
		if (editor == null)
			return;
		editor.setValue(value);
		if (field != null)
			field.setText(editor.getAsText());
	}

	/**
	 * The text field's text goes to the editor first; text the editor rejects is dropped.
	 */
	public String getValue() {
		if (editor == null)
			return field.getText();
		if (field != null) {
			try {
				// Typed text reaches the editor only here, so the text returned comes from the
				// editor and not straight from the field.
				editor.setAsText(field.getText());
			} catch (IllegalArgumentException e) {
			}
		}
		return editor.getAsText();
	}

	public void setValue(String value) {
		if (editor != null) {
			try {
				editor.setAsText(value);
			} catch (IllegalArgumentException e) {
			}
		}
		// The field shows the given text even when the editor rejected it, so the two can differ
		// until the next getValue.
		if (field != null)
			field.setText(value == null ? "" : value);
	}

	public void propertyChange(PropertyChangeEvent e) {
		if (valueChangeListeners != null) {
			// The editor is non-null here, because only a non-null editor registers this listener.
			String value = editor.getAsText();
			for (int i = 0; i < valueChangeListeners.size(); i++)
				((ValueChangeListener) valueChangeListeners.elementAt(i)).valueChanged(this, value);
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (valueAcceptedListeners != null) {
			// getValue first pushes the field text into the editor, so accepted listeners get the
			// editor's text.
			String value = getValue();
			for (int i = 0; i < valueAcceptedListeners.size(); i++)
				((ValueAcceptedListener) valueAcceptedListeners.elementAt(i)).ValueAccepted(value);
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
