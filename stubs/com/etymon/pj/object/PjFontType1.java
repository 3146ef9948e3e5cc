/*
 * Stand-in for the outside PDF library com.etymon.pj, which no package registry serves. Written
 * from its callers in jet.pdf: only the members they call, writing real PDF objects.
 */
package com.etymon.pj.object;

/**
 * A Type 1 font, here one of the 14 standard fonts by name.
 */
public class PjFontType1 extends PjDictionary {
    public PjFontType1() {
        set("Type", new PjName("Font"));
        set("Subtype", new PjName("Type1"));
    }

    public void setBaseFont(PjName name) {
        set("BaseFont", name);
    }

    public void setEncoding(PjName encoding) {
        set("Encoding", encoding);
    }
}
