package guitools.psql;

import guitools.UIResource;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import jet.JResource;
import jet.util.JHelp;

/**
 * Modal dialog that edits the search condition groups of a PSQL in an SCPanel. Text from its
 * expression dialog, which reports to this dialog, goes into the current expression. OK gives the
 * groups to the PSQL, which keeps the panel.
 */
public class SCDlg extends java.awt.Dialog implements ActionListener
{
  PSQL psql;
  SCPanel scp;
  Button btnOK = new Button(JResource.getDlgText("Public", "ok"));
  Button btnCancel = new Button(JResource.getDlgText("Public", "cancel"));
  Button btnHelp = new Button(JResource.getDlgText("Public", "help"));

  /**
   * With no groups given, the PSQL's groups are edited, with its AND expression chain turned into
   * the first group. That conversion is kept in the PSQL at once, so it is made only once.
   */
  public SCDlg(Frame frame, PSQL psql, Vector groups)
  {
    super(frame, JResource.getDlgText("Psql", "and"), true);
    this.psql = psql;
    if (groups == null)
    {
      Vector andExpr = psql.getAndExpressionVector();
      groups = psql.getConvertedSCGrps();
      if (andExpr != null && andExpr.size() > 0)
      {
        psql.setSearchConditionGroups(groups);
        andExpr.removeAllElements();
        psql.updateAndExpression("");
      }
    }
    scp = new SCPanel(groups);

    setLayout(new BorderLayout());
    setBackground(UIResource.getColor("Control Background"));
    add(scp, BorderLayout.CENTER);
    Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(btnOK);
    buttons.add(btnCancel);
    buttons.add(btnHelp);
    add(buttons, BorderLayout.SOUTH);
    btnOK.addActionListener(this);
    btnCancel.addActionListener(this);
    btnHelp.addActionListener(this);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        scp.clearMem();
        dispose();
      }
    });
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    setBounds((screen.width - 560) / 2, (screen.height - 320) / 2, 560, 320);
  }

  public void setExpDlg(ExpressionDialog dlg)
  {
    scp.setExpDlg(dlg);
  }

  public void actionPerformed(ActionEvent e)
  {
    Object src = e.getSource();
    if (src == btnOK)
    {
      psql.setSearchConditionGroups(scp.getGroups());
      psql.setSCPanel(scp);
      // refreshes the QBE's view of the AND expression and groups
      psql.updateAndExpression(psql.getAndExpressionString());
      psql.setModified();
      scp.setExpDlg(null);
      dispose();
    }
    else if (src == btnCancel)
    {
      scp.clearMem();
      dispose();
    }
    else if (src == btnHelp)
      JHelp.helpLink(121);
    else if (e.getActionCommand() != null)
      scp.insertToCurrExp(e.getActionCommand());
  }
}
