/*
 * Handles query menu events by comparing the event source, by identity, with QueryMenu's item
 * fields. Checkbox changes update PSQL's settings, and menu actions arrange tables, delete a
 * table, join marked columns or open the And dialog.
 */
package guitools.psql;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class QueryMenuListener implements ActionListener, ItemListener
{
	public QueryMenu qryMenu;
	public PSQL psql;

	public QueryMenuListener(PSQL psql, QueryMenu qryMenu)
	{
		this.psql = psql;
		this.qryMenu = qryMenu;
	}

	public void itemStateChanged(ItemEvent e)
	{
		Object src = e.getSource();
		if (src == qryMenu.miShowTableNames)
		{
			boolean bState = qryMenu.miShowTableNames.getState();
			psql.getQbe().showTableName(bState);
		}
		else if (src == qryMenu.miDistinct)
		{
			boolean bState = qryMenu.miDistinct.getState();
			psql.setDistinct(bState);
		}
		else if (src == qryMenu.miLikeColumnNames)
		{
			// Each join checkbox stores its new state in PSQL; only checking it recomputes join
			// lines in the table viewer, while unchecking only stores the state.
			boolean bState = qryMenu.miLikeColumnNames.getState();
			psql.setStateOfJoinOnLikeName(bState);
			if (bState)
				psql.getTableViewer().getJoinLineWithLikeName();
		}
		else if (src == qryMenu.miPrimaryKey)
		{
			boolean bState = qryMenu.miPrimaryKey.getState();
			psql.setStateOfJoinOnPrimaryKey(bState);
			if (bState)
				psql.getTableViewer().getJoinLineWithPrimaryKeyWithLikeName();
		}
		else if (src == qryMenu.miForeignKeys)
		{
			boolean bState = qryMenu.miForeignKeys.getState();
			psql.setStateOfJoinOnForeignKeys(bState);
			if (bState)
				psql.getTableViewer().getJoinLineWithForeignKeys();
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		Object src = e.getSource();
		// Arrange passes the table viewer one more than its current scheme number.
		if (src == qryMenu.miArrange)
			psql.getTableViewer().arrange(psql.getTableViewer().getScheme() + 1);
		else if (src == qryMenu.miRun)
		{
			// Run is not handled here
		}
		else if (src == qryMenu.miDeleteTable)
			psql.delCurrentTableWindow();
		else if (src == qryMenu.miAnd)
		{
			// The static flag stops a second And click from opening another dialog while one is
			// being created; it is cleared once the dialog constructor and focus request have
			// returned.
			if (!PsqlTools.isInModDlg)
			{
				PsqlTools.isInModDlg = true;
				new AndDialog(psql);
				psql.requestFocus();
				PsqlTools.isInModDlg = false;
			}
		}
		else if (src == qryMenu.miJoinColumns)
		{
			psql.getTableViewer().joinColumnsByMarked();
		}
	}
}
