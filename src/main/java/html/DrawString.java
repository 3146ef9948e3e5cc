package html;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Draws the text of a GUIText on a Graphics2D, with anti-aliased text.
 */
class DrawString {
    static void drawString(Graphics g, Font font, FontMetrics fm, String text) {
        Graphics2D g2 = (Graphics2D)g;
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        char ch = text.charAt(0);
        g2.setFont(font);
        g2.drawString(text, (ch == 'W' || ch == 'V' || ch == 'v') ? 1 : 0, fm.getAscent());
    }
}
