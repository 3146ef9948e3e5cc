package jet.report.ide.dialog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jet.Env;

class ExportToTextDlg$2 implements ItemListener
{
	public void itemStateChanged(ItemEvent e)
	{
		// Checking SDF resets the format to comma and allows repeat. Unchecking clears the custom
		// delimiter and turns repeat off.
		if(dialog.sdfCheckBox.getState())
		{
			dialog.formatChoice.setEnabled(true);
			dialog.formatChoice.select(0);
			dialog.delimiter = ',';
			dialog.repeatCheckBox.setEnabled(true);
		} else
		{
			dialog.formatChoice.setEnabled(false);
			// A lexicographic comparison of the version string chooses between selecting item 0
			// and clearing the selection with -1.
			dialog.formatChoice.select((Env.isSolaris || System.getProperty("java.version").compareTo("1.2") >= 0) ? 0 : -1);
			dialog.delimiterField.setEnabled(false);
			dialog.delimiterField.clear();
			dialog.repeatCheckBox.setState(false);
			dialog.repeatCheckBox.setEnabled(false);
		}
	}

	ExportToTextDlg$2(ExportToTextDlg dlg)
	{
		dialog = dlg;
	}

	final ExportToTextDlg dialog;
}
