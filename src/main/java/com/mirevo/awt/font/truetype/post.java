/*
 * Reads the italic angle, underline position and thickness, and the fixed-pitch flag from the
 * start of the post table.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/** 
  * TrueType post Table
  * 
  */
class post{
    float italicAngle;
    short underlinePosition;
    short underlineThickness;
    boolean isFixedPitch;

    public final void read(OpenTypeFont o, RandomInputable ar) throws IOException { 
        // tag 'post'
        ar.seek(((long[])o.tableDirectory.get(1886352244))[0]);
        // Reads and discards the version so the stream reaches italicAngle.
        IOTool.readFIXED(ar);

        italicAngle = IOTool.readFIXED(ar);
        underlinePosition = IOTool.readSHORT(ar);
        underlineThickness = IOTool.readSHORT(ar);
        // The field is 32 bits wide, and only exactly 1 counts as fixed pitch.
        isFixedPitch = IOTool.readULONG(ar) == 1;
    }
}
