package html;

import guitools.toolkit.JDebug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

/**
 * Shows one HTML page: HTMLParser reads it, HTMLCompositor lays it out into a GUIBody for the
 * width of the client area, and a vertical scrollbar moves it when it is higher. Links go to
 * guiContext, which is the browser itself unless a frame around it takes them.
 */
public class HTMLBrowser extends Panel implements Hyperlinkable, AdjustmentListener {
    /** Space left below each paragraph. */
    int paragraphStyle = 0;
    /** The width pages are composed for. */
    int clientWidth = 0;
    Hyperlinkable guiContext = this;
    /** The page shown; relative links are resolved against it. */
    URL baseURL = null;
    Color linkColor = Color.blue;
    Color activeLinkColor = Color.red;
    Color visitedLinkColor = new Color(0x800080);

    Panel viewport = new Panel(null);
    Scrollbar vbar = new Scrollbar(Scrollbar.VERTICAL);
    boolean scrollbarShown = false;
    GUIBody body = null;
    HTMLBaseFont root = null;
    String title = "";
    /** The texts of the page, for selection. */
    Vector textObjects = new Vector();

    public HTMLBrowser() {
        super(new BorderLayout());
        add(viewport, BorderLayout.CENTER);
        viewport.setBackground(SystemColor.window);
        vbar.addAdjustmentListener(this);
        viewport.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                if (root != null && viewport.getSize().width != clientWidth) {
                    showScrollbar(false);
                    recompose();
                }
            }
        });
    }

    /**
     * Shows the page of url, read again only when it is not the page shown, and scrolls to the
     * anchor the url names, or to the top.
     */
    public void setPage(URL url) throws IOException {
        URL doc = new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getFile());
        if (root == null || baseURL == null || !baseURL.sameFile(doc)) {
            InputStream in = doc.openStream();
            try {
                root = new HTMLParser(this).parse(doc, in);
            } finally {
                in.close();
            }
            baseURL = doc;
            title = "";
            showScrollbar(false);
            recompose();
        }
        scrollTo(url.getRef());
    }

    public Dimension getClientSize() {
        return viewport.getSize();
    }

    /** Lays the page out again for the current width of the client area. */
    public void recompose() {
        if (root == null)
            return;
        clientWidth = viewport.getSize().width;
        new HTMLCompositor(this).compose(root);
    }

    public void startCompose() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void endCompose() {
        setCursor(Cursor.getDefaultCursor());
    }

    public void clearTextObjects() {
        textObjects.removeAllElements();
    }

    public void setBody(GUIBody newBody) {
        viewport.removeAll();
        body = newBody;
        viewport.add(body);
        body.setLocation(0, 0);
        collectTexts(body);
        int height = viewport.getSize().height;
        vbar.setValues(0, height, 0, Math.max(body.getSize().height, height));
        vbar.setBlockIncrement(Math.max(height - 20, 10));
        vbar.setUnitIncrement(20);
        viewport.repaint();
    }

    private void collectTexts(Container c) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component child = c.getComponent(i);
            if (child instanceof GUIText)
                textObjects.addElement(child);
            else if (child instanceof Container)
                collectTexts((Container)child);
        }
    }

    /** The title goes to the frame the browser is in. */
    public void setTitle(String title) {
        this.title = title;
        for (Container c = getParent(); c != null; c = c.getParent()) {
            if (c instanceof Frame) {
                ((Frame)c).setTitle(title);
                break;
            }
        }
    }

    /**
     * Called while a page is composed, with the height laid out so far. The first time it no
     * longer fits, the scrollbar is shown, which narrows the client area, and true tells the
     * compositor to start again for the new width.
     */
    public boolean updateScroll(int height) {
        if (!scrollbarShown && height > viewport.getSize().height) {
            showScrollbar(true);
            return true;
        }
        return false;
    }

    void showScrollbar(boolean show) {
        if (show == scrollbarShown)
            return;
        scrollbarShown = show;
        if (show)
            add(vbar, BorderLayout.EAST);
        else
            remove(vbar);
        validate();
    }

    public void adjustmentValueChanged(AdjustmentEvent e) {
        if (body != null)
            body.setLocation(0, -e.getValue());
    }

    /** Scrolls to the content with the anchor name, or to the top when there is none. */
    void scrollTo(String anchor) {
        if (body == null)
            return;
        int y = 0;
        if (anchor != null) {
            GUIContent c = findAnchor(body, anchor);
            for (Component x = c; x != null && x != body; x = x.getParent())
                y += x.getLocation().y;
        }
        vbar.setValue(y);
        body.setLocation(0, -vbar.getValue());
    }

    private GUIContent findAnchor(Container c, String anchor) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component child = c.getComponent(i);
            if (child instanceof GUIContent && anchor.equalsIgnoreCase(((GUIContent)child).anchor))
                return (GUIContent)child;
            if (child instanceof Container) {
                GUIContent found = findAnchor((Container)child, anchor);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    public void hyperlink(String href) {
        try {
            if (href.startsWith("#"))
                scrollTo(href.substring(1));
            else
                setPage(new URL(baseURL, href));
        } catch (IOException e) {
            if (JDebug.DEBUG)
                JDebug.WARNING(e);
            Toolkit.getDefaultToolkit().beep();
        }
    }

    /**
     * Selects the text between two points of the page, in reading order: whole texts between the
     * lines of the points, and the parts of the texts on those lines past or before them.
     */
    public void select(int x1, int y1, int x2, int y2) {
        if (y2 < y1 || (y2 == y1 && x2 < x1)) {
            int t = x1; x1 = x2; x2 = t;
            t = y1; y1 = y2; y2 = t;
        }
        for (int i = 0; i < textObjects.size(); i++) {
            GUIText text = (GUIText)textObjects.elementAt(i);
            Point p = text.toBodyPoint(0, 0);
            Rectangle b = new Rectangle(p, text.getSize());
            int start = textPos(text, b, x1, y1);
            int end = textPos(text, b, x2, y2);
            if (end > start)
                text.selected(start, end - start);
            else
                text.clearSelection();
            text.repaint();
        }
    }

    private int textPos(GUIText text, Rectangle b, int x, int y) {
        if (y < b.y)
            return 0;
        if (y >= b.y + b.height)
            return text.text.length();
        return text.getPos(x - b.x);
    }

    public Color getLinkColor() {
        return linkColor;
    }
}
