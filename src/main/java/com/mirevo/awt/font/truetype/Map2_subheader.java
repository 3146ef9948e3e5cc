package com.mirevo.awt.font.truetype;

/**
 * One subheader of a format-2 (high-byte) cmap.
 */
class Map2_subheader {
    int firstCode;
    int entryCount;
    int idDelta;
    int idRangeOffset;
}
