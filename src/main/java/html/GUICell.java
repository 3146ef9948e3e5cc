package html;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;

/**
 * The panel of a table cell: filled with bgColor if set, with a sunken one-pixel frame in a table
 * with a border.
 */
public class GUICell extends Container {
    boolean border;
    Color bgColor = null;

    public GUICell(boolean border) {
        this.border = border;
    }

    public void paint(Graphics g) {
        Dimension d = getSize();
        if (bgColor != null) {
            g.setColor(bgColor);
            g.fillRect(0, 0, d.width, d.height);
        }
        if (border) {
            g.setColor(SystemColor.controlShadow);
            g.drawLine(0, 0, d.width - 1, 0);
            g.drawLine(0, 0, 0, d.height - 1);
            g.setColor(SystemColor.controlHighlight);
            g.drawLine(0, d.height - 1, d.width - 1, d.height - 1);
            g.drawLine(d.width - 1, 0, d.width - 1, d.height - 1);
        }
        super.paint(g);
    }
}
