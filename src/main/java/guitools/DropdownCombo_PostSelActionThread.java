package guitools;

/**
 * Tells one listener of a combo's new selection; the old selection is the text the field held
 * before.
 */
class DropdownCombo_PostSelActionThread extends Thread {
	private SelChangedListener listener;
	private DropdownCombo combo;
	private String oldSelection;

	DropdownCombo_PostSelActionThread(SelChangedListener listener, DropdownCombo combo, String oldSelection) {
		this.listener = listener;
		this.combo = combo;
		this.oldSelection = oldSelection;
	}

	public void run() {
		listener.selChanged(oldSelection, combo.getText());
	}
}
