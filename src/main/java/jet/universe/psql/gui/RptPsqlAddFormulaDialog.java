/*
 * Shows a modal dialog that lists the universe's formulas, minus group-by ones and sorted by name.
 * The chosen formula is added as a new query column, or swapped into an existing formula column.
 * When the window opens, setFormulas builds the sorted vector and updateFmls fills the list from
 * it, so list indices match vector indices. Selecting an item previews its expression. doAdd then
 * calls addFormula, which brings into the shared PSQL model every table, field and nested formula
 * the formula refers to, recursing into each nested formula not yet selected.
 */
package jet.universe.psql.gui;

import guitools.UIResource;
import guitools.psql.CritBoxCol;
import guitools.psql.PSQL;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.List;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.sql.Connection;
import java.util.Vector;

import jet.JResource;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlFormulaColumn;
import jet.universe.psql.RptPsqlTools;
import jet.util.JHelp;

import toolkit.db.DbTools;
import toolkit.db.MiniSort;
import toolkit.db.PsqlJdbcDSInfo;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.SortCompareInterface;

/**
 * 该对话框类可以创建和修改公式列。
 */
public class
RptPsqlAddFormulaDialog extends Dialog
	implements SortCompareInterface, ItemListener, ActionListener, WindowListener
{
    /**
     * Shared query model: the tables and select columns this dialog adds all go into it.
     */
    PSQL psql = null;
    JetUUniverse universe = null;
    /**
     * Formulas in the same order as listFmls, so a list index is also an index here; built by
     * setFormulas when the window opens.
     */
    Vector formulas;
    public Label labFmls = new Label(JResource.getDlgText("PsqlAddFmlDlg", "fml"));
    public List listFmls = new List();
    public Label labExpr = new Label(JResource.getDlgText("PsqlAddFmlDlg", "exp"));
    /**
     * Scrollbar policy 1 is TextArea.SCROLLBARS_VERTICAL_ONLY; the real size comes from setBounds
     * in init.
     */
    public TextArea taExpr = new TextArea("", -1, -1, 1);

    Button btnOk = new Button(JResource.getDlgText("PsqlAddFmlDlg", "add"));
    Button btnCancel = new Button(JResource.getDlgText("PsqlAddFmlDlg", "cls"));
    Button btnHelp = new Button(JResource.getDlgText("Public", "help"));

    /**
     * When true, doAdd rewrites formulaColumn instead of adding a column, and updateFmls
     * preselects that column's current formula.
     */
    boolean replacing = false;
    CritBoxCol critBox = null;
    /**
     * Column being edited in replace mode, taken from critBox; stays null when no box is given.
     */
    RptPsqlFormulaColumn formulaColumn = null;

    /**
     * First connection of the universe database, set by addFormula; doDone disconnects it only
     * when dbcon is also non-null.
     */
    JetUJDBCConnection connection = null;
    Connection dbcon = null;
    PsqlJdbcDSInfo ds = null;

    /**
     * Applied by afterShow; the constructor swaps in a replace title ending in the column name
     * when a critBox is given.
     */
    private String title = JResource.getDlgText("PsqlAddFmlDlg", "ttl1");

    /**
     * 增加一个UField对象到查询列集合中。
     *
     * @param field      UField对象
     * @param resourceName        字符串形式的资源名
     * @param connection UJDBCConnection对象
     */
    private void addUFieldEntity(JetUField field, String resourceName, JetUJDBCConnection connection)
    {
        if (field == null) return;
        if (connection == null) return;
        JetUTableView table = field.getTable();
        if (table == null) return;
        PsqlSelColumn selColumn;

        PsqlTable psqltable = null;
        // Looks up an existing query table by qualifier, owner and name, so a field from a table
        // already in the query doesn't add that table again.
        psqltable = PsqlTable.getTableByName(psql.getPsqlTablesVector(), table.getQualifier(), table.getOwner(), table.getTableName(), false);
        if (psqltable == null)
        {   //增加一个表格，并且映射到表格映射引用。
            // Passes false for the mapping-name argument here, while addFormula passes the current
            // psql.isShowMappingName() value.
            psqltable = RptPsqlTools.UTableToPsqlTable(table, false);
            if (psqltable != null) psql.addPsqlTable(psqltable);
        }

        // If the conversion above returned null, the column is built with a null table.
        selColumn = new PsqlSelColumn(psqltable, field.getFldName(), field.getSqlType(), null, field.getPrecision(), field.getPrecision(), field.getScale(), 10, field.getNullable(), null);
        selColumn.table = psqltable;
        // The super mapping name links the select column back to the universe field's resource
        // name.
        selColumn.setSuperMappingName(field.getResourceName());

        psql.addSelColumnChk(selColumn, true);
    }

    /**
     *  窗口打开时被调用，容纳当前容器的控件。
     *  <b>Don't use manually.</b>
     */
    private void afterShow()
    {
        // Components stay hidden while they are added and the list is filled, then are shown
        // together.
        setComponentsVisible(false);

        add(labFmls);
        add(listFmls);
        add(labExpr);
        add(taExpr);
        add(btnOk);
        add(btnCancel);
        add(btnHelp);

        // Order matters: updateFmls reads the formulas vector that setFormulas builds.
        setFormulas();
        updateFmls();

        setComponentsVisible(true);
        setTitle(title);
    }

    /**
     *  通过<b>PSQL</b>初始化对象。
     *  @param psql <b>PSQL</b>对象
     */
    public RptPsqlAddFormulaDialog(PSQL psql, JetUUniverse universe)
    {
        // Add mode: not replacing and no column box.
        this(psql, universe, false, null);
    }

    public void itemStateChanged(ItemEvent e)
    {
        // A single selection only previews the expression; a double-click arrives through
        // actionPerformed and adds.
        if ((e.getSource()) == listFmls) updateExpr();
    }

    public void windowDeactivated(java.awt.event.WindowEvent e)
    {
    }

    public RptPsqlAddFormulaDialog(PSQL psql, JetUUniverse universe, boolean replacing, CritBoxCol critBox)
    {
        // Owner frame comes from psql; this initial title is replaced by the title field in
        // afterShow.
        super(psql.getFrame(), JResource.getDlgText("PsqlAddFmlDlg","ttl0"));
        this.psql = psql;
        this.universe = universe;
        this.replacing = replacing;
        if (critBox != null)
        {
            this.critBox = critBox;
            // The box's column is cast to a formula column, so a non-null critBox must hold one.
            formulaColumn = (RptPsqlFormulaColumn) critBox.getPsqlSelCol();
            title = JResource.getDlgText("PsqlAddFmlDlg", "ttl2") + " - " + formulaColumn.getName();
        }
        init();
    }

    public void windowClosing( WindowEvent e )
    {
        doDone();
    }

    public void updateExpr()
    {
        JetUFormula formula = getSelectedFormula();
        // With no selection, the previous expression text is left as it is.
        if (formula != null) taExpr.setText(formula.getExpression());
    }

    public void doAdd()
    {
        JetUFormula formula = getSelectedFormula();
        boolean addedAlready;
        if (formula != null)
        {
            if (replacing)
            {
                // Replace mode points the existing column at the new formula, renames it to the
                // formula's resource name, clears its mapping name and retitles the box.
                formulaColumn.setUFormulaEntity(formula);
                formulaColumn.setName(formulaColumn.getUFormulaEntity().getResourceName());
                formulaColumn.setMappingName(null);
                critBox.setTitle(formulaColumn.getUFormulaEntity().getResourceName());
            } else
            {
                addedAlready = false;
                // A formula already among the select columns isn't added a second time, but
                // addFormula below still runs, so its references are still brought in.
                if (RptPsqlTools.getPsqlFmlCol(psql.getPsqlSelColumnsVector(), formula) != null) addedAlready = true;
                if (!addedAlready) psql.addSelColumn(new RptPsqlFormulaColumn(formula), true);
            }
            // Runs in both modes to pull in the tables, fields and nested formulas this formula
            // refers to.
            addFormula(formula);
        }
    }

    public void actionPerformed( ActionEvent e )
    {
        Object target;
        target = e.getSource();
        // The dialog stays open after adding, so several formulas can be added in one visit;
        // listFmls' action (double-click) adds just like OK.
        if (target == btnOk) doAdd();
        else if (target == btnCancel) doDone();
        else if (target == listFmls) doAdd();
        else if (target == btnHelp) JHelp.helpLink(118);
    }

    /**
     * Always returns false; isExchangeSortOrder is the only method here with a real comparison.
     */
    public boolean isLessOrEqual( Object source, Object target )
    {
	return false;
    }

    public void windowActivated(java.awt.event.WindowEvent e)
    {
    }

    public void windowClosed(java.awt.event.WindowEvent e)
    {
    }

    public void windowDeiconified(java.awt.event.WindowEvent e)
    {
    }

    public void windowOpened(java.awt.event.WindowEvent e)
    {
        // The list is filled here rather than in the constructor, once the window is open.
        afterShow();
        listFmls.requestFocus();
    }

    public void updateFmls()
    {
        // Hidden while cleared and refilled, then shown again.
        listFmls.setVisible(false);
        listFmls.removeAll();
	int size = formulas.size();
	for ( int i = 0; i < size; i++ )
	{
            JetUFormula formula = (JetUFormula)formulas.elementAt(i);
            listFmls.add(formula.getResourceName());
            // Matches by object identity, not by name: only the exact formula the column now holds
            // is preselected.
            if (replacing && (formula == formulaColumn.getUFormulaEntity())) listFmls.select(i);
	}
        listFmls.setVisible(true);
        // Refreshes the preview for the preselected item; with nothing selected the text is
        // unchanged.
        updateExpr();
    }

    public JetUFormula getSelectedFormula()
    {
        JetUFormula formula = null;
        int j = listFmls.getSelectedIndex();
        // A bounds check against formulas turns -1 (no selection) or an out-of-range index into
        // null.
        if ((j >= 0) && (j < formulas.size())) formula = (JetUFormula)formulas.elementAt(j);
        return formula;
    }

    private void setComponentsVisible(boolean visible)
    {
        labFmls.setVisible(visible);
        listFmls.setVisible(visible);
        labExpr.setVisible(visible);
        taExpr.setVisible(visible);
        btnOk.setVisible(visible);
        btnCancel.setVisible(visible);
        btnHelp.setVisible(visible);
    }

    /**
     * Returns true when source's name sorts before target's, ignoring case. For example, "abc"
     * against "ABD" compares "ABC" with "ABD", giving a negative result, so true. A null on either
     * side gives false, and target is cast to the same type as source.
     */
    public boolean isExchangeSortOrder( Object source, Object target )
    {
        if ((source != null) && (target != null))
        {
            if (source instanceof JetUFormula) { if (((JetUFormula)source).getResourceName().toUpperCase().compareTo(((JetUFormula)target).getResourceName().toUpperCase()) < 0) return true; }
            else { if (((String)source).toUpperCase().compareTo(((String)target).toUpperCase()) < 0) return true; }
        }
	return false;
    }

    public void setFormulas()
    {
	if (universe == null) return;
        // Cloned so that removing group-by formulas leaves the database's own vector as it was.
        formulas = (Vector)universe.getDatabase().getFormulas().clone();
        // Walks backwards so that each removal doesn't shift the indices still to be visited.
        for ( int i = formulas.size() - 1; i >= 0; i-- ) if (((JetUFormula)formulas.elementAt(i)).isGroupBy()) formulas.removeElementAt(i);
	// This dialog is passed as the SortCompareInterface callback, so its compare methods decide
	// the order.
	formulas = new MiniSort(formulas, this).getResult();
    }

    public void init()
    {
        setBackground(UIResource.getColor("Control Background"));
        setForeground(UIResource.getColor("Control Foreground"));
        setFont(UIResource.getFont("Control Font"));
        // Replace mode relabels the OK button.
        if (replacing) btnOk.setLabel(JResource.getDlgText("PsqlAddFmlDlg", "repl"));
        // Bounds are derived from swidth: the buttons sit at x = 415 - 109 = 306, and the window
        // is 395 by 255.
        int swidth = 415, sheight = 255;
        // With a null layout, the setBounds calls below fix every position.
        setLayout(null);
        // Modal, so a caller's show() blocks until doDone disposes the dialog.
        setModal(true);
        setResizable(false);
        taExpr.setEditable(false);
        labFmls.setBounds(15, 25, swidth - 140, 20);
        listFmls.setBounds(15, 45, swidth - 140, 105);
        labExpr.setBounds(15, 155, swidth - 140, 20);
        taExpr.setBounds(15, 175, swidth - 50, 70);
        btnOk.setBounds(swidth - 109, 45, 75, 24);
        btnCancel.setBounds(swidth - 109, 75, 75, 24);
        btnHelp.setBounds(swidth - 109, 105, 75, 24);
        setBounds(150, 80, swidth - 20, sheight);
        listFmls.addItemListener(this);
        listFmls.addActionListener(this);
        btnOk.addActionListener(this);
        btnCancel.addActionListener(this);
        btnHelp.addActionListener(this);
        addWindowListener(this);
    }

    public void windowIconified(java.awt.event.WindowEvent e)
    {
    }

    public void doDone()
    {
        // Any disconnect failure is ignored, so the dialog is still disposed.
        if ((dbcon != null) && (connection != null)) try { connection.disconnect(); } catch (Exception ignore) { }
        dispose();
    }

    /**
     * 增加本公式以及公式中所涉及的其它公式和所有字段。
     *
     * @param formula           JetUFormula对象
     */
    private void addFormula(JetUFormula formula)
    {
        // Returns quietly when there is no universe, no connection vector or an empty one; only
        // the first connection is used.
        if ((formula == null) || (universe == null)) return;
        int count;
        JetUDatabase database = universe.getDatabase();
        Vector connections = database.getConnections();
        if (connections == null) return;
        // Reset before the lookup, so a connection from an earlier call isn't kept when none is
        // found now.
        connection = null;
        if (connections.size() > 0) connection = (JetUJDBCConnection)connections.elementAt(0);
        if (connection == null) return;

        PsqlTable table;
        JetUTableView tableView;
        String qualifier;
        String owner;
        String tableName;
        int size;
        psql.getPsqlTablesVector();
        Vector entities;

        // First pass: every table the formula refers to is added to the query if it is missing,
        // converted using the current mapping-name setting.
        entities = RptPsqlTools.getRefTablesOfFormula(universe, formula);
        size = entities.size();
        for (int i = 0; i < size; i++)
        {
            tableView = (JetUTableView)entities.elementAt(i);
            if (tableView != null)
            {
                qualifier = tableView.getQualifier();
                owner = tableView.getOwner();
                tableName = tableView.getTableName();
                table = psql.getTableByName(qualifier, owner, tableName);
                if (table == null)
                {
                    table = RptPsqlTools.UTableToPsqlTable(tableView, psql.isShowMappingName());
                    if (table != null) psql.addPsqlTable(table);
                }
            }
        }

        {
            // Second pass: the referenced database-field and formula resource names, each resolved
            // through the database.
            Vector list = DbTools.concatVectors(formula.getRefDbFld(), formula.getRefFormuFld());
            String superResourceName;
            JetUResourceEntity entity;
            JetUField field;
            JetUFormula f;
            count = list.size();
            for ( int i = 0; i < count; i++ )
            {
                superResourceName = (String)list.elementAt(i);
                if (superResourceName != null)
                {
                    entity = database.getResourceByName(superResourceName);
                    if (entity != null)
                    {
                        if (entity instanceof JetUField)
                        {
                            field = (JetUField)entity;
                            // A field is skipped when a select column is already named
                            // table.field; a field ID in table ORDERS, for example, is matched as
                            // "ORDERS.ID".
                            if (PsqlSelColumn.getSelColByDBColumnName(psql.getPsqlSelColumnsVector(), field.getTable().getTableName() + "." + field.getFldName()) == null) addUFieldEntity(field, superResourceName, connection);
                        } else if (entity instanceof JetUFormula)
                        {
                            f = (JetUFormula)entity;
                            if (RptPsqlTools.getPsqlFmlCol(psql.getPsqlSelColumnsVector(), f) == null)
                            {
                                // A nested formula is added and then walked only when it isn't
                                // already a select column, so a formula already selected isn't
                                // added or walked again.
                                psql.addSelColumn(new RptPsqlFormulaColumn(f), true);
                                addFormula(f);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Always returns false, like isLessOrEqual.
     */
    public boolean isLargerOrEqual( Object source, Object target )
    {
	return false;
    }

}
