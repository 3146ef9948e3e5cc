/*
 * Handles query-menu events for the report designer. The mapping-name toggle changes the PSQL
 * display only when the state differs. AND/OR opens a condition dialog whose expression editor is
 * given the universe and a query made by RptPsql.createQuery. Show-SQL reuses a SQL dialog kept on
 * RptPsql, and query options opens the options dialog seeded with the menu's join states. The
 * shared PsqlTools.isInModDlg flag keeps a second dialog from opening, and any other source goes
 * to the inherited handler.
 */
package jet.universe.psql.gui;

import guitools.psql.PsqlTools;
import guitools.psql.QueryMenuListener;
import guitools.psql.SCDlg;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jet.report.ide.dialog.ExpressionDialogImpl;

/**
 * This class deals with QueryMenu actions.
 * This Listener object is created out of Menu object.
 */
public class
RptPsqlQueryMenuListener extends QueryMenuListener implements ItemListener
{
    RptPsql rptPsql;
    RptPsqlQueryMenu queryMenu;

    public RptPsqlQueryMenuListener(RptPsql rpsql, RptPsqlQueryMenu m)
    {
        super(rpsql.getPsqlFrame().getPSQL(), m);
        this.rptPsql = rpsql;
        this.queryMenu = m;
    }

    public void itemStateChanged(ItemEvent e)
    {
        if ((e.getSource()) == queryMenu.miShowMappingName)
        {
            boolean isShowMappingName = queryMenu.miShowMappingName.getState();
            // Comparing first skips a call when the display already matches the checkbox.
            if (psql.isShowMappingName() != isShowMappingName) psql.showMappingName(isShowMappingName);
        }
        else super.itemStateChanged(e);
    }

    public void
    actionPerformed(ActionEvent e)
    {
        Object cmd;
        cmd = e.getSource();
        if (cmd == qryMenu.miAnd)
        {   //增加AND/OR对话框
            if (!PsqlTools.isInModDlg)
            {
                PsqlTools.isInModDlg = true;
                SCDlg scdlg = new SCDlg(psql.getFrame(),psql,null);
                // The expression dialog is attached before show(), so it is in place when the
                // condition dialog appears.
                scdlg.setExpDlg(new ExpressionDialogImpl(psql.getFrame(),scdlg,rptPsql.getUniverse(),RptPsql.createQuery(psql,rptPsql.getUniverse())));
                scdlg.show();
                PsqlTools.isInModDlg = false;
                psql.getFrame().requestFocus();
            }
        }
        else
        if(cmd==queryMenu.miShowSql)
        {//增显示sql语句
            // The dialog returned by showSQL is stored back, so the next click passes it in again.
            rptPsql.setSqlDlg(RptPsql.showSQL(rptPsql.getPsqlFrame(),rptPsql.getPsqlFrame().getPSQL(),rptPsql.getUniverse(),rptPsql.getSqlDlg()));
        }
        else if (cmd == qryMenu.miCurrentQueryOptions) //Query Options
        {
            // Join states are read from the menu items before the dialog opens and become its
            // initial checkbox values; enabled comes from the like-names item alone.
            boolean enabled = qryMenu.miLikeColumnNames.isEnabled();
            boolean likecolumnnames = qryMenu.miLikeColumnNames.getState();
            boolean primarykey = qryMenu.miPrimaryKey.getState();
            boolean foreignkeys = qryMenu.miForeignKeys.getState();
            if (!PsqlTools.isInModDlg)
            {
                PsqlTools.isInModDlg = true;
                // No show() is needed: the dialog's constructor runs init, which makes it visible.
                new RptPsqlQueryOptionsDialog(psql, likecolumnnames, primarykey, foreignkeys, enabled);
                PsqlTools.isInModDlg = false;
                psql.getFrame().requestFocus();
            }
        }
	else
	{
	  super.actionPerformed(e);
	}
    }
}
