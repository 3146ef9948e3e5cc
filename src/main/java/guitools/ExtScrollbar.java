package guitools;

import java.awt.Scrollbar;

/**
 * A scrollbar that never takes the keyboard focus, so the list that owns it keeps the keys.
 */
class ExtScrollbar extends Scrollbar {

	ExtScrollbar(int orientation) {
		super(orientation);
		setFocusable(false);
	}
}
