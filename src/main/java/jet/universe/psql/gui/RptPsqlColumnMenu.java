/*
 * Builds the report designer's column pop-up menu, adding an initially disabled add-formula item
 * that is stored on RptPsql, and registers that item with the RptPsqlColumnMenuListener created in
 * the constructor.
 */
package jet.universe.psql.gui;

import guitools.psql.ColumnMenu;

import java.awt.MenuItem;

import jet.JResource;

/**
 * 这个类负责列菜单项的创建。
 */
public class

RptPsqlColumnMenu extends guitools.psql.ColumnMenu
{
    RptPsql rptPsql = null;

    public RptPsqlColumnMenu(RptPsql rpsql)
    {
        super(rpsql.getPsqlFrame().getPSQL());
        this.rptPsql = rpsql;
        // Must be set before addFormulasItem runs, because that method registers lsn on its item.
        lsn = new RptPsqlColumnMenuListener(rpsql, this);
    }

    public void
    CreateEntireMenu()
    {   //创建整个菜单项集合
        addCreateComputedColumnItem();
        addFormulasItem();
        addHideColumnItem();
        addUnhideColumnItem();
        addSelectHiddenColumnItem();
        addDeleteColumnItem();
    }

	public void
	addFormulasItem()
	{	//增加插入一个公式项。
		// Kept on rptPsql because the listener identifies clicks by comparing the event source
		// with this field.
		rptPsql.addFormulaMenuItem = new MenuItem(JResource.getDlgText("Psql","addFml")); //$NON-NLS-1$ //$NON-NLS-2$
		rptPsql.addFormulaMenuItem.setEnabled(false);
		add(rptPsql.addFormulaMenuItem);
		rptPsql.addFormulaMenuItem.addActionListener(lsn);
		return;
	}

}
