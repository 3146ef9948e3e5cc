package guitools;

import guitools.toolkit.GifItem;

import java.awt.Image;
import java.awt.event.ItemEvent;
import java.util.Vector;

/**
 * ImageChoicePanel used as a GuiInput: the value is the label of the selected item, and picking an
 * item is both a change and an accepted value.
 */
public class GTImageChoice extends ImageChoicePanel implements GuiInput {
	Vector valueChangeListeners;
	Vector valueAcceptedListeners;

	public GTImageChoice(Vector labels, Vector images) {
		super(labels, images);
	}

	public void itemStateChanged(ItemEvent e) {
		super.itemStateChanged(e);
		String value = getValue();
		if (valueChangeListeners != null)
			for (int i = 0; i < valueChangeListeners.size(); i++)
				((ValueChangeListener) valueChangeListeners.elementAt(i)).valueChanged(this, value);
		if (valueAcceptedListeners != null)
			for (int i = 0; i < valueAcceptedListeners.size(); i++)
				((ValueAcceptedListener) valueAcceptedListeners.elementAt(i)).ValueAccepted(value);
	}

	/**
	 * The image of the selected item, or null.
	 */
	public Image getImage() {
		GifItem item = choice.getSelectedItem();
		return item == null ? null : item.getImage();
	}

	public String getValue() {
		GifItem item = choice.getSelectedItem();
		return item == null ? null : item.getLabel();
	}

	/**
	 * A label that is not among the items leaves the selection as it is.
	 */
	public void setValue(String value) {
		int index = value == null ? -1 : choice.indexOfByLabel(value);
		if (index >= 0)
			choice.select(index);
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
