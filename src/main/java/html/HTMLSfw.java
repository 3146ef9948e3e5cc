package html;

/**
 * Source code, sample output and variables (<code>, <samp>, <var>): shown in a fixed-width
 * font.
 */
public class HTMLSfw extends HTMLFont {
    public HTMLSfw(HTMLFont parent, int token, HTMLNode prev) {
        super(parent, token, prev);
        properties.put("face", "MonoSpaced");
    }
}
