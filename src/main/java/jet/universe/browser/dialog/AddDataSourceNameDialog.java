/*
 * Prompts for a data source name, with the dialog acting as its own name owner. The base dialog's
 * validity checks are then answered by the database's data-source-name rule.
 */
package jet.universe.browser.dialog;

import java.awt.Frame;

import jet.JResource;
import jet.universe.JetUDatabase;

// The dialog for user to input a data source name
public class AddDataSourceNameDialog extends InputNameDialog implements NameDialogOwner
{
	JetUDatabase	   db					= null;

	// -------------------------------------------------------------------------------
	public AddDataSourceNameDialog(Frame owner, JetUDatabase database, String defName ) 
	{
		super(owner,
			  JResource.getDlgText ("AddDataSourceNameDialog","title"),
			  JResource.getDlgText ("AddDataSourceNameDialog","lblField"),
			  defName);

		// Registers this object so the base dialog calls IsNameValid below.
		setOwner(this); 

		db = database;
		InitControls();
	}
	
	public boolean IsNameValid(String strName, StringBuffer strMessage) 
	{
		// The database alone decides, and it may write its reason for rejecting the name into
		// strMessage.
		return db.IsDataSourceNameOK(strName, strMessage);
	}

	// -------------------------------------------------------------------------------
	public String getTableName() 		{ return super.getName(); }
}
