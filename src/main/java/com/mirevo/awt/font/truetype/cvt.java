/*
 * Reads the cvt table as a run of 16-bit FWORD control values into controlValues, sized from the
 * table directory length; an empty table leaves controlValues null.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;
import java.util.Arrays;

import jet.util.RandomInputable;

/** 
  * TrueType CVT Table
  * 
  */
class cvt implements tag{
    int[] controlValues;

    public final void read(OpenTypeFont o, RandomInputable ar) throws IOException { 
        // tag 'cvt '
        long[] table = (long[])o.tableDirectory.get(1668707360);	
        ar.seek(table[0]);

        // The length is in bytes and each value takes two, so a 10-byte table gives 5 values and
        // an odd trailing byte is ignored.
        long count = table[1] / 2;
        if (count < 0 || count > Integer.MAX_VALUE) {
            throw new IOException("Invalid cvt table length: " + table[1]);
        }
        int scount = (int)count;	
        if (scount == 0) return;
        // Starts with at most 4096 slots and doubles on demand, so memory grows only with the
        // values actually read.
        int[] values = new int[Math.min(scount, 4096)];
        for (int i = 0; i < scount; i++) {
            if (i == values.length) {
                values = Arrays.copyOf(values, (int)Math.min((long)scount, 2L * values.length));
            }
            values[i] =IOTool.readFWORD(ar);
        }
        controlValues = values;
    }
}
