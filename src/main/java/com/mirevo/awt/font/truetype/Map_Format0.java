/*
 * Maps a character to a glyph through a 256-byte table indexed by character code; codes above 255
 * give glyph 0, and bytes are read unsigned.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class Map_Format0 extends cmap {
    byte[] glyphIndexes = null;

    Map_Format0(int p_id, int e_id, int off, int len, int lang) {
        super(p_id, e_id, off, len, lang);
    }

    public void readExt(RandomInputable in) throws IOException {
        glyphIndexes = new byte[256];
        in.read(glyphIndexes);
    }

    public int getGlyphIndex(char ch) {
        int i = 0xFFFF & ((int) ch);
        return (glyphIndexes.length > i ? glyphIndexes[i] : 0) & 0xFF;
    }
}
