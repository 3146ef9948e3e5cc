package guitools;

/**
 * Opens a combo's drop-down list off the event thread, since the list may be a modal dialog.
 */
class showChoiceThread extends Thread {
	private DropdownCombo combo;

	showChoiceThread(DropdownCombo combo) {
		this.combo = combo;
	}

	public void run() {
		combo.showPopup();
	}
}
