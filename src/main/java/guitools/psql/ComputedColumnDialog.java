package guitools.psql;

import guitools.MsgBox;
import guitools.UIResource;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import jet.JResource;
import jet.util.JHelp;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

/**
 * Modal dialog that creates a computed column of a PSQL (a name and an SQL expression), or edits
 * the one shown in a QBE column. Columns of the query's tables and the data source's functions are
 * inserted into the expression at the caret.
 */
public class ComputedColumnDialog extends Dialog implements ActionListener, ItemListener
{
  protected PSQL psql;
  /** The column edited and its QBE column; null for a new column. */
  protected PsqlSelColumn computedColumn = null;
  protected CritBoxCol critBoxCol = null;
  /** The expression the column had; "" for a new column. */
  protected String sExpression = "";
  /** The name given, set by checkValid. */
  protected String sColumnName = "";

  protected TextField tfName = new TextField();
  protected TextArea taExpression = new TextArea("", 4, 40, TextArea.SCROLLBARS_VERTICAL_ONLY);
  protected Choice chColumns = new Choice();
  protected Choice chFunctions = new Choice();
  protected Button btnOK = new Button(JResource.getDlgText("Public", "ok"));
  protected Button btnCancel = new Button(JResource.getDlgText("Public", "cancel"));
  protected Button btnHelp = new Button(JResource.getDlgText("Public", "help"));

  public ComputedColumnDialog(PSQL psql)
  {
    this(psql, null);
  }

  public ComputedColumnDialog(PSQL psql, CritBoxCol col)
  {
    super(psql.getFrame(), JResource.getDlgText("Psql", "crtCompCol"), true);
    this.psql = psql;
    if (col != null)
    {
      critBoxCol = col;
      computedColumn = col.getPsqlSelColumn();
      sColumnName = computedColumn.getName();
      sExpression = computedColumn.getExpressionOfCompCol();
      if (sExpression == null)
        sExpression = "";
      tfName.setText(sColumnName);
      taExpression.setText(sExpression);
    }
    init();
  }

  private void init()
  {
    setLayout(null);
    setResizable(false);
    setBackground(UIResource.getColor("Control Background"));

    chColumns.addItem("");
    Vector tables = psql.getPsqlTablesVector();
    for (int i = 0; i < tables.size(); i++)
    {
      PsqlTable table = (PsqlTable)tables.elementAt(i);
      Vector cols = table.getColumns();
      for (int j = 0; j < cols.size(); j++)
        chColumns.addItem(quoted(table.getNameCorr()) + "." + quoted(((PsqlColumn)cols.elementAt(j)).getName()));
    }
    chFunctions.addItem("");
    String[] funcs = psql.getSupportedFunctions();
    if (funcs != null)
      for (int i = 0; i < funcs.length; i++)
        chFunctions.addItem(funcs[i]);

    place(new Label(JResource.getDlgText("Psql", "col")), 10, 30, 90, 20);
    place(tfName, 100, 30, 280, 22);
    place(chColumns, 10, 60, 180, 22);
    place(chFunctions, 200, 60, 180, 22);
    place(taExpression, 10, 90, 370, 110);
    place(btnOK, 60, 212, 84, 24);
    place(btnCancel, 154, 212, 84, 24);
    place(btnHelp, 248, 212, 84, 24);
    chColumns.addItemListener(this);
    chFunctions.addItemListener(this);
    btnOK.addActionListener(this);
    btnCancel.addActionListener(this);
    btnHelp.addActionListener(this);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        closeDialog();
      }
    });
    setBounds(120, 100, 390, 248);
  }

  private void place(java.awt.Component c, int x, int y, int w, int h)
  {
    c.setBounds(x, y, w, h);
    add(c);
  }

  private String quoted(String name)
  {
    return DbTools.quotedWhenNeed(name, psql.getExtraNameChar(), psql.getQuoteChar(), psql.getExtraKeywords());
  }

  /**
   * Needs a name that no other selected column has, and an expression. Sets sColumnName.
   */
  protected boolean checkValid()
  {
    String name = tfName.getText().trim();
    if (name.length() == 0 || taExpression.getText().trim().length() == 0)
    {
      MsgBox.promptError(this, "Both the name and the expression of a computed column are needed.");
      return false;
    }
    Vector cols = psql.getPsqlSelColumnsVector();
    for (int i = 0; i < cols.size(); i++)
    {
      PsqlSelColumn col = (PsqlSelColumn)cols.elementAt(i);
      if (col != computedColumn && name.equalsIgnoreCase(col.getName()))
      {
        MsgBox.promptError(this, "A selected column is already named \"" + name + "\".");
        return false;
      }
    }
    sColumnName = name;
    return true;
  }

  /**
   * Adds the new computed column to the query, or changes the edited one.
   */
  public void doOK()
  {
    if (!checkValid())
      return;
    String exp = taExpression.getText().trim();
    if (computedColumn == null)
    {
      PsqlSelColumn selCol = new PsqlSelColumn(null, sColumnName, 0, "", 0, 0, 0, 0, 0, "");
      selCol.setCompCol(true);
      selCol.setExpressionOfCompCol(exp);
      psql.addSelColumn(selCol, true);
    }
    else
    {
      computedColumn.setName(sColumnName);
      computedColumn.setExpressionOfCompCol(exp);
      critBoxCol.setTitle(sColumnName);
      critBoxCol.repaint();
    }
    psql.setModified();
    closeDialog();
  }

  public void closeDialog()
  {
    dispose();
  }

  public void actionPerformed(ActionEvent e)
  {
    Object src = e.getSource();
    if (src == btnOK)
      doOK();
    else if (src == btnCancel)
      closeDialog();
    else if (src == btnHelp)
      JHelp.helpLink(116);
  }

  /**
   * A chosen column or function goes into the expression at the caret; a function gets its
   * opening parenthesis.
   */
  public void itemStateChanged(ItemEvent e)
  {
    Choice ch = (Choice)e.getSource();
    String s = ch.getSelectedItem();
    if (s.length() == 0)
      return;
    if (ch == chFunctions)
      s += "(";
    taExpression.insert(s, taExpression.getCaretPosition());
    ch.select(0);
    taExpression.requestFocus();
  }
}
