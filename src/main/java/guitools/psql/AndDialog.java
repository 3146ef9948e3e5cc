/*
 * Builds a modal editor for rows of conditions and saves them back into the PSQL. The constructor
 * runs init, which loads the stored four-strings-a-row vector into the rows vector through addRow,
 * then opens the dialog. Each entry in rows holds the four components of one row. The last entry
 * is mirrored in chLogical, tfExpression1, chOperator and tfExpression2 by pointAtLastRow, and
 * adjustedView lays the rows out from topRow. AndDialogListener receives the events of every
 * control. doOK writes the non-empty rows back to the PSQL as a vector and as text.
 */
package guitools.psql;

import guitools.UIResource;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import jet.JResource;
import jet.util.JHelp;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlTable;

/**
 * Modal dialog that edits the AND expression of a PSQL as rows of conditions: a connector (NOT or
 * nothing on the first row, AND or OR on the others), an expression, a comparison operator and a
 * second expression. Table columns, functions and operator signs are inserted into the expression
 * field that last had the focus. The fields tfExpression1, chOperator, tfExpression2 and chLogical
 * are those of the last row; the multi-row button adds a row once both its expressions are
 * filled. OK stores the rows in the PSQL's AND expression vector (four strings a row) and text.
 */
public class AndDialog extends Dialog
{
  /**
   * The row panel is 5 * 26 = 130 pixels high, so it spans y 196 to 326, just above the bottom
   * buttons at 340.
   */
  static final int ROW_HEIGHT = 26;
  static final int VISIBLE_ROWS = 5;
  /**
   * Every row's operator Choice offers these signs. doOK stores the chosen one verbatim; "is null"
   * leaves the second field empty, so the text ends with the operator.
   */
  static final String[] OPERATORS = { "=", "<>", ">", "<", ">=", "<=", "like", "not like", "in",
                                      "not in", "between", "not between", "is null", "is not null" };

  PSQL psql;
  /**
   * Gets the action, item, focus, text and adjustment events of the controls wired in init and
   * addRow.
   */
  AndDialogListener listener;

  Choice chTable = new Choice();
  List lstColumn = new List(6, false);
  Choice chFunctions = new Choice();
  /**
   * These four always refer to the last row and are reassigned by pointAtLastRow whenever rows are
   * added or removed.
   */
  Choice chLogical;
  Choice chOperator;
  PositionedTextField tfExpression1;
  PositionedTextField tfExpression2;
  /**
   * The field that inserted columns, functions and signs go into, and whose row Delete Row
   * removes. It falls back to the last row's first field when it is null or its row is gone.
   */
  PositionedTextField tfFocus = null;

  Button btMultiRow = new Button("+");
  Button btnOK = new Button(JResource.getDlgText("Public", "ok"));
  Button btnCancel = new Button(JResource.getDlgText("Public", "cancel"));
  Button btnHelp = new Button(JResource.getDlgText("Public", "help"));
  Button btnClear = new Button("Clear");
  Button btnDelRow = new Button("Delete Row");
  Button btnAdd = new Button("+");
  Button btnSubtract = new Button("-");
  Button btnMultiply = new Button("*");
  Button btnDivide = new Button("/");
  Button btnEqual = new Button("=");
  Button btnQuote = new Button("\"");
  Button btnCancatenate = new Button("||");
  Button btnParenthese = new Button("()");
  Scrollbar verticalScrollbar = new Scrollbar(Scrollbar.VERTICAL);

  /** The rows: each an Object[] {Choice logical, field 1, Choice operator, field 2}. */
  private Vector rows = new Vector();
  /**
   * Null layout: adjustedView sets every row component's bounds itself.
   */
  private Panel rowPanel = new Panel(null);
  private int topRow = 0;

  public AndDialog(PSQL psql)
  {
    super(psql.getFrame(), JResource.getDlgText("Psql", "and"), true);
    this.psql = psql;
    listener = new AndDialogListener(psql, this);
    // init must finish before setVisible. The dialog is modal, so setVisible blocks until
    // closeDialog disposes it, and the constructor returns only then.
    init();
    setVisible(true);
  }

