/*
 * Reads a format-6 cmap subtable, a dense array of glyph ids for one run of consecutive codes, and
 * looks codes up in it by plain subtraction.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * Trimmed table mapping: one glyph id for each code from firstCode to firstCode + entryCount - 1.
 */
class Map_Format6 extends cmap {
    int firstCode;
    int glyphIdArray[];

    Map_Format6(int p_id, int e_id, int off, int len, int lang) {
        super(p_id, e_id, off, len, lang);
    }

    public void readExt(RandomInputable in) throws IOException {
        firstCode = IOTool.readUSHORT(in);
        glyphIdArray = new int[IOTool.readUSHORT(in)];
        for (int i = 0; i < glyphIdArray.length; i++) {
            glyphIdArray[i] = IOTool.readUSHORT(in);
        }
    }

    public int getGlyphIndex(char ch) {
        // Example: with firstCode 32, 'A' (65) gives index 33. Codes below firstCode or past the
        // end of the array give glyph 0.
        int i = (0xFFFF & ((int) ch)) - firstCode;
        return (i >= 0 && i < glyphIdArray.length) ? glyphIdArray[i] : 0;
    }
}
