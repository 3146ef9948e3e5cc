package jet.rptengine.ui;

import guitools.GTDropCombo;
import guitools.GTTextField;
import guitools.GuiInput;
import guitools.StaticText;
import guitools.UIResource;
import guitools.ValueChangeListener;

import java.awt.Component;
import java.awt.Font;
import java.awt.Panel;
import java.util.Vector;

import jet.formula.ParamDesc;

/**
 * This is a utility class for ParamInputDialog.
 */
class ParameterPage extends Panel implements ValueChangeListener {
	// The parameter desc that should be displayed
	ParamDesc param;

	// A <code>GTDropCombo</code> for columns, otherwise a text field
	GuiInput input;

	// All real columns names
	Vector paramNames;

	// The original param value
	String originalValue = null;

	// value before changed
	String selectedValue;

	// user inputed text in control
	String getValue() {
		return input.getValue();
	}

	/**
	 * For column parameters the shared vector lists only the columns not yet picked: the previous
	 * pick is put back and the new one is taken out.
	 */
	public void valueChanged(Component cp, String text) {
		// non equal value changed
		if (selectedValue == null || !selectedValue.equalsIgnoreCase(text)) {
			if (selectedValue != null) {
				paramNames.addElement(selectedValue);
			}
			paramNames.removeElement(text);
			selectedValue = text;
		}
	}

	ParameterPage(ParamDesc param, Vector paramNames) {
		setLayout(null);
		this.param = param;
		this.paramNames = paramNames;
		initControls();
	}

	/**
	 * Make the input element in the page accepts keyboard input
	 */
	void focusInput() {
		((Component) input).requestFocus();
	}

	/**
	 * Get the <code>ParamDesc</code> object which belongs to the page
	 */
	ParamDesc getParameter() {
		return param;
	}

	/**
	 * Get if the page is modified by user
	 */
	public boolean isModified() {
		// Case is ignored; if originalValue was never set, equalsIgnoreCase(null) is false and the
		// page counts as modified.
		if (getValue().equalsIgnoreCase(originalValue)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Build the controllers
	 */
	void initControls() {
		// Offset to the left-top
		int x = 10;
		int y = 10;

		// Width of the <code>GTDropCombo</code> if is column
		int editorWidth = 300;

		int editTitleWidth = 25;

		Font font = UIResource.getFont("Control Font");

		// Tittle
		StaticText prompt = new StaticText(param.promptText);
		prompt.setFont(font);
		int lineHeight = prompt.getHeight(2);

		prompt.setBounds(x, y, editorWidth, lineHeight);
		add(prompt);

		int textlineHeight = getFontMetrics(font).getHeight() + 3;

		// The input line starts 10 pixels below the prompt, at the same y used for the input
		// bounds.
		int editLine = y + lineHeight + 10;

		if (param.isColumn) {
			input = new GTDropCombo(paramNames, true);
			((GTDropCombo) input).setEditable(false);
			String value = param.value;
			// check value
			if (paramNames.contains(value)) {
				input.setValue(value);
				originalValue = value;
				// Taking the value out of the shared vector means pages built later no longer
				// offer it.
				paramNames.removeElement(value);
				selectedValue = value;
			}
			this.addFocusListener((GTDropCombo) input);
		} else {
			input = new GTTextField();
			input.setValue(param.value);
			originalValue = param.value;
		}

		((Component) input).setFont(font);
		((Component) input).setBounds(x, y + lineHeight + 10, editorWidth,
			textlineHeight);
		add(((Component) input));

		// Height is editLine + 45; with lineHeight 30, editLine is 50 and the height is 95.
		setSize(320, editLine + 10 + 10 + editTitleWidth);
	}
}
