package html;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;

/**
 * The panel of a table, holding its cells; with a border it draws a raised frame of that width.
 * It starts as wide as the table and as high as its top border and spacing.
 */
public class GUITable extends Container {
    int border;

    public GUITable(int border, int width, int height) {
        this.border = border;
        setSize(width, height);
    }

    public void paint(Graphics g) {
        Dimension d = getSize();
        for (int i = 0; i < border; i++) {
            g.setColor(SystemColor.controlHighlight);
            g.drawLine(i, i, d.width - 1 - i, i);
            g.drawLine(i, i, i, d.height - 1 - i);
            g.setColor(SystemColor.controlShadow);
            g.drawLine(i, d.height - 1 - i, d.width - 1 - i, d.height - 1 - i);
            g.drawLine(d.width - 1 - i, i, d.width - 1 - i, d.height - 1 - i);
        }
        super.paint(g);
    }
}
