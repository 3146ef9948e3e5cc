package html;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;

/**
 * A piece of page content placed on a line: text, image, label or break. Inside a link it shows
 * the link and follows it when clicked; it may also carry an anchor name to jump to.
 */
public class GUIContent extends Component {
    Hyperlinkable hyperlink;
    String href = null;
    String anchor = null;

    public GUIContent(Hyperlinkable hyperlinkable) {
        hyperlink = hyperlinkable;
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public void setHRef(String href) {
        this.href = href;
        if (href != null) {
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            if (hyperlink != null)
                setForeground(hyperlink.getLinkColor());
        }
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    /**
     * The distance from the top to the baseline, where the content sits on its line; the bottom
     * for content without text.
     */
    int getAscent() {
        return getSize().height;
    }

    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_CLICKED && href != null && hyperlink != null)
            hyperlink.hyperlink(href);
        super.processMouseEvent(e);
    }
}
