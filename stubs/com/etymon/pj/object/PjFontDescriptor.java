/*
 * Stand-in for the outside PDF library com.etymon.pj, which no package registry serves. Written
 * from its callers in jet.pdf: only the members they call, writing real PDF objects.
 */
package com.etymon.pj.object;

import java.util.Vector;

/**
 * Font metrics in glyph space, 1000 units to the em.
 */
public class PjFontDescriptor extends PjDictionary {
    public PjFontDescriptor() {
        set("Type", new PjName("FontDescriptor"));
    }

    public void setAscent(int n) {
        set("Ascent", new PjNumber(n));
    }

    public void setDescent(int n) {
        set("Descent", new PjNumber(n));
    }

    public void setCapHeight(int n) {
        set("CapHeight", new PjNumber(n));
    }

    public void setFlags(int n) {
        set("Flags", new PjNumber(n));
    }

    public void setItalicAngle(float n) {
        set("ItalicAngle", new PjNumber(n));
    }

    public void setStemV(int n) {
        set("StemV", new PjNumber(n));
    }

    public void setFontName(String name) {
        set("FontName", new PjName(name));
    }

    /**
     * xMin, yMin, xMax, yMax
     */
    public void setFontBBox(int[] box) {
        Vector v = new Vector(4);
        for (int i = 0; i < box.length; i++)
            v.addElement(new PjNumber(box[i]));
        set("FontBBox", new PjArray(v));
    }
}
