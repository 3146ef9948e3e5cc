/*
 * Builds the report designer's query menu: table items, AND/OR and distinct, show-SQL, arrange,
 * mapping-name and table-name toggles, join options, then query options, with separators between
 * groups. Items added in this class register lsn, the RptPsqlQueryMenuListener made in the
 * constructor.
 */
package jet.universe.psql.gui;

import guitools.psql.QueryMenu;

import java.awt.CheckboxMenuItem;
import java.awt.MenuItem;

import jet.JResource;

/**
 * This class contructs query menu-items.
 */
public class RptPsqlQueryMenu extends guitools.psql.QueryMenu
{
    RptPsql rptPsql;
    public CheckboxMenuItem miShowMappingName;
    public MenuItem miShowSql;//这个变量还是显示sql

    public void addAndItem()
    {
        miAnd = new MenuItem(JResource.getDlgText("Psql","andDlg")); //$NON-NLS-1$ //$NON-NLS-2$
        miAnd.setEnabled(false);
        add(miAnd);
        miAnd.addActionListener(lsn);
    }

    public RptPsqlQueryMenu(RptPsql rptPsql)
    {
        super(rptPsql.getPsqlFrame().getPSQL());
        this.rptPsql = rptPsql;
        // Created before any add method runs, since each one here registers lsn on its item.
        this.lsn = new RptPsqlQueryMenuListener(rptPsql, this);
    }

    public void addShowSqlItem()
    {
        miShowSql = new MenuItem(JResource.getDlgText("Psql","showsql")); //$NON-NLS-1$ //$NON-NLS-2$
        add(miShowSql);
        miShowSql.addActionListener(lsn);
    }

    public void CreateEntireMenu()
    {
        addAddTableItem();
        addDeleteTableItem();
        addSeparator();
        addAndItem();
        addDistinctItem();
        addSeparator();
        addShowSqlItem();
        addArrangeItem();
        addShowMappingNameItem();
        addShowTableNamesItem();
        addSeparator();

        addJoinColumnsItem();
        addQueryAutoJoinMenu();
        addForeignKeysItem();
        addPrimaryKeyItem();
        addLikeColumnNamesItem();
        addSeparator();
        enabledJoinOptions(true);
        addCurrentQueryOptionsItem();

        // Sort, Group and Having items are created but not added to this menu.
        miSort = new MenuItem("Sort..."); //$NON-NLS-1$
        miGroup = new MenuItem("Group..."); //$NON-NLS-1$
        miHaving = new MenuItem("Having..."); //$NON-NLS-1$
    }

    public void addCurrentQueryOptionsItem()
    {
        miCurrentQueryOptions = new MenuItem(JResource.getDlgText("Psql","qryOpt")); //$NON-NLS-1$ //$NON-NLS-2$
        add(miCurrentQueryOptions);
        miCurrentQueryOptions.addActionListener(lsn);
    }

    public void addShowMappingNameItem()
    {
        // Starts checked; as a checkbox item it reports through the listener's itemStateChanged,
        // not actionPerformed.
        miShowMappingName = new CheckboxMenuItem(JResource.getDlgText("Psql","showMap"),true); //$NON-NLS-1$ //$NON-NLS-2$
        add(miShowMappingName);
        miShowMappingName.setEnabled(true);
        miShowMappingName.addItemListener(lsn);
    }
}
