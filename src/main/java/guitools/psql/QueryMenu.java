/*
 * Builds the query menu of the PSQL frame item by item. Each add method creates one item, appends
 * it and registers the shared QueryMenuListener, which identifies the item by comparing event
 * sources with these public fields. CreateEntireMenu assembles the standard layout. The run, step
 * mode, distinct, host variables, result view, editing and auto commit items appear only if their
 * add methods are called separately. The three auto-join checkboxes sit in a submenu, and their
 * states can be read back as a bit mask.
 */
package guitools.psql;

import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.MenuItem;

import jet.JResource;

public class QueryMenu extends Menu
{
	public PSQL psql;

	/**
	 * Stays null until addQueryAutoJoinMenu runs; each item field is likewise null until its add
	 * method is called, and the listener then never matches it.
	 */
	public Menu menuAutoJoin;
	public CheckboxMenuItem miForeignKeys;
	public CheckboxMenuItem miPrimaryKey;
	public CheckboxMenuItem miLikeColumnNames;
	public CheckboxMenuItem miDistinct;
	public MenuItem miRun;
	public MenuItem miStepMode;
	public MenuItem miArrange;
	public MenuItem miAddTable;
	public MenuItem miDeleteTable;
	public MenuItem miAnd;
	public MenuItem miSort;
	public MenuItem miGroup;
	public MenuItem miHaving;
	public MenuItem miParameters;
	public MenuItem miHostVariables;
	public MenuItem miCurrentQueryOptions;
	public MenuItem miJoinColumns;
	public CheckboxMenuItem miResultTableView;
	public CheckboxMenuItem miResultFormView;
	public CheckboxMenuItem miShowTableNames;
	public CheckboxMenuItem miAllowEditing;
	public CheckboxMenuItem miAutoCommit;
	/**
	 * Created in the constructor before any add method can run, because every add method registers
	 * this one listener on its new item.
	 */
	protected QueryMenuListener lsn = null;

	/**
	 * Must run before addForeignKeysItem, addPrimaryKeyItem and addLikeColumnNamesItem, which add
	 * into menuAutoJoin and would fail while it is null.
	 */
	public void addQueryAutoJoinMenu()
	{
		menuAutoJoin = new Menu(JResource.getDlgText("Psql", "aj"));
		add(menuAutoJoin);
	}

	/**
	 * Needs all three join checkboxes built first; CreateEntireMenu calls it only after adding
	 * them.
	 */
	public void enabledJoinOptions(boolean isEnabled)
	{
		miForeignKeys.setEnabled(isEnabled);
		miPrimaryKey.setEnabled(isEnabled);
		miLikeColumnNames.setEnabled(isEnabled);
	}

	public void setStateofJoinOptions(boolean foreignkeys, boolean primarykey, boolean likecolumnnames)
	{
		miForeignKeys.setState(foreignkeys);
		miPrimaryKey.setState(primarykey);
		miLikeColumnNames.setState(likecolumnnames);
	}

	public void addRunItem()
	{
		miRun = new MenuItem("Run\t    F5");
		add(miRun);
		miRun.addActionListener(lsn);
	}

	/**
	 * Starts disabled, like the And, Sort, Group, Having and Join Columns items.
	 */
	public void addStepModeItem()
	{
		miStepMode = new MenuItem("StepMode");
		miStepMode.setEnabled(false);
		add(miStepMode);
		miStepMode.addActionListener(lsn);
	}

	public QueryMenu(PSQL psql)
	{
		super(JResource.getDlgText("Psql", "qry"));

		this.psql = psql;
		this.lsn = new QueryMenuListener(psql, this);
	}

	public void addDeleteTableItem()
	{
		miDeleteTable = new MenuItem(JResource.getDlgText("Psql", "delTbl"));
		add(miDeleteTable);
		miDeleteTable.addActionListener(lsn);
	}

	public void addAndItem()
	{
		miAnd = new MenuItem(JResource.getDlgText("Psql", "andDlg"));
		miAnd.setEnabled(false);
		add(miAnd);
		miAnd.addActionListener(lsn);
	}

	/**
	 * The checkbox starts in the distinct state that psql currently holds, so psql must be set, as
	 * the constructor does, before this is called.
	 */
	public void addDistinctItem()
	{
		miDistinct = new CheckboxMenuItem(JResource.getDlgText("Psql", "distinct"), psql.isDistinct());
		miDistinct.setEnabled(true);
		add(miDistinct);
		miDistinct.addItemListener(lsn);
	}

	public void addHavingItem()
	{
		miHaving = new MenuItem("Having...");
		miHaving.setEnabled(false);
		add(miHaving);
		miHaving.addActionListener(lsn);
	}

