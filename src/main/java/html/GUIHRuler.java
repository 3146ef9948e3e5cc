/*
 * Paints a horizontal rule over its whole bounds: a solid shadow-colored bar when noShade is set,
 * otherwise an engraved outline.
 */
package html;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;

/**
 * A horizontal rule; shaded (engraved) unless noShade is set.
 */
public class GUIHRuler extends Component {
    boolean noShade = false;

    public void paint(Graphics g) {
        Dimension d = getSize();
        if (noShade) {
            g.setColor(SystemColor.controlShadow);
            g.fillRect(0, 0, d.width, d.height);
        } else {
            // Shadow on the top and left, highlight on the bottom and right, so the rule looks
            // sunk.
            g.setColor(SystemColor.controlShadow);
            g.drawLine(0, 0, d.width - 1, 0);
            g.drawLine(0, 0, 0, d.height - 1);
            g.setColor(SystemColor.controlHighlight);
            g.drawLine(0, d.height - 1, d.width - 1, d.height - 1);
            g.drawLine(d.width - 1, 0, d.width - 1, d.height - 1);
        }
    }
}
