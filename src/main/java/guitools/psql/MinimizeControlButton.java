/*
 * Draws the minimize glyph on a window control button and toggles a flat state on each action. The
 * flat glyph is three adjacent one-pixel vertical strokes near the centre, and the normal glyph is
 * a two-pixel bar near the bottom. Both shift one pixel when the button is not raised.
 */
package guitools.psql;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class MinimizeControlButton extends WindowControlButton {
    private boolean flat;

    public MinimizeControlButton() {
	super();
	flat = false;
    }

    public void setFlat(boolean b) {
	if (flat != b) {
	    flat = b;
	    repaint();
	}
    }

    public void paint(Graphics g) {
	super.paint(g);
	Dimension d = getSize();
	int x1, y1, x2, y2;
	if (flat) {
	    x1 = d.width / 2 - 2;
	    y1 = d.height / 2 - 2;
	    y2 = y1 + 3;
	    if (!raised) {
		x1++; y1++; y2++;
	    }
	    g.setColor(Color.black);
	    // The post-increment happens after the arguments are read, so each call draws at the
	    // current x and then moves one pixel right.
	    g.drawLine(x1, y1, x1++, y2);
	    g.drawLine(x1, y1, x1++, y2);
	    g.drawLine(x1, y1, x1, y2);
	} else {
	    int width = d.width - 10;
	    x1 = 4; x2 = x1 + width;
	    y2 = d.height - 10;
	    if (!raised) {
		x1++; x2++; y2++;
	    }
	    g.setColor(Color.black);
	    // y2++ draws this line first and then moves down, so the next line doubles the bar's
	    // thickness.
	    g.drawLine(x1, y2, x2, y2++);
	    g.drawLine(x1, y2, x2, y2);
	}
    }

    public boolean isFlat() {
	return flat;
    }

    protected void doActions() {
	flat = !flat;
	super.doActions();
    }    
}