  private void init()
  {
    setLayout(null);
    setResizable(false);
    setBackground(UIResource.getColor("Control Background"));
    setFont(PsqlTools.psqlFont);

    Vector tables = psql.getPsqlTablesVector();
    for (int i = 0; i < tables.size(); i++)
      chTable.addItem(((PsqlTable)tables.elementAt(i)).getShowName());
    String[] funcs = psql.getSupportedFunctions();
    if (funcs != null)
      for (int i = 0; i < funcs.length; i++)
        chFunctions.addItem(funcs[i]);

    place(new Label(JResource.getDlgText("Psql", "tbl")), 10, 30, 120, 20);
    place(chTable, 10, 50, 160, 22);
    place(lstColumn, 10, 76, 160, 110);
    place(chFunctions, 180, 50, 160, 22);
    Button[] signs = { btnAdd, btnSubtract, btnMultiply, btnDivide, btnEqual, btnQuote, btnCancatenate, btnParenthese };
    for (int i = 0; i < signs.length; i++)
    {
      // The eight sign buttons form a 4-column grid; for example i = 5 (quote) lands at x 180 + 40
      // = 220, y 80 + 28 = 108.
      place(signs[i], 180 + (i % 4) * 40, 80 + (i / 4) * 28, 36, 24);
      signs[i].addActionListener(listener);
    }
    place(rowPanel, 10, 196, 440, VISIBLE_ROWS * ROW_HEIGHT);
    place(verticalScrollbar, 452, 196, 16, VISIBLE_ROWS * ROW_HEIGHT);
    // Stays hidden until addScrollbarOrNot finds more than VISIBLE_ROWS rows.
    verticalScrollbar.setVisible(false);
    place(btMultiRow, 472, 196, 24, 22);
    btMultiRow.setVisible(false);
    Button[] buttons = { btnOK, btnCancel, btnClear, btnDelRow, btnHelp };
    for (int i = 0; i < buttons.length; i++)
    {
      // Five buttons 90 pixels apart: Help (i = 4) sits at x 370.
      place(buttons[i], 10 + i * 90, 340, 84, 24);
      buttons[i].addActionListener(listener);
    }
    chTable.addItemListener(listener);
    chFunctions.addItemListener(listener);
    lstColumn.addActionListener(listener);
    btMultiRow.addActionListener(listener);
    verticalScrollbar.addAdjustmentListener(listener);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        closeDialog();
      }
    });

    // The stored expression: groups of four strings a row.
    Vector v = psql.getAndExpressionVector();
    // Only whole groups of four are read, so a vector of 9 strings yields two rows and the last
    // string is ignored.
    if (v != null)
      for (int i = 0; i + 3 < v.size(); i += 4)
        addRow((String)v.elementAt(i), (String)v.elementAt(i + 1), (String)v.elementAt(i + 2),
               (String)v.elementAt(i + 3));
    // At least one row must exist so that pointAtLastRow can set the last-row fields that later
    // methods dereference.
    if (rows.size() == 0)
      addRow(null, null, null, null);
    initColumn();
    addScrollbarOrNot();
    addMultiRowBtn(getRowNumber());
    setBounds(100, 80, 510, 380);
  }

  private void place(java.awt.Component c, int x, int y, int w, int h)
  {
    c.setBounds(x, y, w, h);
    add(c);
  }

  /**
   * The first row's connector offers only "" and NOT; later rows offer AND and OR. The stored
   * connector is upper-cased before selecting, so "and" matches "AND".
   */
  private void addRow(String logical, String exp1, String op, String exp2)
  {
    int row = rows.size();
    Choice chL = new Choice();
    if (row == 0)
    {
      chL.addItem("");
      chL.addItem("NOT");
    }
    else
    {
      chL.addItem("AND");
      chL.addItem("OR");
    }
    if (logical != null)
      chL.select(logical.trim().toUpperCase());
    Choice chO = new Choice();
    for (int i = 0; i < OPERATORS.length; i++)
      chO.addItem(OPERATORS[i]);
    if (op != null)
      chO.select(op.trim());
    PositionedTextField tf1 = new PositionedTextField(row);
    PositionedTextField tf2 = new PositionedTextField(row);
    if (exp1 != null)
      tf1.setText(exp1);
    if (exp2 != null)
      tf2.setText(exp2);
    chL.addItemListener(listener);
    chO.addItemListener(listener);
    tf1.addFocusListener(listener);
    tf2.addFocusListener(listener);
    tf1.addTextListener(listener);
    tf2.addTextListener(listener);
    rowPanel.add(chL);
    rowPanel.add(tf1);
    rowPanel.add(chO);
    rowPanel.add(tf2);
    rows.addElement(new Object[] { chL, tf1, chO, tf2 });
    // The new row becomes the last row, and the layout is redone with the current top row kept.
    pointAtLastRow();
    adjustedView(topRow);
  }

  private void pointAtLastRow()
  {
    Object[] last = (Object[])rows.lastElement();
    chLogical = (Choice)last[0];
    tfExpression1 = (PositionedTextField)last[1];
    chOperator = (Choice)last[2];
    tfExpression2 = (PositionedTextField)last[3];
    // rows.indexOf(null) is negative, so a focus field whose row was removed also triggers the
    // fallback.
    if (tfFocus == null || rows.indexOf(rowOf(tfFocus)) < 0)
      tfFocus = tfExpression1;
  }

  private Object[] rowOf(PositionedTextField tf)
  {
    for (int i = 0; i < rows.size(); i++)
    {
      Object[] r = (Object[])rows.elementAt(i);
      // Only the two text fields are compared; a Choice never identifies a row here.
      if (r[1] == tf || r[3] == tf)
        return r;
    }
    return null;
  }

  /**
   * Shows the rows from newValue on.
   */
  void adjustedView(int newValue)
  {
    // Clamps into 0..rows-1. With 7 rows, 9 becomes 6; with no rows, min gives -1 and max lifts it
    // to 0.
    topRow = Math.max(0, Math.min(newValue, rows.size() - 1));
    for (int i = 0; i < rows.size(); i++)
    {
      Object[] r = (Object[])rows.elementAt(i);
      // Rows above topRow get negative y and all rows outside the window are hidden; with topRow
      // 2, row 4 sits at y 54.
      int y = (i - topRow) * ROW_HEIGHT;
      boolean visible = (i >= topRow && i < topRow + VISIBLE_ROWS);
      // Column x offsets and widths: connector 0-60, expression 64-208, operator 212-310, second
      // expression 314-440, matching the panel's 440-pixel width.
      int[] x = { 0, 64, 212, 314 };
      int[] w = { 60, 144, 98, 126 };
      for (int k = 0; k < 4; k++)
      {
        ((java.awt.Component)r[k]).setBounds(x[k], y + 2, w[k], ROW_HEIGHT - 4);
        ((java.awt.Component)r[k]).setVisible(visible);
      }
    }
  }

  int getRowNumber()
  {
    return rows.size();
  }

  int getLengthOfExp1()
  {
    return tfExpression1.getText().trim().length();
  }

  int getLengthOfExp2()
  {
    return tfExpression2.getText().trim().length();
  }

  /**
   * Shows the multi-row button beside the last row once both its expressions are filled.
   */
  void addMultiRowBtn(int row)
  {
    // Visibility depends only on the last row's fields; the argument only positions the button.
    // Example: row 7, topRow 2 gives min(4, 4) = 4, so y = 196 + 104 = 300.
    boolean show = getLengthOfExp1() > 0 && getLengthOfExp2() > 0;
    int y = 196 + Math.min(row - 1 - topRow, VISIBLE_ROWS - 1) * ROW_HEIGHT;
    btMultiRow.setLocation(472, Math.max(196, y));
    btMultiRow.setVisible(show);
  }

  void doMultiRowBtn()
  {
    // The new empty row becomes the last row, so the button is hidden until both of its
    // expressions are filled.
    addRow(null, null, null, null);
    btMultiRow.setVisible(false);
    // Scrolls so the new row is the bottom visible one: with 6 rows, topRow becomes 1.
    if (rows.size() > VISIBLE_ROWS)
      adjustedView(rows.size() - VISIBLE_ROWS);
    tfExpression1.requestFocus();
  }

  void addScrollbarOrNot()
  {
    int n = rows.size();
    if (n > VISIBLE_ROWS)
    {
      // The value range runs from 0 to n - VISIBLE_ROWS; with n = 7, the scrollbar can reach top
      // rows 0 through 2.
      verticalScrollbar.setValues(topRow, VISIBLE_ROWS, 0, n);
      verticalScrollbar.setVisible(true);
    }
    else
    {
      verticalScrollbar.setVisible(false);
      // When all rows fit, the view is reset to the top.
      adjustedView(0);
    }
  }

  /**
   * Fills the column list with the columns of the table chosen.
   */
  void initColumn()
  {
    lstColumn.removeAll();
    PsqlTable table = psql.getPsqlTableByShowName(chTable.getSelectedItem());
    // The list is left empty when no table matches the chosen name.
    if (table == null)
      return;
    Vector cols = table.getColumns();
    for (int i = 0; i < cols.size(); i++)
      lstColumn.addItem(((PsqlColumn)cols.elementAt(i)).getName());
  }

  /**
   * The chosen column as table.column, quoted where the data source needs it.
   */
  String getCurrentTableAndColumn()
  {
    PsqlTable table = psql.getPsqlTableByShowName(chTable.getSelectedItem());
    String col = lstColumn.getSelectedItem();
    // The empty string makes addItemToFocusTextField insert nothing.
    if (table == null || col == null)
      return "";
    // The table part uses getNameCorr, while the column part uses the name shown in the list.
    return DbTools.quotedWhenNeed(table.getNameCorr(), psql.getExtraNameChar(), psql.getQuoteChar(),
                                  psql.getExtraKeywords())
        + "." + DbTools.quotedWhenNeed(col, psql.getExtraNameChar(), psql.getQuoteChar(),
                                       psql.getExtraKeywords());
  }

  void addItemToFocusTextField(String s)
  {
    if (s == null || s.length() == 0)
      return;
    if (tfFocus == null)
      tfFocus = tfExpression1;
    tfFocus.insertText(s);
    tfFocus.requestFocus();
  }

  void doClear()
  {
    // Removes every component and row, then builds one empty row; because tfFocus is null,
    // pointAtLastRow aims it at that row's first field.
    rowPanel.removeAll();
    rows.removeAllElements();
    tfFocus = null;
    topRow = 0;
    addRow(null, null, null, null);
    addScrollbarOrNot();
    addMultiRowBtn(getRowNumber());
  }

  /**
   * Deletes the row of the field that last had the focus; the only row is cleared instead.
   */
  void doDelCurrentRow()
  {
    // With no focused row, or only one row, the whole editor is reset instead.
    Object[] r = (tfFocus == null) ? null : rowOf(tfFocus);
    if (r == null || rows.size() == 1)
    {
      doClear();
      return;
    }
    int index = rows.indexOf(r);
    for (int k = 0; k < 4; k++)
      rowPanel.remove((java.awt.Component)r[k]);
    rows.removeElementAt(index);
    // Replacing the items drops the old AND/OR choice, so the new first row shows the empty
    // connector.
    if (index == 0)
    {
      // the new first row takes the first row's connectors
      Object[] first = (Object[])rows.elementAt(0);
      Choice chL = (Choice)first[0];
      chL.removeAll();
      chL.addItem("");
      chL.addItem("NOT");
    }
    // Cleared so that pointAtLastRow moves the focus target to the last row's first field.
    tfFocus = null;
    pointAtLastRow();
    // addScrollbarOrNot resets the view when the rows now fit; otherwise adjustedView re-clamps
    // topRow against the smaller row count.
    addScrollbarOrNot();
    adjustedView(topRow);
    addMultiRowBtn(getRowNumber());
  }

  /**
   * Stores the rows that have a first expression, and the expression text built from them.
   */
  void doOK()
  {
    Vector v = psql.getAndExpressionVector();
    // The PSQL's vector object is emptied and refilled in place rather than replaced.
    v.removeAllElements();
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < rows.size(); i++)
    {
      Object[] r = (Object[])rows.elementAt(i);
      String exp1 = ((PositionedTextField)r[1]).getText().trim();
      // A row without a first expression is dropped along with its connector and operator.
      if (exp1.length() == 0)
        continue;
      String logical = ((Choice)r[0]).getSelectedItem();
      String op = ((Choice)r[2]).getSelectedItem();
      String exp2 = ((PositionedTextField)r[3]).getText().trim();
      if (v.size() == 0)
      {
        // If the first kept row carries AND or OR (an earlier row was empty), "" is stored
        // instead. Row 0 empty plus row 1 "OR a = b" stores "", "a", "=", "b" and the text "a =
        // b".
        if (!logical.equals("AND") && !logical.equals("OR"))
          v.addElement(logical);
        else
          v.addElement("");
        // Only NOT prefixes the text; an empty first connector adds nothing.
        if (((String)v.lastElement()).length() > 0)
          sb.append(logical).append(' ');
      }
      else
      {
        v.addElement(logical);
        // Later rows are joined with spaces, for example "NOT x > 1 AND y is null".
        sb.append(' ').append(logical).append(' ');
      }
      v.addElement(exp1);
      v.addElement(op);
      v.addElement(exp2);
      sb.append(exp1).append(' ').append(op);
      if (exp2.length() > 0)
        sb.append(' ').append(exp2);
    }
    // The text is passed to the PSQL and it is marked modified before closing; closeDialog alone,
    // as on window close, writes nothing.
    psql.updateAndExpression(sb.toString());
    psql.setModified();
    closeDialog();
  }

  void doHelp()
  {
    JHelp.helpLink(117);
  }

  void closeDialog()
  {
    // Disposing ends the modal setVisible call that the constructor is blocked in.
    dispose();
  }
}
