package jet.universe.browser.dialog;

/**
 * Decides whether a name typed into an InputNameDialog can be used.
 */
public interface NameDialogOwner
{
	/**
	 * When the name cannot be used, the reason is appended to strMessage.
	 */
	public boolean IsNameValid(String strName, StringBuffer strMessage);
}
