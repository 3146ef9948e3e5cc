package jet.util;

import java.awt.GraphicsEnvironment;

/**
 * The font family names of the system, through GraphicsEnvironment. Kept apart from FontSets so
 * that FontSets loads where GraphicsEnvironment is missing.
 */
class FontSets2D {
    static String[] getAllFonts() {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    }
}
