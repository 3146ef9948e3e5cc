/*
 * Draws a list bullet one font line high and one and a half ascents wide; getAscent makes it sit
 * on the text baseline.
 */
package html;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * The bullet of an item of a bulleted list: a disc, circle or square (HTMLListType), or nothing
 * for any other type.
 */
public class GUIListLabel extends GUIContent {
    int type;

    public GUIListLabel(Hyperlinkable hyperlinkable, Font font, int type) {
        super(hyperlinkable);
        setFont(font);
        this.type = type;
    }

    int getAscent() {
        return getToolkit().getFontMetrics(getFont()).getAscent();
    }

    public Dimension getPreferredSize() {
        FontMetrics fm = getToolkit().getFontMetrics(getFont());
        return new Dimension(fm.getAscent() * 3 / 2, fm.getAscent() + fm.getDescent());
    }

    public void paint(Graphics g) {
        FontMetrics fm = g.getFontMetrics(getFont());
        // The bullet is a third of the ascent, at least 3 pixels; x centers it in the label's
        // width.
        int d = Math.max(fm.getAscent() / 3, 3);
        int x = (fm.getAscent() * 3 / 2 - d) / 2;
        // Lifts the bullet a third of the ascent's leftover space above the baseline; e.g. ascent
        // 12 gives d 4, x 7, y 12-4-2=6.
        int y = fm.getAscent() - d - (fm.getAscent() - d) / 3;
        g.setColor(getForeground());
        switch (type) {
        case HTMLListType.DISC:
            g.fillOval(x, y, d, d);
            break;
        case HTMLListType.CIRCLE:
            g.drawOval(x, y, d, d);
            break;
        case HTMLListType.SQUARE:
            g.fillRect(x, y, d, d);
            break;
        default:
            break;
        }
    }
}
