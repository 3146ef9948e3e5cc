/*
 * AWT button that keeps the platform's minimum height but reports a fixed width, 60 pixels unless
 * setPreferSize sets another.
 */
package jet.rptengine.ui;

import java.awt.Button;
import java.awt.Dimension;

public class CommandButton extends Button {

	int preferredWidth = 60;

	public CommandButton() {
	}

	public CommandButton(String caption) {
		super(caption);
	}

	public void setPreferSize(int width) {
		preferredWidth = width;
	}

	/**
	 * Returning the minimum size makes preferred and minimum sizes equal, so layouts get the same
	 * width from both.
	 */
	public Dimension getPreferredSize() {
		return getMinimumSize();
	}

	public Dimension getMinimumSize() {
		Dimension dim = super.getMinimumSize();
		dim.width = preferredWidth;
		return dim;
	}
}
