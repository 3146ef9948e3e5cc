/*
 * Prompts for a table name and validates it against the database for the given table owner, acting
 * as its own name-checking owner.
 */
package jet.universe.browser.dialog;

import java.awt.Frame;

import jet.JResource;
import jet.universe.JetUDatabase;

public class TableNameDialog extends InputNameDialog implements NameDialogOwner{
	JetUDatabase db = null;
	String tableOwner = null;
	public TableNameDialog(Frame parent, JetUDatabase db, 
		String tableOwner, String name)
	{
		super(parent, 
			JResource.getMessage("NameDlgTitle", 
			JResource.getMenuLabel("TableTag")),
			JResource.getMessage("NameDlgPrompt", 
			JResource.getMenuLabel("TableTag")), name);
		this.setOwner(this);
		this.db = db;
		this.tableOwner = tableOwner;
		InitControls();
	}
	/**
	 * Delegates to the database, which writes any rejection reason into msg.
	 */
	public boolean IsNameValid(String tableName, StringBuffer msg){
		return db.IsTableNameOK(tableOwner, tableName, msg);
	}
	public String getTableName(){
		return getName();
	}
}
