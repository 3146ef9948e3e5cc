package html;

import java.awt.Font;

/**
 * A line break: no width, the height of its font, so an empty line keeps its height.
 */
public class GUIBreak extends GUIText {
    public GUIBreak(Hyperlinkable hyperlinkable, Font font, String color) {
        super(hyperlinkable, font, color, "");
    }
}
