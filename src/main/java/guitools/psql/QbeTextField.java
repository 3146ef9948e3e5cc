/*
 * Text input that returns null while disabled, shows empty text for a null value, selects all text
 * after each set, and reports whether the left or right arrow can still move within its text.
 */
package guitools.psql;

import guitools.GuiInput;
import guitools.ValueAcceptedListener;
import guitools.ValueChangeListener;

import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.util.Vector;

public class QbeTextField extends TextField implements GuiInput
{
	/**
	 * Created by the first add and set back to null once the last listener is removed, so it is
	 * null whenever no listener is registered.
	 */
	Vector valueChangeListeners;

	public void addValueChangeListener(ValueChangeListener lsn)
	{
		if (valueChangeListeners == null)
			valueChangeListeners = new Vector();

		valueChangeListeners.addElement(lsn);
	}

	public void addValueAcceptedListener(ValueAcceptedListener lsn) {}

	public String getValue()
	{
		return isEnabled() ? getText() : null;
	}

	public void setValue(String value)
	{
		if (value == null)
			setText("");
		else
			setText(value);

		selectAll();
	}

	public int getPreferedHeight()
	{
		return -1;
	}

	public int getPreferedWidth()
	{
		return -1;
	}

	/**
	 * Example: with text "abc" and the caret at 3, VK_RIGHT gives false and VK_LEFT gives true;
	 * any other key code gives false.
	 */
	public boolean isHandleKey(int keyCode)
	{
		boolean isHandleKey = false;

		if (keyCode == KeyEvent.VK_LEFT && getSelectionStart() != 0)
			isHandleKey = true;
		else if (keyCode == KeyEvent.VK_RIGHT && getSelectionEnd() < getText().length())
			isHandleKey = true;

		return isHandleKey;
	}

	public void removeValueChangeListener(ValueChangeListener lsn)
	{
		if (valueChangeListeners != null)
		{
			valueChangeListeners.removeElement(lsn);
			if (valueChangeListeners.size() == 0)
				valueChangeListeners = null;
		}
	}

	public void removeValueAcceptedListener(ValueAcceptedListener lsn) {}
}
