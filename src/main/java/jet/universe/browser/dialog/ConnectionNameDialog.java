/*
 * Prompts for a database connection name, prefilled with the given name, acting as its own
 * NameDialogOwner so IsNameValid hands the check and its error text to the JetUDatabase.
 */
package jet.universe.browser.dialog;

import java.awt.Frame;

import jet.JResource;
import jet.universe.JetUDatabase;

public class ConnectionNameDialog extends InputNameDialog
	implements NameDialogOwner {
	JetUDatabase db = null;
	
	public ConnectionNameDialog(Frame mainFrame, JetUDatabase db, String connName){
		super(mainFrame, JResource.getMessage("NameDlgTitle", JResource.getMenuLabel("ConTag")),
				JResource.getMessage("NameDlgPrompt", JResource.getMenuLabel("ConTag")),
				connName);

		setOwner(this);
		this.db = db;
		InitControls();
	}
	
	public boolean IsNameValid(String name, StringBuffer errMsg){
		return db.IsConnectionNameOK(name, errMsg);
	}

	public String getConnectionName(){
		return getName();
	}

}
