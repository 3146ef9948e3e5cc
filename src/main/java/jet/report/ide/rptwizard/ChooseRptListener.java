/*
 * Callback pair a chooser panel uses to report whether the user confirmed or cancelled.
 */
package jet.report.ide.rptwizard;

public interface ChooseRptListener {
	public abstract void clickedCancel();

	public abstract void clickedOK();
}
