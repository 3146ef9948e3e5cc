package html;

/**
 * The widths a table cell needs: minWidth for its widest unbreakable run, prefWidth for its
 * content on one line. column is set when the table places its cells.
 */
public class FieldInfo {
    HTMLNode cell;
    int minWidth = 0;
    int prefWidth = 0;
    int column;

    public FieldInfo(HTMLNode cell) {
        this.cell = cell;
    }

    int getColSpan() {
        return getInt("colspan", 1);
    }

    int getRowSpan() {
        return getInt("rowspan", 1);
    }

    /** A pixel "width" attribute, or 0. */
    int getFixedWidth() {
        String value = cell.getProperty("width");
        if (value == null || value.endsWith("%"))
            return 0;
        return getInt("width", 0);
    }

    private int getInt(String name, int def) {
        String value = cell.getProperty(name);
        if (value == null)
            return def;
        try {
            int i = Integer.parseInt(value.trim());
            return i > 0 ? i : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
