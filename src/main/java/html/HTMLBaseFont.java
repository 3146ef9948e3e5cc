package html;

import java.util.Hashtable;

/**
 * The base font: the root of a parsed document, and the <basefont> tag (token 399). Its size is
 * 3 of the seven HTML sizes unless the tag gives another.
 */
public class HTMLBaseFont extends HTMLFont {
    static final String DEFAULT_FACE = "Serif";

    public HTMLBaseFont() {
        initProperties();
    }

    public HTMLBaseFont(HTMLNode prev) {
        super(null, 399, prev);
        initProperties();
    }

    void initProperties() {
        properties = new Hashtable();
        properties.put("face", DEFAULT_FACE);
        properties.put("size", "3");
    }
}
