/*
 * Handles column-menu clicks: the computed-column and add-formula items each open a dialog, and
 * any other source goes to the inherited handler. The shared PsqlTools.isInModDlg flag is set
 * while a dialog is up, so a second click opens no second dialog.
 */
package jet.universe.psql.gui;

import guitools.psql.ColumnMenu;
import guitools.psql.ColumnMenuListener;
import guitools.psql.PsqlTools;

import java.awt.event.ActionEvent;

/**
 * 这个类负责处理列菜单项的行为事件，由PSQL创建。
 */
public class
RptPsqlColumnMenuListener extends ColumnMenuListener
{
    RptPsql rptPsql = null;

    public RptPsqlColumnMenuListener(RptPsql rpsql, RptPsqlColumnMenu m)
    {
      super(rpsql.getPsqlFrame().getPSQL(), m);
      this.rptPsql = rpsql;
    }

    public void
    actionPerformed(ActionEvent e)
    {
        Object o = e.getSource();

        if (o == ColumnMenu.miCreateComputedColumn)
        {
            if (!PsqlTools.isInModDlg)
            {
                PsqlTools.isInModDlg = true;
                RptPsqlCompColDlg r = new RptPsqlCompColDlg(rptPsql.getPsqlFrame().getPSQL());
                r.show();
		psql.requestFocus();
                PsqlTools.isInModDlg = false;
            }
        } else if (o == rptPsql.addFormulaMenuItem)
	{
	    if (!PsqlTools.isInModDlg)
	    {
		PsqlTools.isInModDlg = true;
                // The add-formula dialog is modal, so show() returns only after it closes; the
                // table viewer's doAdd then runs after the dialog has added its tables and
                // columns.
                new RptPsqlAddFormulaDialog(rptPsql.getPsqlFrame().getPSQL(), rptPsql.getUniverse()).show();
		rptPsql.getPsqlFrame().requestFocus();
                rptPsql.getPsqlFrame().getPSQL().getTableViewer().doAdd();
		PsqlTools.isInModDlg = false;
	    }
	} else super.actionPerformed(e);
    }
}
