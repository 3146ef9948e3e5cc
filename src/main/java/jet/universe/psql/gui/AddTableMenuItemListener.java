/*
 * Opens the add-table dialog for a PSQL editor and then has the editor's table viewer apply the
 * additions. The shared PsqlTools.isInModDlg flag is set before the dialog opens and cleared
 * afterwards, so a second click while it is set does nothing.
 */
package jet.universe.psql.gui;

import guitools.psql.PSQL;
import guitools.psql.PsqlTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import toolkit.db.PsqlJdbcDSInfo;

public class AddTableMenuItemListener implements ActionListener 
{
  private PSQL psql = null;
  private PsqlJdbcDSInfo dsInfo = null;
  private RptPsql rptPsql = null;
  Vector uConnections = null;
  public AddTableMenuItemListener(PSQL psql, PsqlJdbcDSInfo dsInfo)
  {
    this.psql = psql;
    this.dsInfo = dsInfo;
  }
  /**
   * Only this constructor fills uConnections. With the data-source constructor the dialog gets
   * null and starts with an empty connection list.
   */
  public AddTableMenuItemListener(PSQL psql, Vector uConnections)
  {
    this.psql = psql;
    this.uConnections = uConnections;
  }

  public void actionPerformed(ActionEvent ev) 
  {
    if (PsqlTools.isInModDlg)
      return;
    PsqlTools.isInModDlg = true;
    if (psql != null)
    {
      psql.getFrame().requestFocus();
      (new RptAddTableDialog(psql, uConnections)).show();
      psql.getFrame().requestFocus();
      psql.getTableViewer().doAdd();
    }
    PsqlTools.isInModDlg = false;
  }
}
