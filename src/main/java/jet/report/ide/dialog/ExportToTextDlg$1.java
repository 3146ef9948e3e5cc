package jet.report.ide.dialog;

import guitools.ValidationRule;

class ExportToTextDlg$1 implements ValidationRule
{
	/**
	 * Returns true for any text. It never rejects input and only toggles the OK button.
	 */
	public boolean isValid(String text)
	{
		// OK is only enabled while an export path is entered
		dialog.btnOK.setEnabled(text!=null && !text.trim().equals(""));
		return true;
	}

	ExportToTextDlg$1(ExportToTextDlg dlg)
	{
		dialog = dlg;
	}

	final ExportToTextDlg dialog;
}
