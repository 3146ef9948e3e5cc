package html;

import java.awt.Color;
import java.util.Hashtable;

/**
 * Colour values of HTML attributes: "#rrggbb", "rrggbb" or one of the sixteen colour names.
 */
public class HTMLColor {
    static final Hashtable names = new Hashtable();

    static {
        names.put("black", new Color(0x000000));
        names.put("silver", new Color(0xc0c0c0));
        names.put("gray", new Color(0x808080));
        names.put("white", new Color(0xffffff));
        names.put("maroon", new Color(0x800000));
        names.put("red", new Color(0xff0000));
        names.put("purple", new Color(0x800080));
        names.put("fuchsia", new Color(0xff00ff));
        names.put("green", new Color(0x008000));
        names.put("lime", new Color(0x00ff00));
        names.put("olive", new Color(0x808000));
        names.put("yellow", new Color(0xffff00));
        names.put("navy", new Color(0x000080));
        names.put("blue", new Color(0x0000ff));
        names.put("teal", new Color(0x008080));
        names.put("aqua", new Color(0x00ffff));
    }

    /**
     * The colour of an attribute value, or null for none or an unreadable one; a null foreground
     * makes a component take its parent's.
     */
    public static Color getColor(String value) {
        if (value == null)
            return null;
        value = value.trim().toLowerCase();
        Color color = (Color)names.get(value);
        if (color != null)
            return color;
        if (value.startsWith("#"))
            value = value.substring(1);
        try {
            return new Color(Integer.parseInt(value, 16));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
