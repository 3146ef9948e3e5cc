package html;

import java.awt.Component;
import java.awt.Point;

/**
 * A table cell. Its content sits inside the cell frame and padding; when the row stretches the
 * cell, updateContents moves the content to the cell's vertical alignment.
 */
public class CellInfo extends BlockInfo {
    int rowSpan = 1;
    int colSpan = 1;
    int padding = 0;
    /** How far the content has been moved down by updateContents. */
    int valignOffset = 0;

    /** A place held in a row by a cell that spans it. */
    public CellInfo() {
        super(new GUICell(false), null, null);
    }

    public CellInfo(String align, HTMLNode node, boolean border, int width) {
        super(new GUICell(border), align, node);
        bw = width;
        panel.setSize(width, 0);
    }

    private int inset() {
        return padding + 1;
    }

    int contentHeight() {
        int bottom = childrenBottom() - valignOffset;
        return bottom > 0 ? bottom : inset();
    }

    public void updateInfo(BlockInfo b, int spacing) {
        b.parent = this;
        b.bw = bw - 2 * inset();
        if (b.align == null)
            b.align = align;
        b.panel.setLocation(inset(), contentHeight() + spacing);
        b.panel.setSize(Math.max(b.panel.getSize().width, b.bw), b.panel.getSize().height);
    }

    void fit() {
        int h = contentHeight() + valignOffset + inset();
        if (h > panel.getSize().height)
            panel.setSize(bw, h);
    }

    /**
     * Grows the cell to its content. The row, and with it the table, is laid out when it ends
     * (TabInfo.breakBlock), so nothing is passed on here.
     */
    public boolean breakBlock() {
        fit();
        return false;
    }

    /** Moves the content to the top, middle (the default) or bottom of the cell. */
    public void updateContents() {
        if (panel.getComponentCount() == 0)
            return;
        int extra = panel.getSize().height - (contentHeight() + inset());
        if (extra < 0)
            extra = 0;
        String valign = node == null ? null : node.getProperty("valign");
        int offset = extra / 2;
        if ("top".equalsIgnoreCase(valign))
            offset = 0;
        else if ("bottom".equalsIgnoreCase(valign))
            offset = extra;
        int delta = offset - valignOffset;
        if (delta == 0)
            return;
        for (int i = 0; i < panel.getComponentCount(); i++) {
            Component c = panel.getComponent(i);
            Point p = c.getLocation();
            c.setLocation(p.x, p.y + delta);
        }
        valignOffset = offset;
    }
}
