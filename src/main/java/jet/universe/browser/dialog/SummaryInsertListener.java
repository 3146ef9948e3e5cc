package jet.universe.browser.dialog;

import jet.universe.JetUSummary;

/**
 * Handles client's inserting current summary.
 */
public interface SummaryInsertListener {
	
	/**
	 * Inserts the given summary.
	 * 
	 * @param	summary		The current summary in the editor.
	 */
	public void insert(JetUSummary summary);
}
