package guitools;

import java.awt.Component;

/**
 * Hears each change of a GuiInput's text while it is being edited.
 */
public interface ValueChangeListener {

	void valueChanged(Component source, String value);
}
