/*
 * Each event's source is compared by identity with the item fields of the column menu and sent to
 * one QBE operation: the sort order, an aggregate, hiding or deleting the marked columns. Two
 * items open a dialog instead, and both share the static PsqlTools.isInModDlg flag, which is set
 * before the dialog and cleared after it, so that only one such dialog is open at a time.
 */
package guitools.psql;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import toolkit.db.PsqlSelColumn;

/**
 * Carries out the items of a PSQL's column menu on the columns marked in its QBE view.
 */
public class ColumnMenuListener implements ActionListener
{
  public PSQL psql;
  public ColumnMenu ColumnMenu;

  public ColumnMenuListener(PSQL psql, ColumnMenu columnMenu)
  {
    this.psql = psql;
    this.ColumnMenu = columnMenu;
  }

  public void actionPerformed(ActionEvent e)
  {
    Object src = e.getSource();
    QBE qbe = psql.getQbe();
    if (src == ColumnMenu.miAscending)
      qbe.setMarkedColumnsOrderAttrib(true);
    else if (src == ColumnMenu.miDescending)
      qbe.setMarkedColumnsOrderAttrib(false);
    else if (src == ColumnMenu.miCount)
      qbe.setMarkedColumnsAggrAttrib("COUNT");
    else if (src == ColumnMenu.miSum)
      qbe.setMarkedColumnsAggrAttrib("SUM");
    else if (src == ColumnMenu.miMin)
      qbe.setMarkedColumnsAggrAttrib("MIN");
    else if (src == ColumnMenu.miMax)
      qbe.setMarkedColumnsAggrAttrib("MAX");
    else if (src == ColumnMenu.miAvg)
      qbe.setMarkedColumnsAggrAttrib("AVG");
    else if (src == ColumnMenu.miHideColumn)
      qbe.hiddenMarkedColumns(true);
    else if (src == ColumnMenu.miUnhideColumn)
      qbe.hiddenMarkedColumns(false);
    else if (src == ColumnMenu.miDeleteColumn)
      qbe.deleteMarkedColumns();
    else if (src == ColumnMenu.miCreateComputedColumn)
    {
      // The dialog is modal, so show() returns only when it is closed; the flag and the focus are
      // reset only after that.
      if (!PsqlTools.isInModDlg)
      {
        PsqlTools.isInModDlg = true;
        new ComputedColumnDialog(psql).show();
        psql.requestFocus();
        PsqlTools.isInModDlg = false;
      }
    }
    else if (src == ColumnMenu.miSelectHiddenColumn)
    {
      if (!PsqlTools.isInModDlg)
      {
        // Shown columns go to the left list, hidden ones to the right.
        Vector shown = new Vector();
        Vector hidden = new Vector();
        Vector cols = psql.getPsqlSelColumnsVector();
        for (int i = 0; i < cols.size(); i++)
        {
          PsqlSelColumn col = (PsqlSelColumn)cols.elementAt(i);
          // The column's own hide state decides its list, and each list keeps the order of the
          // PSQL's selected columns.
          if (col.isHide())
            hidden.addElement(col);
          else
            shown.addElement(col);
        }
        PsqlTools.isInModDlg = true;
        new HideDialog(psql, shown, hidden);
        psql.requestFocus();
        PsqlTools.isInModDlg = false;
      }
    }
  }
}
