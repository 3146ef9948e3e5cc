/*
 * Decodes a two-byte character map: the high byte picks a subheader through subHeaderKeys, and the
 * low byte is looked up in the shared glyph array within that subheader's range. readExt must run
 * before getGlyphIndex.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class Map_Format2 extends cmap {
    int subHeaderKeys[] = new int[256];
    Map2_subheader subHeaders[];
    int glyphIdArray[];

    static int headerSize = 8;

    Map_Format2(int p_id, int e_id, int off, int len, int lang) {
        super(p_id, e_id, off, len, lang);
    }

    public void readExt(RandomInputable in) throws IOException {
        int maxSubIdx = 0;
        for (int i = 0; i < 256; i++) {
            subHeaderKeys[i] = IOTool.readUSHORT(in);
            // Each key is a byte offset into 8-byte subheaders, so dividing by 8 gives the index;
            // the largest index sets the subheader count.
            maxSubIdx = Math.max(maxSubIdx, subHeaderKeys[i] / 8);
        }

        subHeaders = new Map2_subheader[maxSubIdx + 1];
        for (int i = 0; i <= maxSubIdx; i++) {
            subHeaders[i] = new Map2_subheader();
            subHeaders[i].firstCode = IOTool.readUSHORT(in);
            subHeaders[i].entryCount = IOTool.readUSHORT(in);
            subHeaders[i].idDelta = IOTool.readSHORT(in);
            subHeaders[i].idRangeOffset = IOTool.readUSHORT(in);
        }
        // The rest of the table after 512 key bytes and the subheaders, in 2-byte units: length
        // 1000 with 3 subheaders gives (1000 - 512 - 24) / 2 = 232.
        glyphIdArray = new int[Math.max(0, (length - 512 - (maxSubIdx + 1) * 8) / 2)];
        for (int i = 0; i < glyphIdArray.length; i++) {
            glyphIdArray[i] = IOTool.readUSHORT(in);
        }
    }

    public int getGlyphIndex(char ch) {
        int ret = 0;
        int i = 0xFFFF & ((int) ch);
        int i2 = 0xFF & (i >> 8);
        int i1 = 0xFF & i;
        int cur_IdxSubHeader = subHeaderKeys[i2] / 8;
        Map2_subheader curSubHeader = subHeaders[cur_IdxSubHeader];
        if (cur_IdxSubHeader == 0) {
            ret = i1 < glyphIdArray.length ? glyphIdArray[i1] : 0;
            if (ret > 0)
                ret += curSubHeader.idDelta;
        } else {
            if (curSubHeader.firstCode <= i1 &&
                    i1 < (curSubHeader.firstCode + curSubHeader.entryCount)) {
                // idRangeOffset counts bytes from its own field, so subtracting 4 shorts per later
                // subheader and 1 for the field gives the array index: 3 subheaders, index 1,
                // offset 20 gives arrIdx = 10 - 4 + glyphIdx - 1.
                int diff = (subHeaders.length - cur_IdxSubHeader - 1) * 4;
                int glyphIdx = i1 - curSubHeader.firstCode;
                int arrIdx = curSubHeader.idRangeOffset / 2 - diff + glyphIdx - 1;
                ret = (arrIdx >= 0 && arrIdx < glyphIdArray.length) ? glyphIdArray[arrIdx] : 0;
                if (ret > 0)
                    ret += curSubHeader.idDelta;
            }
        }
        return ret;
    }
}
