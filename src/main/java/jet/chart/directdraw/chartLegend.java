/*
 * Draws a legend as a column of entries, each a marker followed by its text, inside the area the
 * base class leaves free of the border. setLegend must supply the texts and colours before paint,
 * since paint reads both arrays.
 */
package jet.chart.directdraw;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

public class chartLegend extends chartComponent {

    protected String[] legends;
    protected Color[] coloridx;

    public chartLegend(Component parent) {
        super(parent);
    }

    public void paint(Graphics g) {
        super.paint(g);

        Color foreground = owner.getForeground();

        g.setFont(owner.getFont());
        FontMetrics fm = g.getFontMetrics();
        Rectangle area = getShowArea();
        area.x += chartConst.padding;
        int x = area.x;
        int y = area.x + fm.getAscent();
        int boxwidth = fm.charWidth('W');
        int boxheight = fm.getAscent();
        int rowCount = fm.getHeight();
        boolean shortage = true;

        // Entries before the first empty string get a raised box in coloridx[i], so coloridx must
        // cover at least those indexes. That empty string only adds a row gap, and the entries
        // after it get a black oval.
        for(int i = 0; i < legends.length; i++) {
            if(shortage && legends[i].equals("")) {
                shortage = false;
                x = area.x;
                y += rowCount + chartConst.padding;
                continue;
            }

            if(shortage) {
                g.setColor(coloridx[i]);
                // shortage is always true here, so the box is drawn raised.
                g.fill3DRect(x, y - boxheight + 1, boxwidth, boxheight, shortage);
            }
            else {
                g.setColor(Color.black);
                g.fillOval(x, y - boxheight + 2, boxwidth, boxheight);
            }
            // text starts one box width after the box
            x += 2 * boxwidth;
            g.setColor(foreground);
            g.drawString(legends[i], x, y);
            // directly shift to the starting of next row
            x = area.x;
            y += rowCount + chartConst.padding;
        }
    }

    /**
     * Both arrays are kept by reference.
     */
    public void setLegend(String[] legends, Color[] coloridx) {
        this.legends = legends;
        this.coloridx = coloridx;
    }

    /**
     * The preferred size is simply the owner's current size.
     */
    public Dimension getPreferredSize() {
        return owner.getSize();
    }
}
