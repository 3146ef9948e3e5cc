package guitools;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

public class DialogInsets {

	/**
	 * Centers the window over its owner when the owner is showing, otherwise on the screen, and
	 * keeps it on the screen.
	 */
	public static void center(Window window) {
		Dimension size = window.getSize();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Window owner = window.getOwner();
		Rectangle area;
		if (owner != null && owner.isShowing()) {
			Point p = owner.getLocationOnScreen();
			area = new Rectangle(p, owner.getSize());
		} else
			area = new Rectangle(screen);
		int x = area.x + (area.width - size.width) / 2;
		int y = area.y + (area.height - size.height) / 2;
		x = Math.max(0, Math.min(x, screen.width - size.width));
		y = Math.max(0, Math.min(y, screen.height - size.height));
		window.setLocation(x, y);
	}
}