	public void addParametersItem()
	{
		miParameters = new MenuItem("Parameters...");
		add(miParameters);
		miParameters.addActionListener(lsn);
	}

	public void addForeignKeysItem()
	{
		miForeignKeys = new CheckboxMenuItem(JResource.getDlgText("Psql", "fk"));
		menuAutoJoin.add(miForeignKeys);
		miForeignKeys.addItemListener(lsn);
	}

    public void addResultTableViewItem()
    {
		miResultTableView = new CheckboxMenuItem("Result Table View");
		add(miResultTableView);
		miResultTableView.addItemListener(lsn);
    }

    public void addAllowEditingItem()
    {
		miAllowEditing = new CheckboxMenuItem("Allow Editing");
		add(miAllowEditing);
		miAllowEditing.addItemListener(lsn);
    }

    public void addAutoCommitItem()
    {
		miAutoCommit = new CheckboxMenuItem("Auto Commit");
		add(miAutoCommit);
		miAutoCommit.addItemListener(lsn);
    }

	/**
	 * Order matters: the auto-join submenu is created before its three checkboxes, and
	 * enabledJoinOptions runs only once those exist.
	 */
	public void CreateEntireMenu()
	{
		addAddTableItem();
		addDeleteTableItem();
		addSeparator();
		addAndItem();
		addSortItem();
		addGroupItem();
		addHavingItem();
		addSeparator();
		addShowTableNamesItem();
		addArrangeItem();
		addSeparator();
		addParametersItem();
		addSeparator();
		addQueryAutoJoinMenu();
		addForeignKeysItem();
		addPrimaryKeyItem();
		addLikeColumnNamesItem();
		addSeparator();
		enabledJoinOptions(true);
		addCurrentQueryOptionsItem();
		addSeparator();
		addJoinColumnsItem();
	}

	public void addShowTableNamesItem()
	{
		miShowTableNames = new CheckboxMenuItem(JResource.getDlgText("Psql", "showTN"));
		add(miShowTableNames);
		miShowTableNames.addItemListener(lsn);
	}

	public void addHostVariablesItem()
	{
		miHostVariables = new MenuItem("HostVariables...");
		add(miHostVariables);
		miHostVariables.addActionListener(lsn);
	}

    public void addResultFormViewItem()
    {
		miResultFormView = new CheckboxMenuItem("Result Form View");
		add(miResultFormView);
		miResultFormView.addItemListener(lsn);
    }

	public void addCurrentQueryOptionsItem()
	{
		miCurrentQueryOptions = new MenuItem(JResource.getDlgText("Psql", "qryOpt"));
		add(miCurrentQueryOptions);
		miCurrentQueryOptions.addActionListener(lsn);
	}

	public void addJoinColumnsItem()
	{
		miJoinColumns = new MenuItem(JResource.getDlgText("Psql", "jc"));
		add(miJoinColumns);
		miJoinColumns.setEnabled(false);
		miJoinColumns.addActionListener(lsn);
	}

	/**
	 * Example: foreign keys and like column names checked with primary key unchecked gives 4 | 2 =
	 * 6; nothing checked gives 0.
	 */
	public int getModeofJoinOptions()
	{
		int nMode = 0;

		// bit flags: 4 = foreign keys, 8 = primary key, 2 = like column names
		if (miForeignKeys.getState())
			nMode |= 4;
		if (miPrimaryKey.getState())
			nMode |= 8;
		if (miLikeColumnNames.getState())
			nMode |= 2;

		return nMode;
	}

	public void addArrangeItem()
	{
		miArrange = new MenuItem(JResource.getDlgText("Psql", "arrangeTbl"));
		add(miArrange);
		miArrange.addActionListener(lsn);
	}

	public void addAddTableItem()
	{
		miAddTable = new MenuItem(JResource.getDlgText("Psql", "addTbl"));
		add(miAddTable);
		miAddTable.addActionListener(lsn);
	}

	public void addSortItem()
	{
		miSort = new MenuItem("Sort...");
		miSort.setEnabled(false);
		add(miSort);
		miSort.addActionListener(lsn);
	}

	public void addGroupItem()
	{
		miGroup = new MenuItem("Group...");
		miGroup.setEnabled(false);
		add(miGroup);
		miGroup.addActionListener(lsn);
	}

	public void addPrimaryKeyItem()
	{
		miPrimaryKey = new CheckboxMenuItem(JResource.getDlgText("Psql", "pk"));
		menuAutoJoin.add(miPrimaryKey);
		miPrimaryKey.addItemListener(lsn);
	}

	public void addLikeColumnNamesItem()
	{
		miLikeColumnNames = new CheckboxMenuItem(JResource.getDlgText("Psql", "ln"));
		menuAutoJoin.add(miLikeColumnNames);
		miLikeColumnNames.addItemListener(lsn);
	}
}
