/*
 * Prompts for a query name to go with a procedure, with the dialog acting as its own name owner.
 * Validity is then decided by the database's query-name rule.
 */
package jet.universe.browser.dialog;

import java.awt.Frame;

import jet.JResource;
import jet.universe.JetUDatabase;

// The dialog for user to input a query name for a procedure
public class AddProcNameDialog extends InputNameDialog implements NameDialogOwner
{
	JetUDatabase	   db					= null;
	String	   	   	   procedureName		= null;

	// -------------------------------------------------------------------------------
	public AddProcNameDialog(Frame owner, JetUDatabase database, String procName, String defName ) 
	{
		super(owner,
			  JResource.getDlgText ("AddProcNameDialog","title"),
			  JResource.getDlgText ("AddProcNameDialog","lblField"),
			  defName);

		// Registers this object so the base dialog calls IsNameValid below.
		setOwner(this); 

		db = database;
		procedureName = procName;
		InitControls();
	}
	
	public boolean IsNameValid(String strName, StringBuffer strMessage) 
	{
		// Only the entered name is checked; the database may write its reason for a rejection into
		// strMessage.
		return db.IsQueryNameOK(strName, strMessage);
	}

	// -------------------------------------------------------------------------------
	public String getTableName() 		{ return super.getName(); }
}
