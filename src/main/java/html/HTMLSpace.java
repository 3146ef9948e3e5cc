package html;

import java.awt.Font;

/**
 * A run of non-breaking spaces (token 32); count is the number of spaces.
 */
public class HTMLSpace extends HTMLNode {
    int count = 1;
    Font font;

    public HTMLSpace(HTMLNode prev) {
        super(32, prev);
    }
}
