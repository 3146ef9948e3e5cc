package html;

import java.awt.Color;

/**
 * Receives what the user does with the content of a page: following a link and selecting text.
 */
public interface Hyperlinkable {
    /** Follows href, relative to the page shown. */
    public void hyperlink(String href);

    /** Selects the text from one point to another, both relative to the page's GUIBody. */
    public void select(int x1, int y1, int x2, int y2);

    /** The colour of link text. */
    public Color getLinkColor();
}
