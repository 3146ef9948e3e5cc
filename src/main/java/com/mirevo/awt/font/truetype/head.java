/*
 * Reads the head fields this package uses: flags, unitsPerEm, the font bounding box, bold and
 * italic from macStyle, and indexToLocFormat. loca.read needs indexToLocFormat to choose its
 * offset size, so head must be read before loca.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/** 
  * TrueType head Table
  * 
  */
class head implements tag{
    int unitsPerEm;
    int flag;

    boolean bold; 
    boolean italic; 

    int lowestRecPPEM; 
    short fontDirectionHint; 
    short indexToLocFormat;
    short glyphDataFormat; 

    int xMin;
    int yMin;
    int xMax;
    int yMax;


    public final void read(OpenTypeFont o, RandomInputable ar) throws IOException { 
        // tag 'head'
        ar.seek(((long[])o.tableDirectory.get(1751474532))[0]);

        // Skips version, fontRevision, checkSumAdjustment and magicNumber, 4 bytes each.
        ar.skipBytes(16);
        flag = IOTool.readUSHORT(ar);
        unitsPerEm = IOTool.readUSHORT(ar);
        // Skips the created and modified timestamps, 8 bytes each.
        ar.skipBytes(16);

        xMin = IOTool.readSHORT(ar) ;
        yMin = IOTool.readSHORT(ar) ;
        xMax = IOTool.readSHORT(ar) ;
        yMax = IOTool.readSHORT(ar) ;

        int macStyle = IOTool.readUSHORT(ar);
        bold = (macStyle & 1) != 0;
        italic = (macStyle & 2) != 0;

        lowestRecPPEM = IOTool.readUSHORT(ar);
        fontDirectionHint = IOTool.readSHORT(ar);
        indexToLocFormat = IOTool.readSHORT(ar);
        glyphDataFormat = IOTool.readSHORT(ar);

    }
}
