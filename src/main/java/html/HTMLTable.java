package html;

import guitools.toolkit.IntStack;

import java.util.Vector;

/**
 * A table (token 343). While the document is parsed it collects the cells of each row and the
 * widths their content needs; width() then divides the available width among the columns.
 */
public class HTMLTable extends HTMLNode {
    int border = 0;
    int cellPadding = 1;
    int cellSpacing = 2;
    int columnCount = 1;

    /** One Vector of FieldInfo per row. */
    Vector rows = new Vector();
    Vector children = new Vector();
    FieldInfo currentCell = null;

    public HTMLTable(HTMLNode prev) {
        super(343, prev);
    }

    /** Reads border, cellpadding and cellspacing once the tag's attributes are known. */
    public void updateProperties() {
        String value = getProperty("border");
        if (value != null)
            border = parseInt(value, 1);
        cellPadding = parseInt(getProperty("cellpadding"), cellPadding);
        cellSpacing = parseInt(getProperty("cellspacing"), cellSpacing);
    }

    private static int parseInt(String value, int def) {
        if (value == null)
            return def;
        try {
            return Math.max(Integer.parseInt(value.trim()), 0);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Nodes that end the table, such as its closing tag. */
    public void addChild(HTMLNode node) {
        children.addElement(node);
    }

    public void newTr() {
        rows.addElement(new Vector());
        currentCell = null;
    }

    public void addFieldInfo(FieldInfo fi) {
        if (rows.isEmpty())
            newTr();
        ((Vector)rows.lastElement()).addElement(fi);
        currentCell = fi;
    }

    /** Widens the current cell to hold an unbreakable run of minWidth and a line of prefWidth. */
    public void updateCellWidth(int minWidth, int prefWidth) {
        if (currentCell == null)
            return;
        if (minWidth > currentCell.minWidth)
            currentCell.minWidth = minWidth;
        if (prefWidth > currentCell.prefWidth)
            currentCell.prefWidth = prefWidth;
    }

    /**
     * Gives each cell its column, skipping the columns that cells of earlier rows still span, and
     * counts the columns.
     */
    private void placeCells() {
        int[] covered = new int[8];
        columnCount = 1;
        for (int r = 0; r < rows.size(); r++) {
            Vector row = (Vector)rows.elementAt(r);
            int col = 0;
            for (int c = 0; c < row.size(); c++) {
                FieldInfo fi = (FieldInfo)row.elementAt(c);
                while (col < covered.length && covered[col] > 0)
                    col++;
                fi.column = col;
                int span = fi.getColSpan();
                if (col + span > covered.length) {
                    int[] n = new int[Math.max(covered.length * 2, col + span)];
                    System.arraycopy(covered, 0, n, 0, covered.length);
                    covered = n;
                }
                for (int k = 0; k < span; k++)
                    covered[col + k] = fi.getRowSpan();
                col += span;
            }
            for (int k = 0; k < covered.length; k++) {
                if (covered[k] > 0) {
                    if (k + 1 > columnCount)
                        columnCount = k + 1;
                    covered[k]--;
                }
            }
        }
    }

    /**
     * The column widths for a table shown in viewPort pixels, or in the width its "width"
     * attribute gives. Each column width holds the cell content and its padding; the cell borders,
     * the spacing and the table border come on top, and the total is pushed last, so it is on top
     * of the stack.
     */
    public IntStack width(int viewPort) {
        placeCells();
        int n = columnCount;
        int[] min = new int[n];
        int[] max = new int[n];
        int pad = 2 * cellPadding;
        int gap = cellSpacing + 2;
        // single column cells first, then the spanning cells take what their columns lack
        for (int pass = 0; pass < 2; pass++) {
            for (int r = 0; r < rows.size(); r++) {
                Vector row = (Vector)rows.elementAt(r);
                for (int c = 0; c < row.size(); c++) {
                    FieldInfo fi = (FieldInfo)row.elementAt(c);
                    int span = Math.min(fi.getColSpan(), n - fi.column);
                    int cmin = fi.minWidth + pad;
                    int cmax = Math.max(fi.prefWidth, fi.getFixedWidth()) + pad;
                    if (cmax < cmin)
                        cmax = cmin;
                    if (pass == 0 && span == 1) {
                        min[fi.column] = Math.max(min[fi.column], cmin);
                        max[fi.column] = Math.max(max[fi.column], cmax);
                    } else if (pass == 1 && span > 1) {
                        int sumMin = (span - 1) * gap, sumMax = (span - 1) * gap;
                        for (int k = 0; k < span; k++) {
                            sumMin += min[fi.column + k];
                            sumMax += max[fi.column + k];
                        }
                        for (int k = 0; k < span; k++) {
                            if (cmin > sumMin)
                                min[fi.column + k] += (cmin - sumMin) / span;
                            if (cmax > sumMax)
                                max[fi.column + k] += (cmax - sumMax) / span;
                            if (max[fi.column + k] < min[fi.column + k])
                                max[fi.column + k] = min[fi.column + k];
                        }
                    }
                }
            }
        }
        int fixed = 2 * border + (n + 1) * cellSpacing + 2 * n;
        int target = viewPort;
        boolean given = false;
        String value = getProperty("width");
        if (value != null && value.endsWith("%")) {
            try {
                target = viewPort * Integer.parseInt(value.substring(0, value.length() - 1).trim()) / 100;
                given = true;
            } catch (NumberFormatException e) {
            }
        } else if (value != null) {
            given = true;
        }
        int avail = target - fixed;
        int sumMin = 0, sumMax = 0;
        for (int i = 0; i < n; i++) {
            sumMin += min[i];
            sumMax += max[i];
        }
        int[] w = new int[n];
        for (int i = 0; i < n; i++) {
            if (sumMin >= avail)
                w[i] = min[i];
            else if (sumMax <= avail && !given)
                w[i] = max[i];
            else if (sumMax <= avail)
                w[i] = sumMax == 0 ? avail / n : max[i] + (avail - sumMax) * max[i] / sumMax;
            else
                w[i] = min[i] + (int)((long)(avail - sumMin) * (max[i] - min[i]) / (sumMax - sumMin));
        }
        IntStack ret = new IntStack();
        int total = fixed;
        for (int i = 0; i < n; i++) {
            ret.push(w[i]);
            total += w[i];
        }
        ret.push(total);
        return ret;
    }
}
