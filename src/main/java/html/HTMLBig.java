package html;

/**
 * <big> (token 393): one size larger than the enclosing font.
 */
public class HTMLBig extends HTMLFont {
    public HTMLBig(HTMLFont parent, HTMLNode prev) {
        super(parent, 393, prev);
        int size = getProperty("size").charAt(0) - '0';
        properties.put("size", Integer.toString(Math.min(size + 1, 7)));
    }
}
