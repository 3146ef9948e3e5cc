package guitools;

import java.awt.Panel;

/**
 * Hears a sheetPanel change its shown page. oldPage is null when no page was shown before.
 */
public interface PageListener {

	/**
	 * Asked before the change; one false keeps the old page.
	 */
	boolean beforePageChange(Panel oldPage, Panel newPage);

	void pageChanged(Panel oldPage, Panel newPage);
}
