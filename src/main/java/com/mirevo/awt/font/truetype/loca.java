/*
 * Reads the loca table into numGlyphs + 1 byte offsets relative to the glyf table start, choosing
 * short or long entries from head's indexToLocFormat, so maxp and head must be read first.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/** 
  * TrueType loca Table
  * 
  */

class loca implements tag{
    long[] offsets;

    public void readLong(OpenTypeFont f, RandomInputable ar) throws IOException{
        // 32bit words
        for (int i = 0; i < f.maxpTable.numGlyphs + 1; i++) {
            offsets[i] = IOTool.readULONG(ar);
        }
    }

    public final void read(OpenTypeFont o, RandomInputable ar) throws IOException { 
        // tag 'loca'
        ar.seek(((long[])o.tableDirectory.get(1819239265))[0]);
        offsets = new long[o.maxpTable.numGlyphs + 1];

        if (o.headTable.indexToLocFormat == 0) {
            readShort(o, ar);
        } else {
            readLong(o, ar);
        }
    }

    public void readShort(OpenTypeFont o, RandomInputable ar) throws IOException{
        // short words
        for (int i = 0; i < o.maxpTable.numGlyphs + 1; i++) {
            // Short entries store half the offset, so a stored 50 means byte offset 100.
            offsets[i] = 2 * IOTool.readUSHORT(ar);
        }
    }
}
