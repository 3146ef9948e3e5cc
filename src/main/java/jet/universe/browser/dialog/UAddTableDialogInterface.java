/*
 * Callback that receives the tables picked in UAddTableDialog, with their connection's name.
 */
package jet.universe.browser.dialog;

import java.util.Vector;

public interface UAddTableDialogInterface {
	void	AddTableViews(String connectionName, Vector newTables);
}
