package jet.report.ide.dialog;

import guitools.ValidationRule;

class ExportToTextDlg$4 implements ValidationRule
{
	public boolean isValid(String text)
	{
		// Accepts exactly one character that is not a double quote; only valid input changes
		// delimiter.
		boolean isValid = text != null && text.length() == 1 && text.charAt(0) != '"';
		if (isValid)
			dialog.delimiter = text.charAt(0);
		return isValid;
	}

	ExportToTextDlg$4(ExportToTextDlg dlg)
	{
		dialog = dlg;
	}

	final ExportToTextDlg dialog;
}
