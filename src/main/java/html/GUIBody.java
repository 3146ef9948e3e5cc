package html;

import java.awt.Panel;

/**
 * The panel that holds a composed page.
 */
public class GUIBody extends Panel {
    Hyperlinkable hyperlink;

    public GUIBody(Hyperlinkable hyperlinkable) {
        super(null);
        hyperlink = hyperlinkable;
    }
}
