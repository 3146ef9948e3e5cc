package html;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * A block of a page being composed: its panel, placed in the parent block's panel, holds the
 * blocks and contents laid out in it one below the other. bw is the width given to the content;
 * bh, when not -1, the height the block may take.
 */
public class BlockInfo {
    BlockInfo parent = null;
    HTMLNode node;
    Container panel;
    HTMLAlign align;
    int bw = 0;
    int bh = -1;

    public BlockInfo() {
        this(new Container(), null, null);
    }

    public BlockInfo(String initAlign, HTMLNode node) {
        this(new Container(), initAlign, node);
    }

    public BlockInfo(Container panel, String initAlign, HTMLNode node) {
        this.panel = panel;
        this.node = node;
        align = (initAlign == null) ? null : HTMLAlign.create(initAlign);
    }

    /** Where the next block or content goes: the height laid out so far. */
    int contentHeight() {
        return panel.getSize().height;
    }

    /** The lowest bottom of the components in the panel. */
    int childrenBottom() {
        int bottom = 0;
        for (int i = 0; i < panel.getComponentCount(); i++) {
            Rectangle r = panel.getComponent(i).getBounds();
            if (r.y + r.height > bottom)
                bottom = r.y + r.height;
        }
        return bottom;
    }

    int childrenRight() {
        int right = 0;
        for (int i = 0; i < panel.getComponentCount(); i++) {
            Rectangle r = panel.getComponent(i).getBounds();
            if (r.x + r.width > right)
                right = r.x + r.width;
        }
        return right;
    }

    /** True when the block cannot take content of the given height any more. */
    public boolean isFull(int height) {
        return bh >= 0 && contentHeight() + height > bh;
    }

    /**
     * Prepares b as the next block of this one: below what is laid out, spacing further down,
     * as wide as this block's content, and aligned like it unless it has its own alignment.
     */
    public void updateInfo(BlockInfo b, int spacing) {
        b.parent = this;
        b.bw = bw;
        if (b.align == null)
            b.align = align;
        b.panel.setLocation(0, contentHeight() + spacing);
        Dimension d = b.panel.getSize();
        b.panel.setSize(Math.max(d.width, b.bw), d.height);
    }

    public BlockInfo addBlock(BlockInfo b) {
        panel.add(b.panel);
        return b;
    }

    /**
     * Ends what is open in this block and grows its panel, and its parents', to the content.
     * Returns true once the page itself has been updated.
     */
    public boolean breakBlock() {
        fit();
        return parent == null ? true : parent.breakBlock();
    }

    void fit() {
        Dimension d = panel.getSize();
        int w = Math.max(d.width, childrenRight());
        int h = Math.max(d.height, childrenBottom());
        if (w != d.width || h != d.height)
            panel.setSize(w, h);
    }

    public String toString() {
        return getClass().getName() + "[" + node + "," + panel.getBounds() + ",bw=" + bw + "]";
    }
}
