/*
 * Stand-in for the outside PDF library com.etymon.pj, which no package registry serves. Written
 * from its callers in jet.pdf: only the members they call, writing real PDF objects.
 */
package com.etymon.pj.object;

public class PjFontTrueType extends PjDictionary {
    public PjFontTrueType() {
        set("Type", new PjName("Font"));
        set("Subtype", new PjName("TrueType"));
    }

    public void setBaseFont(PjName name) {
        set("BaseFont", name);
    }

    public void setFirstChar(int c) {
        set("FirstChar", new PjNumber(c));
    }

    public void setLastChar(int c) {
        set("LastChar", new PjNumber(c));
    }

    public void setWidths(PjArray widths) {
        set("Widths", widths);
    }

    public void setFontDescriptor(PjFontDescriptor descriptor) {
        set("FontDescriptor", descriptor);
    }
}
