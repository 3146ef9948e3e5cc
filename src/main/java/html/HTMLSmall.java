package html;

/**
 * <small> (token 395): one size smaller than the enclosing font.
 */
public class HTMLSmall extends HTMLFont {
    public HTMLSmall(HTMLFont parent, HTMLNode prev) {
        super(parent, 395, prev);
        int size = getProperty("size").charAt(0) - '0';
        properties.put("size", Integer.toString(Math.max(size - 1, 1)));
    }
}
