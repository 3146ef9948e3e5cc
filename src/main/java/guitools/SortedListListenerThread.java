package guitools;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Hands one item event to one listener on its own thread.
 */
class SortedListListenerThread extends Thread {
	private ItemListener listener;
	private ItemEvent event;

	SortedListListenerThread(ItemListener listener, ItemEvent event) {
		this.listener = listener;
		this.event = event;
	}

	public void run() {
		listener.itemStateChanged(event);
	}
}
