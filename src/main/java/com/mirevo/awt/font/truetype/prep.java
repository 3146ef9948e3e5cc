/*
 * Copies the prep table's raw bytes into instructions, with the count taken from the directory
 * length. A zero length leaves instructions null, and a length outside 0 to Integer.MAX_VALUE
 * throws IOException.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;
import java.util.Arrays;

import jet.util.RandomInputable;

/** 
  * TrueType prep Table
  * 
  */
class prep implements tag{
    byte[] instructions;

    public final void read(OpenTypeFont o, RandomInputable ar) throws IOException { 
        // tag 'prep'
        long[] table = (long[])o.tableDirectory.get(1886545264);	
        ar.seek(table[0]);
        if (table[1] < 0 || table[1] > Integer.MAX_VALUE) {
            throw new IOException("Invalid prep table length: " + table[1]);
        }
        int scount = (int)table[1];
        if (scount == 0) return;
        // Grows by doubling from at most 4096 bytes, so a false large length does not allocate it
        // all at once.
        byte[] buf = new byte[Math.min(scount, 4096)];
        for (int i = 0; i < scount; i++) {
            if (i == buf.length) {
                buf = Arrays.copyOf(buf, (int)Math.min((long)scount, 2L * buf.length));
            }
            buf[i] = ar.readByte();
        }
        instructions = buf;
    }

}
