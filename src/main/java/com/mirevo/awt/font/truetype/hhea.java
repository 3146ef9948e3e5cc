/*
 * Reads either the hhea or the vhea table, chosen by the vertical flag set in the constructor. The
 * two tables share a layout, so the same fields hold ascender, descender, line gap, extents, caret
 * slope and the long-metric count.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/** 
  * TrueType hhea Table
  * 
  */
class hhea implements tag{
    int ascender;
    int descender;
    int lineGap;

    int advanceWidthMax;
    int minLeftSideBearing;
    int minRightSideBearing;
    int xMaxExtent;

    short caretSlopeRise; 
    short caretSlopeRun; 

    short metricDataFormat; 
    int numberOfHMetrics; 
    boolean vertical = false;

    hhea(){}

    public final void read(OpenTypeFont o, RandomInputable ar) throws IOException { 
        // tags 'vhea' and 'hhea'
        ar.seek((vertical?(long[])o.tableDirectory.get(1986553185):(long[])o.tableDirectory.get(1751672161))[0]);
        // Skips the 4-byte version.
        ar.skipBytes(4);

        ascender = IOTool.readFWORD(ar);
        descender= IOTool.readFWORD(ar);
        lineGap = IOTool.readFWORD(ar);

        advanceWidthMax = IOTool.readUSHORT(ar);
        minLeftSideBearing= IOTool.readFWORD(ar);
        minRightSideBearing= IOTool.readFWORD(ar);
        xMaxExtent = IOTool.readFWORD(ar);

        caretSlopeRise = IOTool.readSHORT(ar);
        caretSlopeRun = IOTool.readSHORT(ar);

        // Skips the caret offset and four reserved shorts (10 bytes) to reach metricDataFormat.
        ar.skipBytes(10);
        metricDataFormat = IOTool.readSHORT(ar);
        numberOfHMetrics = IOTool.readUSHORT(ar);
    }

    hhea(boolean vert){
        vertical = vert;
    }
}
