/*
 * Holds a Toolbar while it floats, as a non-modal dialog titled with the toolbar's name and placed
 * at its stored float position. Closing hides the toolbar through its host, detaches it and
 * disposes the window. Iconifying asks the host to dock it again. Moves are written back to floatX
 * and floatY and reported to the host. Each handler takes the toolbar as component 0.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;

class FloatToolbar extends Dialog {
	public FloatToolbar(Frame parent, Toolbar toolbar) {
		super(parent, toolbar.getName(), false);
		add(toolbar);
		setLocation(toolbar.floatX, toolbar.floatY);
		setSize(getPreferredSize());
		setResizable(false);
		setVisible(true);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK | AWTEvent.COMPONENT_EVENT_MASK);
	}

	protected void processWindowEvent(WindowEvent we) {
		switch (we.getID()) {
			case WindowEvent.WINDOW_CLOSING :
				Toolbar toolbar = (Toolbar) getComponent(0);
				toolbar.host.setVisible(toolbar, false);
				remove(toolbar);
				dispose();
				break;
			case WindowEvent.WINDOW_ICONIFIED :
				toolbar = (Toolbar) getComponent(0);
				toolbar.host.setFloat(toolbar, false);
				break;
		}
		super.processWindowEvent(we);
	}

	protected void processComponentEvent(ComponentEvent e) {
		// Once closing has removed the toolbar there is no component 0, so later component events
		// skip this block.
		if (getComponentCount() > 0) {
			int id = e.getID();
			Insets insets = getInsets();
			Dimension winDim = getSize();
			Toolbar toolbar = (Toolbar) getComponent(0);
			Dimension min = toolbar.getPreferredSize();
			min.width += insets.left + insets.right;
			min.height += insets.top + insets.bottom;
			if (id == ComponentEvent.COMPONENT_MOVED) {
				Point pos = getLocation();
				toolbar.floatX = pos.x;
				toolbar.floatY = pos.y;
				toolbar.host.floatMoved(toolbar, pos.x, pos.y);
			}
		}
		super.processComponentEvent(e);
	}

	public Dimension getPreferredSize() {
		Dimension dim =
			((Toolbar) getComponent(0)).getPreferredSize();
		// A fixed allowance is added around the toolbar, so a 100x24 toolbar gives a 106x49
		// dialog.
		dim.width += 6;
		dim.height += 25;
		return dim;
	}
}
