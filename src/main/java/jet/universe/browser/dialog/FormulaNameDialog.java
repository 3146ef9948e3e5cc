/*
 * Prompts for a formula name, prefilled with the formula label, acting as its own NameDialogOwner
 * so IsNameValid hands the check and error text to JetUDatabase.IsMappingNameOK.
 */
package jet.universe.browser.dialog;

import java.awt.Frame;

import jet.JResource;
import jet.universe.JetUDatabase;

public class FormulaNameDialog extends InputNameDialog
	implements NameDialogOwner {
	JetUDatabase db = null;
	
	public FormulaNameDialog(Frame mainFrame, JetUDatabase db){
		super(mainFrame, JResource.getMessage("NameDlgTitle", JResource.getLabel("FormulaTag")),
				JResource.getMessage("NameDlgPrompt", JResource.getLabel("FormulaTag")),
				JResource.getLabel("FormulaTag"));

		setOwner(this);
		this.db = db;
		InitControls();
	}
	
	public boolean IsNameValid(String name, StringBuffer errMsg){
		return db.IsMappingNameOK(name, errMsg);
	}

	public String getFormulaName(){
		return getName();
	}
}
