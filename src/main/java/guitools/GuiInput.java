package guitools;

/**
 * An editor component that a grid cell, a property row or a dialog opens over a value. Every
 * implementation is a java.awt.Component.
 */
public interface GuiInput {

	void addValueChangeListener(ValueChangeListener listener);

	void addValueAcceptedListener(ValueAcceptedListener listener);

	void removeValueChangeListener(ValueChangeListener listener);

	void removeValueAcceptedListener(ValueAcceptedListener listener);

	String getValue();

	void setValue(String value);

	/**
	 * -1 when the editor takes the size it is given.
	 */
	int getPreferedHeight();

	int getPreferedWidth();

	/**
	 * True when the editor uses the key itself, so the owner must not move the current cell.
	 */
	boolean isHandleKey(int keyCode);
}
