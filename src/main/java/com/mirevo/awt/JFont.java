package com.mirevo.awt;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.IOException;

import jet.util.RandomOutputable;

/**
 * A font read from a font file instead of taken from the platform: it measures and draws its own
 * glyphs, and can copy itself into a result file.
 */
public interface JFont {
    public FontMetrics getFontMetrics();

    /**
     * Metrics scaled for the size and resolution that env gives.
     */
    public FontMetrics getFontMetrics(JFontEnv env);

    public JFontHeader getFontHeader();

    public String getPSName();

    public String getBaseName();

    /**
     * The family name, as a platform font would be called.
     */
    public String getMapFontName();

    public int getStyle();

    /**
     * Advance widths of the codes 0 to 255, 1000 units to the em.
     */
    public int[] getWidths();

    /**
     * Draws s with its left end of the baseline at x, y, in the size of g's font and g's color.
     */
    public void draw(Graphics g, String s, float x, float y);

    public void writeTo(RandomOutputable out) throws IOException;

    /**
     * Releases the font file; the font can not read glyphs after this.
     */
    public void unload();
}
