/*
 * Callback through which the dialog delivers insert, option and open-report events.
 */
package jet.universe.browser;

public interface UUniverseBrowserListener {
	public void UniverseBrowserActioned(UUniverseBrowserEvent event);
}
