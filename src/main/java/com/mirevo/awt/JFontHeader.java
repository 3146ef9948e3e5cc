package com.mirevo.awt;

/**
 * What a document needs to declare a JFont: its base name and the widths of the codes from
 * firstChar to lastChar, 1000 units to the em.
 */
public class JFontHeader {
    String baseFont;
    int firstChar;
    int lastChar;
    int[] widths;

    public JFontHeader(String baseFont, int firstChar, int lastChar, int[] widths) {
        this.baseFont = baseFont;
        this.firstChar = firstChar;
        this.lastChar = lastChar;
        this.widths = widths;
    }

    public String getBaseFont() {
        return baseFont;
    }

    public int getFirstChar() {
        return firstChar;
    }

    public int getLastChar() {
        return lastChar;
    }

    public int[] getWidths() {
        return widths;
    }
}
