package jet.report.ide.dialog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ExportToTextDlg$3 implements ItemListener
{
	public void itemStateChanged(ItemEvent e)
	{
		int sel = dialog.formatChoice.getSelectedIndex();
		// Index 2 is the custom format and pre-fills ';' for editing. Index 0 gives a comma and
		// any other index, including -1, gives a tab.
		if (sel == 2)
		{
			dialog.delimiter = ';';
			dialog.delimiterField.setText((new StringBuffer()).append("").append(dialog.delimiter).toString());
			dialog.delimiterField.selectAll();
			dialog.delimiterField.setEnabled(true);
			dialog.delimiterField.setEditable(true);
		} else
		{
			dialog.delimiter = sel == 0 ? ',' : '\t';
			dialog.delimiterField.clear();
			dialog.delimiterField.setEnabled(false);
		}
	}

	ExportToTextDlg$3(ExportToTextDlg dlg)
	{
		dialog = dlg;
	}

	final ExportToTextDlg dialog;
}
