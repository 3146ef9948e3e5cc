/*
 * Draws the maximize/restore glyph on a window control button and tracks the maximized state. When
 * maximized it paints two overlapping window outlines, and otherwise one outline with a thickened
 * top edge. While the button is not raised, everything shifts one pixel right and down to look
 * pressed.
 */
package guitools.psql;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class MaximizeControlButton extends WindowControlButton {

    private boolean maximized;

    public MaximizeControlButton() {
	super();
	maximized = false;
    }

    public boolean isMaximized() {
	return maximized;
    }

    public void paint(Graphics g) {
	super.paint(g);

	int x2, y2, x1, y1, width, height;

	Dimension d = getSize();
	g.setColor(Color.black);

	if (maximized) {
	    x1 = 3;
	    y1 = 2;
	    // For a 16×16 button: width 5, height 6, x2 6, y2 7. The back outline starts at (6,2) and
	    // the front outline at (3,7).
	    width = (d.width - 2 * x1) / 2;
	    height = (d.height - 2 * y1) / 2;
	    x2 = x1 + width - 2;
	    y2 = y1 + height - 1;
	    if (!raised) {
		x1++; y1++; x2++; y2++;
	    }
	    g.drawLine(x2, y1, x2 + width, y1);
	    y1++;
	    g.drawRect(x2, y1, width, height-- );
	    g.drawLine(x1, y2, x1 + width, y2);
	    y2++;
	    g.drawRect(x1, y2, width, height);
	    g.setColor(PsqlTools.BACKGROUND);
	    y2++;
	    // Fills the front outline's interior with the background colour so the back window's lines
	    // do not show through.
	    g.fillRect(x1 + 1, y2, width - 1, height - 2);
	} else {
	    x1 = 3;
	    y1 = 2;
	    width = d.width - 2 * (x1+1);
	    height = d.height - 2 * (y1+1)-1;
	    if (!raised) {
		x1++; y1++;
	    }
	    g.drawLine(x1, y1, x1 + width, y1);
	    y1++;
	    g.drawRect(x1, y1, width, height);
	} 
    }

    protected void doActions() {
	// Flipped before the inherited action runs, so that action already sees the new state.
	maximized = !maximized;
	super.doActions();
    }

    /**
     * Repaints only on an actual change.
     */
    public void setMaximized(boolean b) {
	if (maximized != b) {
	    maximized = b;
	    repaint();
	}
    }
}
