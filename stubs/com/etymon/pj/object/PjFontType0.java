/*
 * Stand-in for the outside PDF library com.etymon.pj, which no package registry serves. Written
 * from its callers in jet.pdf: only the members they call, writing real PDF objects.
 */
package com.etymon.pj.object;

/**
 * A composite font over one CID font, with a CMap as its encoding.
 */
public class PjFontType0 extends PjDictionary {
    /**
     * The CMaps of the simplified (GBK) and traditional (Big5) Chinese encodings.
     */
    public static final PjName ENCODING_GB = new PjName("GBK-EUC-H");
    public static final PjName ENCODING_MS950 = new PjName("ETen-B5-H");

    public PjFontType0() {
        set("Type", new PjName("Font"));
        set("Subtype", new PjName("Type0"));
    }

    public void setBaseFont(PjName name) {
        set("BaseFont", name);
    }

    public void setEncoding(PjName cmap) {
        set("Encoding", cmap);
    }

    public void setDescendantFonts(PjArray fonts) {
        set("DescendantFonts", fonts);
    }
}
