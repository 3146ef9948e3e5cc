/*
 * Saves the computed column from the inherited dialog. An empty original expression means a new
 * column is added to the query; otherwise the column being edited gets its new name and expression
 * and its box is retitled. Either way the dialog closes after saving.
 */
package jet.universe.psql.gui;

import guitools.psql.ComputedColumnDialog;
import guitools.psql.CritBoxCol;
import guitools.psql.PSQL;

import java.sql.Connection;

import jet.universe.JetUJDBCConnection;
import jet.universe.psql.RptPsqlFormulaColumn;

import toolkit.db.PsqlJdbcDSInfo;
import toolkit.db.PsqlSelColumn;

/**
 * 这个对话框类负责保存从列对话框中创建的计算列。
 */
public class
RptPsqlCompColDlg extends guitools.psql.ComputedColumnDialog
{
    CritBoxCol critBox = null;
    RptPsqlFormulaColumn formulaColumn = null;
    JetUJDBCConnection connection = null;
    Connection dbcon = null;
    PsqlJdbcDSInfo ds = null;

    public
    RptPsqlCompColDlg(PSQL psq)
    {
        super(psq);
    }

    public void
    doOK()
    {   //计算列处理
        PsqlSelColumn selCol;

        // Invalid input returns early and leaves the dialog open.
        if (!checkValid()) return;
        String exp = taExpression.getText().trim();

        btnOK.setEnabled(false);

        if (sExpression.equals(""))
        {   //增加新的计算列
            // The new column has no table and type -1; isTypeSet false leaves its type to be set
            // later.
            selCol = new PsqlSelColumn(null, sColumnName, -1, "", 0, 0, 0, 0, 0, "");
            selCol.setCompCol(true);
            selCol.setName(sColumnName);
            selCol.setExpressionOfCompCol(taExpression.getText());
            selCol.isTypeSet = false;
            psql.addSelColumn(selCol, true);

        } else
        {   //更新计算列
            // The type flag is reset only when the trimmed expression changed, so renaming alone
            // keeps the type.
            if (!exp.equals(sExpression)) computedColumn.isTypeSet = false;
            computedColumn.setName(sColumnName);
            computedColumn.setExpressionOfCompCol(exp);
            critBoxCol.setTitle(sColumnName);
            critBoxCol.repaint();
        }
        closeDialog();
    }

}
