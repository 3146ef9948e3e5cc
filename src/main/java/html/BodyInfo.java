package html;

/**
 * The whole page: its panel is the GUIBody, with a margin around the content.
 */
public class BodyInfo extends BlockInfo {
    static final int MARGIN = 8;

    /** The "background" attribute of the body tag. */
    String background = null;

    public BodyInfo(Hyperlinkable hyperlinkable, int width, HTMLNode node) {
        super(new GUIBody(hyperlinkable), null, node);
        bw = width - 2 * MARGIN;
        panel.setSize(width, MARGIN);
    }

    public void updateInfo(BlockInfo b, int spacing) {
        super.updateInfo(b, spacing);
        b.panel.setLocation(b.panel.getLocation().x + MARGIN, b.panel.getLocation().y);
    }

    void fit() {
        int h = childrenBottom() + MARGIN;
        if (h > panel.getSize().height)
            panel.setSize(panel.getSize().width, h);
    }
}
