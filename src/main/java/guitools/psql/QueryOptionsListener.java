/*
 * Routes the options dialog's button clicks, matched by identity against its OK, Cancel and Help
 * buttons, to doOK, closeDialog and doHelp.
 */
package guitools.psql;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class QueryOptionsListener implements ActionListener
{
	QueryOptionsDialog dlg;
	PSQL parentFrame;

	public QueryOptionsListener(PSQL parentFrame, QueryOptionsDialog dlg)
	{
		this.parentFrame = parentFrame;
		this.dlg = dlg;
	}

	public void actionPerformed(ActionEvent e)
	{
		Object src = e.getSource();
		if (src == dlg.btnOK)
			dlg.doOK();
		else if (src == dlg.btnCancel)
			dlg.closeDialog();
		else if (src == dlg.btnHelp)
			dlg.doHelp();
	}
}
