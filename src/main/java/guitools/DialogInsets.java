package guitools;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

public class DialogInsets {

	/**
	 * Centers the window over its owner when the owner is showing, otherwise on the screen, and
	 * keeps it on the screen. A window that has no size yet (one read from a dialog file) first
	 * gets its preferred size plus its insets, which a DialogLayout leaves out.
	 */
	public static void center(Window window) {
		Dimension size = window.getSize();
		if (size.width <= 1 || size.height <= 1) {
			window.pack();
			size = window.getSize();
			if (window.getLayout() instanceof DialogLayout) {
				Insets in = window.getInsets();
				size = new Dimension(size.width + in.left + in.right, size.height + in.top + in.bottom);
				window.setSize(size);
			}
		}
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
