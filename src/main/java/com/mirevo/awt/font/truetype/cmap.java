/*
 * Parses the TrueType cmap table into one subtable object per encoding record, and each object
 * later answers getGlyphIndex for a character. make reads the record count, then for each record
 * reads the platform and encoding IDs and follows the record's offset to the subtable header. It
 * then builds a format-specific subclass, which reads the rest of the subtable through readExt.
 * Unsupported formats, a format 0 subtable whose length is not 262, and any subtable whose
 * construction or parsing throws are left as null entries, so callers must null-check each
 * element.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/** 
  * TrueType cmap Table
  * 
  */
abstract class cmap implements tag{

    int platformID;
    int encodingID;
    int format;
    int length;
    int version;

    cmap(int platformID, int encodingID, int format, int length, int version){
        this.platformID = platformID;
        this.encodingID = encodingID;
        this.format = format;
        this.length = length;
        this.version = version;
    }

    /**
     * Direct reading is blocked: cmap objects are only built through make, which passes the header
     * values to the constructor before calling readExt.
     */
    public final void read(OpenTypeFont controller, RandomInputable ar) throws IOException { 
        throw new Error("can not call this method.");
    }

    /**
     * Called with the stream just past the six-byte format, length and version header of the
     * subtable.
     */
    public abstract void readExt(RandomInputable ar) throws IOException;

    public static final cmap[] make(long[] location, RandomInputable ar) 
        throws IOException{
  
        // Skips the two-byte version field to reach the record count.
        ar.seek(location[0] + 2);
        int numTables = IOTool.readUSHORT(ar);
        cmap[] maps = new cmap[numTables];
        cmap map = null;

        for(int i=0; i<numTables; i++){
            map = null;
            // Each encoding record is 8 bytes (two IDs and a 32-bit offset) after the 4-byte table
            // header, so record 2 starts at table start + 20.
            ar.seek(location[0] + 4 + 8 * i);
            int platformID = IOTool.readUSHORT(ar);
            int encodingID = IOTool.readUSHORT(ar);

            // The offset is read where the stream stands after the two IDs, and it counts from the
            // cmap table start, not from the file start.
            ar.seek(location[0] + IOTool.readULONG(ar));
            int format = IOTool.readUSHORT(ar);
            int length = IOTool.readUSHORT(ar);
            int version = IOTool.readUSHORT(ar);

            try{
                switch(format){
                case 0:
                    // A format 0 subtable is 6 header bytes plus a 256-entry byte array, so any
                    // other length is treated as malformed and the entry stays null.
                    if(length != 256 + 6) break; 
                    map = new Map_Format0(platformID, 
                                          encodingID, 
                                          format, 
                                          length, 
                                          version);
                    map.readExt(ar);
                    break;

                case 2:
                    map = new Map_Format2(platformID, 
                                          encodingID, 
                                          format, 
                                          length, 
                                          version);
                    map.readExt(ar);
                    break;

                case 4:
                    map = new Map_Format4(platformID, 
                                          encodingID, 
                                          format, 
                                          length, 
                                          version);
                    map.readExt(ar);
                    break;

                case 6:
                    map = new Map_Format6(platformID, 
                                          encodingID, 
                                          format, 
                                          length, 
                                          version);
                    map.readExt(ar);
                    break;

                default:
                    break;
                }
            }catch(Throwable t){
                map = null;
            }

            maps[i] = map;
        }

        return maps;
    }

    public abstract int getGlyphIndex(char code);
}
