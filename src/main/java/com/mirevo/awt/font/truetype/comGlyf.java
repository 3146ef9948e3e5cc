/*
 * Holds one component of a composite glyph: the referenced glyph index, an offset and a 2x2
 * transform, read from the component record and used to map a point into the parent glyph's space,
 * scaled by a font size.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/** 
  * TrueType glyf Table  sub table.
  * 
  *
  */
class comGlyf{
    int flags;
    int glyphIndex;
    float xScale;
    float scale10;
    float scale01;
    float yScale;
    float xOffset;
    float yOffset;

    /**
     * Applies the x row of the transform. For xScale 1, scale01 0, xOffset 10, point (5,7) and
     * size 2, the result is (5 + 10) * 2 = 30.
     */
    public float getX(float iFontSize,float iX,float iY){
        return (xScale *iX + scale01 * iY + xOffset) * iFontSize; 
    }
    /**
     * The caller has already read flag, so the stream is at the glyph index. Bits 1 and 2 of flag
     * choose how the two offsets are read, and bits 128, 64 and 8 choose how many F2DOT14 scale
     * values follow.
     */
    public void read(RandomInputable ar,int flag) throws IOException{
        flags = flag;
        glyphIndex = IOTool.readUSHORT(ar);

        if ((flags & 1) != 0 && (flags & 2) != 0) {
            xOffset = (float)IOTool.readSHORT(ar);
            yOffset = (float)IOTool.readSHORT(ar);
        }else if ((flags & 1) == 0 && (flags & 2) != 0) {
            xOffset = (float)ar.readByte();
            yOffset = (float)ar.readByte();
        }else if ((flags & 1) != 0 && (flags & 2) == 0) {
            xOffset =(float)IOTool.readSHORT(ar);
            yOffset =(float)IOTool.readSHORT(ar);
        }else if ((flags & 1) == 0 && (flags & 2) == 0) {
            xOffset = (float)IOTool.readUBYTE(ar);
            yOffset = (float)IOTool.readUBYTE(ar);
        }

        // The checks go from the fullest form down, so 128 beats 64 and 8. With none of them set
        // the scale is identity and scale10 and scale01 keep their initial zero.
        if ((flags & 128) != 0) {
            xScale =IOTool.readF2DOT14(ar);
            scale10 =IOTool.readF2DOT14(ar);
            scale01 =IOTool.readF2DOT14(ar);
            yScale =IOTool.readF2DOT14(ar);
        }else if ((flags & 64) != 0) {
            xScale =IOTool.readF2DOT14(ar);
            yScale =IOTool.readF2DOT14(ar);
        }else if ((flags & 8) != 0) {
            xScale = yScale = IOTool.readF2DOT14(ar);
        }else{
            xScale =1;
            yScale =1;
        }

    }

    public float getXScale(){
        return xScale;
    }

    public float getYScale(){
        return yScale;
    }

    public float getY(float iFontSize,float iX,float iY){
        return (scale10 * iX + yScale *iY + yOffset) * iFontSize;
    }

}
