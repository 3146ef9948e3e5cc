/*
 * Decodes a segmented character map: readExt loads parallel arrays of segment end codes, start
 * codes, deltas and range offsets plus a glyph array. getGlyphIndex finds the first segment
 * containing a character and maps it by delta or through the glyph array.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class Map_Format4 extends cmap {
    int segCount;
    int startCodes[];
    int endCodes[];
    int idDeltas[];
    int idRangeOffsets[];
    int glyphIdArray[];

    Map_Format4(int p_id, int e_id, int off, int len, int lang) {
        super(p_id, e_id, off, len, lang);
    }

    public void readExt(RandomInputable in) throws IOException {
        segCount = IOTool.readUSHORT(in) / 2;
        int srange = IOTool.readUSHORT(in);
        int entrySelector = IOTool.readUSHORT(in);
        int rangeShift = IOTool.readUSHORT(in);
        // A header failing these checks leaves every array null, so getGlyphIndex returns 0 for
        // all characters; segCount 10 passes with searchRange 16, entrySelector 3 and rangeShift
        // 4.
        if ((1 << (entrySelector + 1) != srange) || ((2 * segCount - srange) != rangeShift)
                || (segCount > srange) || (segCount < (1 << entrySelector))) {
            return; //invalid segCount,srange,entrySelector,rangeShift
        }
        startCodes = new int[segCount];
        endCodes = new int[segCount];
        idDeltas = new int[segCount];
        idRangeOffsets = new int[segCount];
        for (int i = 0; i < segCount; i++) {
            endCodes[i] = IOTool.readUSHORT(in);
        }
        // Skips the 2 bytes between the end codes and the start codes.
        in.skipBytes(2);
        for (int i = 0; i < segCount; i++) {
            startCodes[i] = IOTool.readUSHORT(in);
        }
        for (int i = 0; i < segCount; i++) {
            idDeltas[i] = IOTool.readSHORT(in);
        }
        for (int i = 0; i < segCount; i++) {
            idRangeOffsets[i] = IOTool.readUSHORT(in);
        }
        // Length minus 16 fixed bytes and 8 per segment, in shorts: length 200 with 10 segments
        // gives 52 entries.
        glyphIdArray = new int[Math.max(0, (length - 16 - segCount * 8) / 2)];
        for (int i = 0; i < glyphIdArray.length; i++) {
            glyphIdArray[i] = IOTool.readUSHORT(in);
        }
    }

    public int getGlyphIndex(char ch) {
        int ret = 0;
        int i = 0xFFFF & ((int) ch);
        int presegment = 0;
        if (startCodes != null && endCodes != null) {
            for (int ii = 0; ii < segCount; ii++) {
                if ((i >= startCodes[ii]) && (i <= endCodes[ii])) {
                    presegment = ii;
                    if (idRangeOffsets[ii] != 0) {
                        // The offset counts bytes from this segment's idRangeOffsets entry, and
                        // segCount - ii shorts remain in that array: segCount 10, ii 8, offset 6
                        // gives diff 1.
                        int diff = (idRangeOffsets[ii] / 2) - (segCount - ii);
                        int glyphIdx = i - startCodes[ii];
                        int arrIdx = diff + glyphIdx;
                        if (glyphIdArray != null && arrIdx >= 0 && arrIdx < glyphIdArray.length) {
                            ret = glyphIdArray[arrIdx] == 0 ? 0 : glyphIdArray[arrIdx] + idDeltas[ii];
                        }
                    } else {
                        ret = idDeltas[presegment] + i;
                    }
                    break;
                }
            }
        }
        // Wraps sums past 16 bits: 0xFFF0 with delta 0x20 gives 0x10.
        ret %= 0x10000;
        return ret;
    }
}
