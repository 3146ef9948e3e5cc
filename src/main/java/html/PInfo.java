package html;

import java.awt.Dimension;
import java.util.Vector;

/**
 * A paragraph: contents placed on lines, left to right. A line is aligned on the baseline of its
 * contents and to the block's alignment when it is broken.
 */
public class PInfo extends BlockInfo {
    /** Space left below the paragraph, from HTMLBrowser.paragraphStyle. */
    int style;
    /** Number of contents on the current line. */
    int contentCount = 0;
    int lineX = 0;
    int lineY = 0;
    Vector line = new Vector();

    public PInfo(int style) {
        super();
        this.style = style;
    }

    public int remains() {
        return bw - lineX;
    }

    /** True at the head of a line. */
    public boolean isHead() {
        return contentCount == 0;
    }

    int contentHeight() {
        int h = lineY;
        for (int i = 0; i < line.size(); i++) {
            GUIContent c = (GUIContent)line.elementAt(i);
            h = Math.max(h, lineY + c.getSize().height);
        }
        return h;
    }

    public boolean isFull(int height) {
        return bh >= 0 && lineY + height > bh;
    }

    public void addContent(GUIContent content) {
        Dimension d = content.getSize();
        if (d.width == 0 && d.height == 0)
            content.setSize(content.getPreferredSize());
        content.setLocation(lineX, lineY);
        panel.add(content);
        line.addElement(content);
        lineX += content.getSize().width;
        contentCount++;
    }

    /** Ends the current line. */
    public void breakContent() {
        if (line.isEmpty())
            return;
        int ascent = 0, descent = 0;
        for (int i = 0; i < line.size(); i++) {
            GUIContent c = (GUIContent)line.elementAt(i);
            int a = c.getAscent();
            ascent = Math.max(ascent, a);
            descent = Math.max(descent, c.getSize().height - a);
        }
        int shift = 0;
        if (align != null && align.isAlign(HTMLAlign.CENTER))
            shift = (bw - lineX) / 2;
        else if (align != null && align.isAlign(HTMLAlign.RIGHT))
            shift = bw - lineX;
        if (shift < 0)
            shift = 0;
        for (int i = 0; i < line.size(); i++) {
            GUIContent c = (GUIContent)line.elementAt(i);
            c.setLocation(c.getLocation().x + shift, lineY + ascent - c.getAscent());
        }
        lineY += ascent + descent;
        line.removeAllElements();
        lineX = 0;
        contentCount = 0;
        panel.setSize(Math.max(panel.getSize().width, bw), lineY);
    }

    public boolean breakBlock() {
        if (!line.isEmpty()) {
            breakContent();
            lineY += style;
            panel.setSize(panel.getSize().width, lineY);
        }
        return super.breakBlock();
    }
}
