package com.mirevo.awt;

import java.awt.Font;
import java.awt.FontMetrics;

/**
 * Metrics of a JFont at one size. The subclass fills the values in font units and gives the
 * advance of each char; they are scaled to pixels for AWT, and to 1000 units to the em for PDF.
 */
public abstract class JFontMetrics extends FontMetrics {
    protected int unitsPerEm = 1000;
    /**
     * The size of one em in pixels.
     */
    protected float pixelSize;
    /**
     * In font units; descender and bbox[1] are negative below the baseline.
     */
    protected int ascender, descender, lineGap, maxAdvance, capHeight;
    protected int[] bbox = new int[4];
    protected int flags;
    protected int stemV;
    protected float italicAngle;

    protected JFontMetrics(Font font, float pixelSize) {
        super(font);
        this.pixelSize = pixelSize;
    }

    /**
     * The advance width of c in font units.
     */
    protected abstract int getAdvance(char c);

    private int toPixels(float units) {
        return Math.round(units * pixelSize / unitsPerEm);
    }

    private int toPDF(int units) {
        return Math.round(units * 1000f / unitsPerEm);
    }

    public int getAscent() {
        return toPixels(ascender);
    }

    public int getDescent() {
        return toPixels(-descender);
    }

    public int getLeading() {
        return toPixels(lineGap);
    }

    public int getMaxAdvance() {
        return toPixels(maxAdvance);
    }

    public int charWidth(char ch) {
        return toPixels(getAdvance(ch));
    }

    public int charWidth(int ch) {
        return charWidth((char) ch);
    }

    /**
     * The advances are summed before rounding, so a long text does not gather rounding errors.
     */
    public int charsWidth(char[] data, int off, int len) {
        float w = 0;
        for (int i = off; i < off + len; i++)
            w += getAdvance(data[i]);
        return toPixels(w);
    }

    public int stringWidth(String s) {
        return charsWidth(s.toCharArray(), 0, s.length());
    }

    public int[] getWidths() {
        int[] widths = new int[256];
        for (int i = 0; i < 256; i++)
            widths[i] = charWidth((char) i);
        return widths;
    }

    public int getPDFAscent() {
        return toPDF(ascender);
    }

    public int getPDFDescent() {
        return toPDF(descender);
    }

    public int getCapHeight() {
        return toPDF(capHeight);
    }

    public int getFlags() {
        return flags;
    }

    public float getItalicAngle() {
        return italicAngle;
    }

    public int getStemV() {
        return stemV;
    }

    public int[] getFontBBox() {
        int[] box = new int[4];
        for (int i = 0; i < 4; i++)
            box[i] = toPDF(bbox[i]);
        return box;
    }
}
