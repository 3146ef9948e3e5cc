/*
 * Sizes and paints an inline image: imageSize picks the drawn size, getPreferredSize adds margins
 * and frame on every side, and paint draws the image, or an alt-text box, inside them.
 */
package html;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

/**
 * An image on a line. width and height, when set (not -1), scale it; hspace and vspace are the
 * margins around it and border the width of its frame. Without an image the alt text is shown in
 * a frame.
 */
public class GUIImage extends GUIContent {
    String src;
    String alt;
    Image img;
    int width = -1;
    int height = -1;
    int border = 0;
    int hspace = 0;
    int vspace = 0;
    HTMLAlign align = null;

    public GUIImage(Hyperlinkable hyperlinkable, String src, String alt, Image img) {
        super(hyperlinkable);
        this.src = src;
        this.alt = alt;
        this.img = img;
    }

    /**
     * Unset dimensions come from the image, or without one from the alt text plus 4 pixels;
     * negatives, such as -1 from an image not yet loaded, become 0.
     */
    private Dimension imageSize() {
        int w = width, h = height;
        if (img != null) {
            if (w < 0)
                w = img.getWidth(this);
            if (h < 0)
                h = img.getHeight(this);
        } else if (w < 0 || h < 0) {
            FontMetrics fm = getToolkit().getFontMetrics(getFont() != null ? getFont() : new java.awt.Font("Dialog", 0, 12));
            if (w < 0)
                w = fm.stringWidth(alt == null ? "" : alt) + 4;
            if (h < 0)
                h = fm.getHeight() + 4;
        }
        return new Dimension(Math.max(w, 0), Math.max(h, 0));
    }

    public Dimension getPreferredSize() {
        Dimension d = imageSize();
        // Example: a 20x10 image with hspace 3, vspace 2 and border 1 prefers 28x16.
        return new Dimension(d.width + 2 * (hspace + border), d.height + 2 * (vspace + border));
    }

    int getAscent() {
        // Middle-aligned images put the baseline at half their height; others sit on it with the
        // bottom vspace below.
        if (align != null && align.isAlign(HTMLAlign.MIDDLE))
            return getSize().height / 2;
        return getSize().height - vspace;
    }

    public void paint(Graphics g) {
        Dimension d = imageSize();
        int x = hspace + border, y = vspace + border;
        if (img != null) {
            g.drawImage(img, x, y, d.width, d.height, this);
        } else {
            g.setColor(getForeground());
            g.drawRect(x, y, d.width - 1, d.height - 1);
            if (alt != null) {
                FontMetrics fm = g.getFontMetrics();
                g.drawString(alt, x + 2, y + 2 + fm.getAscent());
            }
        }
        if (border > 0) {
            g.setColor(getForeground());
            for (int i = 0; i < border; i++)
                g.drawRect(hspace + i, vspace + i, d.width + 2 * (border - i) - 1, d.height + 2 * (border - i) - 1);
        }
    }
}
