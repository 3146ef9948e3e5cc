/*
 * Reads the maxp table's glyph count and the hinting and composite limits that follow it, all as
 * unsigned 16-bit values. loca uses numGlyphs to size its offsets and glyf.make uses it to size
 * the glyph array, so maxp must be read before either of them.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/** 
  * TrueType maxp Table
  * 
  */
class maxp implements tag{
    int numGlyphs;
    int maxPoints;
    int maxContours;
    int maxCompositePoints;
    int maxCompositeContours;
    int maxZones;
    int maxTwilightPoints;
    int maxStorage;
    int maxFunctionDefs;
    int maxInstructionDefs;
    int maxStackElements;
    int maxSizeOfInstructions;
    int maxComponentElements;
    int maxComponentDepth;

    public final void read(OpenTypeFont o, RandomInputable ar) throws IOException { 
        // tag 'maxp', skipping the version field
        ar.seek(((long[])o.tableDirectory.get(1835104368))[0] + 4);

        // numGlyphs is the field the other tables here depend on; a value of 0 still gives loca
        // one offset entry.
        numGlyphs = IOTool.readUSHORT(ar);
        maxPoints = IOTool.readUSHORT(ar);
        maxContours = IOTool.readUSHORT(ar);
        maxCompositePoints = IOTool.readUSHORT(ar);
        maxCompositeContours = IOTool.readUSHORT(ar);
        maxZones = IOTool.readUSHORT(ar);
        maxTwilightPoints = IOTool.readUSHORT(ar);
        maxStorage = IOTool.readUSHORT(ar);
        maxFunctionDefs = IOTool.readUSHORT(ar);
        maxInstructionDefs = IOTool.readUSHORT(ar);
        maxStackElements = IOTool.readUSHORT(ar);
        maxSizeOfInstructions = IOTool.readUSHORT(ar);
        maxComponentElements = IOTool.readUSHORT(ar);
        maxComponentDepth = IOTool.readUSHORT(ar);
    }
}
