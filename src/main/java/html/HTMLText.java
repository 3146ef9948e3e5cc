package html;

import java.awt.Font;

/**
 * A run of text (token 260).
 */
public class HTMLText extends HTMLNode {
    String text;
    Font font;
    /** True when no space separates this text from the text before it. */
    boolean gluedToPrevious;
    /**
     * Width and height of the first word of the text glued after this one, 0 when a space
     * follows; the last word of this text must leave room for it on its line.
     */
    int trailingWidth;
    int trailingHeight;

    public HTMLText(String text, HTMLNode prev, boolean gluedToPrevious) {
        super(260, prev);
        this.text = text;
        this.gluedToPrevious = gluedToPrevious;
    }

    public String toString() {
        return super.toString() + " text=\"" + text + '"';
    }
}
