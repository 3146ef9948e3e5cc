package html;

import java.awt.Font;

/**
 * The label of an item of a numbered list, such as "3." or "iii.", followed by a space.
 */
public class GUINumLbl extends GUIText {
    public GUINumLbl(Hyperlinkable hyperlinkable, Font font, String color, int type, int count) {
        super(hyperlinkable, font, color, HTMLListType.getLabel(type, count) + " ");
    }
}
