package guitools;

import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * Text field whose rule judges every change: text the rule rejects is put back to the last text it
 * accepted.
 */
public class ValidationEditor extends TextField implements TextListener {
	private ValidationRule rule;
	private String validText = "";

	public ValidationEditor() {
		addTextListener(this);
	}

	public void setValidationRule(ValidationRule rule) {
		this.rule = rule;
		validText = getText();
	}

	/**
	 * Text events come after the change, also for setText; the accepted text itself, e.g. after a
	 * restore, is not judged again.
	 */
	public void textValueChanged(TextEvent e) {
		String text = getText();
		if (text.equals(validText))
			return;
		if (rule == null || rule.isValid(text)) {
			validText = text;
		} else {
			Toolkit.getDefaultToolkit().beep();
			setText(validText);
		}
	}

	/**
	 * Empties the field without asking the rule.
	 */
	public void clear() {
		validText = "";
		setText("");
	}
}
