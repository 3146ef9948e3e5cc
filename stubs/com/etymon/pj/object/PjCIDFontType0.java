/*
 * Stand-in for the outside PDF library com.etymon.pj, which no package registry serves. Written
 * from its callers in jet.pdf: only the members they call, writing real PDF objects.
 */
package com.etymon.pj.object;

public class PjCIDFontType0 extends PjDictionary {
    public PjCIDFontType0() {
        set("Type", new PjName("Font"));
        set("Subtype", new PjName("CIDFontType0"));
    }

    public void setBaseFont(PjName name) {
        set("BaseFont", name);
    }

    public void setCIDSystemInfo(PjReference info) {
        set("CIDSystemInfo", info);
    }

    public void setFontDescriptor(PjReference descriptor) {
        set("FontDescriptor", descriptor);
    }
}
