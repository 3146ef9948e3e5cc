/*
 * Parses one glyph description from the glyf table. readGlyf uses the loca offsets to seek to the
 * glyph and then calls read, which first reads the bounding box. For a positive contour count read
 * then parses a simple outline: contour end points, hinting instructions, per-point flags, and
 * delta-coded x and y coordinates. Otherwise it reads a list of comGlyf components. A glyph with a
 * zero-length loca entry comes back with default fields, and make only allocates an array of
 * maxp's glyph count with every element null.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;
import java.util.Vector;

import jet.util.RandomInputable;

/** 
  * TrueType glyf Table
  * 
  */
class glyf implements tag{

    short numberOfContours;
    int xMin;
    int yMin;
    int xMax;
    int yMax;
    /**
     * Index of each contour's last point; the final entry plus one is the total point count.
     */
    int[] endPtsOfContours;
    int instructionLength;
    byte[] instructions;
    byte[] flags;
    short[] xCoordinates; 
    short[] yCoordinates;
    int pointCount;
    /**
     * Set only for composite glyphs; null for simple ones.
     */
    Vector components;

    public final void read(OpenTypeFont o, RandomInputable ar) throws IOException{ 
        numberOfContours = IOTool.readSHORT(ar);
        xMin = IOTool.readSHORT(ar);
        yMin = IOTool.readSHORT(ar);
        xMax = IOTool.readSHORT(ar);
        yMax = IOTool.readSHORT(ar);

        if(numberOfContours > 0){
            int i ;
            //parse the outline
            // end points
            endPtsOfContours = new int[numberOfContours];
            for(i=0; i<numberOfContours; i++)
                endPtsOfContours[i] = IOTool.readUSHORT(ar);
            // End points are zero-based, so ends {3, 9} mean 10 points.
            pointCount = endPtsOfContours[numberOfContours-1] + 1;

            // instructions length
            instructionLength = IOTool.readUSHORT(ar);

            // instructions 
            if(instructionLength != 0){
                instructions = new byte[instructionLength];
                ar.read(instructions);
            }

            // flags 
            xCoordinates = new short[pointCount];
            yCoordinates = new short[pointCount];
            flags = new byte[pointCount];
            i = 0;
            // Flags are run-length coded: when bit 0x08 is set, the next byte says how many more
            // times the flag repeats, and the count is capped so the array never overruns.
            while(i < pointCount){
                byte flag = ar.readByte();
                flags[i++] = flag;

                if((flag & 0x08) != 0){
                    int repeat = IOTool.readUBYTE(ar);
                    while(repeat-- > 0 && i < pointCount)
                        flags[i++] = flag;
                }
            }

            // x & y value
            int x = 0;
            // x is a running sum. Bit 0x02 means a one-byte magnitude whose sign comes from 0x10
            // (set means add). Without 0x02, a set 0x10 repeats the previous x, and otherwise a
            // two-byte value follows. Deltas +5, repeat, -3 give 5, 5, 2.
            for(int j=0; j<pointCount; j++){
                byte flag = flags[j];

                if((flag & 0x02) != 0){
                    if((flag & 0x10) != 0)
                        x += IOTool.readUBYTE(ar);
                    else
                        x -= IOTool.readUBYTE(ar);
                }else if((flag & 0x10) == 0){
                    x += IOTool.readUSHORT(ar);
                }
                xCoordinates[j] = (short)x;
            }

            // The same scheme for y uses bits 0x04 and 0x20. All x data comes before all y data in
            // the stream, so these loops must stay in this order.
            int y = 0;
            for(int j=0; j<pointCount; j++){
                byte flag = flags[j];

                if((flag & 0x04) != 0){
                    if((flag & 0x20) != 0)
                        y += IOTool.readUBYTE(ar);
                    else
                        y -= IOTool.readUBYTE(ar);
                }else if((flag & 0x20) == 0){
                    y += IOTool.readUSHORT(ar);
                }
                yCoordinates[j] = (short)y;
            }
        }else{
            // Components keep coming while bit 0x20 of each component's flag is set. The flag is
            // handed to comGlyf.read so it knows the offset and scale layout.
            int flag;
            components = new Vector(5);
            do{
                 flag= IOTool.readUSHORT(ar);
                comGlyf glyph = new comGlyf();
                glyph.read(ar,flag);
                components.addElement(glyph);
            }while((flag & 0x20) != 0);
        }
    }

    public final static glyf[] make(OpenTypeFont o, RandomInputable ar) 
    throws IOException{ 

        // tag 'glyf'
        long[] table = (long[])o.tableDirectory.get(1735162214);	
        glyf[] g = new glyf[o.maxpTable.numGlyphs];

        return g;
    }
    
    public  static final glyf readGlyf(OpenTypeFont o, int index,RandomInputable ar) throws IOException{
    	glyf g = new glyf();
    	// tag 'glyf'
    	long[] table = (long[])o.tableDirectory.get(1735162214);	
    	// The next offset minus this one is the glyph's byte length. loca holds numGlyphs + 1
    	// entries, so index + 1 is valid for every index below numGlyphs.
    	if((o.locaTable.offsets[index+1] - o.locaTable.offsets[index]) > 0){
    		ar.seek(table[0] + o.locaTable.offsets[index]);
    		g.read(o, ar);
    	}

    	return g;
    	
    }
}
