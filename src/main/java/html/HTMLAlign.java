/*
 * Turns the text of an alignment attribute into one of six alignment codes kept by an instance;
 * create() does the mapping and isAlign() compares against a code.
 */
package html;

/**
 * An alignment attribute value.
 */
public class HTMLAlign {
    public static final int LEFT = -65536;
    public static final int CENTER = -65535;
    public static final int RIGHT = -65534;
    public static final int TOP = -65533;
    public static final int MIDDLE = -65532;
    public static final int BOTTOM = -65531;

    int align;

    HTMLAlign(int align) {
        this.align = align;
    }

    /** Unknown values align left. */
    public static HTMLAlign create(String value) {
        // Matching ignores case and surrounding blanks, so " Right " gives RIGHT.
        value = value.trim().toLowerCase();
        if (value.equals("center"))
            return new HTMLAlign(CENTER);
        if (value.equals("right"))
            return new HTMLAlign(RIGHT);
        // Several attribute spellings share one code, e.g. "absbottom" and "baseline" both give
        // BOTTOM.
        if (value.equals("top") || value.equals("texttop"))
            return new HTMLAlign(TOP);
        if (value.equals("middle") || value.equals("absmiddle"))
            return new HTMLAlign(MIDDLE);
        if (value.equals("bottom") || value.equals("absbottom") || value.equals("baseline"))
            return new HTMLAlign(BOTTOM);
        return new HTMLAlign(LEFT);
    }

    public boolean isAlign(int align) {
        return this.align == align;
    }
}
