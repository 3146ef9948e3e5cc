/*
 * A help window that wraps an HTMLBrowser and keeps the URLs shown in a history list, with current
 * as the index of the one on screen. It makes itself the browser's guiContext, so links in pages
 * reach hyperlink(String) here and are recorded. A new page drops the entries after current and is
 * appended, while Back and Forward only move current. updateButtons() must run after each change
 * to home, history or current.
 */
package html;

import guitools.toolkit.JDebug;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

/**
 * The help window: an HTMLBrowser with Home, Back and Forward buttons. It keeps the pages shown,
 * the links followed in them included, for Back and Forward.
 */
public class HelpFrame extends Frame implements Hyperlinkable, ActionListener {
    HTMLBrowser browser = new HTMLBrowser();
    Button homeButton = new Button("Home");
    Button backButton = new Button("Back");
    Button forwardButton = new Button("Forward");
    URL home = null;
    Vector history = new Vector();
    int current = -1;

    public HelpFrame() {
        super("Help");
        // Without this the browser would follow links itself and they would never reach the
        // history.
        browser.guiContext = this;
        Panel bar = new Panel(new FlowLayout(FlowLayout.LEFT));
        bar.add(homeButton);
        bar.add(backButton);
        bar.add(forwardButton);
        homeButton.addActionListener(this);
        backButton.addActionListener(this);
        forwardButton.addActionListener(this);
        add(bar, BorderLayout.NORTH);
        add(browser, BorderLayout.CENTER);
        setSize(640, 480);
        // With no home and an empty history (current -1), all three buttons start disabled.
        updateButtons();
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Closing only hides the frame, so the history survives and the next hyperlink
                // call shows it again.
                setVisible(false);
            }
        });
    }

    /** Shows the page of url and adds it to the pages shown. */
    public void hyperlink(URL url) {
        if (!isVisible())
            setVisible(true);
        toFront();
        // Only a page that loaded is recorded; on failure history and current stay as they were.
        if (show(url)) {
            // E.g. history [A, B, C] with current 0 after two Backs: following D removes C and B,
            // giving [A, D] with current 1.
            while (history.size() > current + 1)
                history.removeElementAt(history.size() - 1);
            history.addElement(url);
            current = history.size() - 1;
            updateButtons();
        }
    }

    /** Makes url the home page and shows it. */
    public void setHome(URL url) {
        home = url;
        hyperlink(url);
    }

    /**
     * Returns whether the page loaded; a failure beeps instead of throwing.
     */
    private boolean show(URL url) {
        try {
            browser.setPage(url);
            return true;
        } catch (IOException e) {
            if (JDebug.DEBUG)
                JDebug.WARNING(e);
            Toolkit.getDefaultToolkit().beep();
            return false;
        }
    }

    private void updateButtons() {
        homeButton.setEnabled(home != null);
        backButton.setEnabled(current > 0);
        forwardButton.setEnabled(current < history.size() - 1);
    }

    public void actionPerformed(ActionEvent e) {
        // Home goes through hyperlink, so it is recorded like a followed link and drops any
        // forward entries.
        if (e.getSource() == homeButton && home != null) {
            hyperlink(home);
        } else if (e.getSource() == backButton && current > 0) {
            // Back and Forward reuse stored URLs and leave the history list itself unchanged.
            current--;
            show((URL)history.elementAt(current));
            updateButtons();
        } else if (e.getSource() == forwardButton && current < history.size() - 1) {
            current++;
            show((URL)history.elementAt(current));
            updateButtons();
        }
    }

    /** A link in the page: anchors in the page scroll, other links are shown and kept. */
    public void hyperlink(String href) {
        // Same-page anchors only scroll and are not recorded.
        if (href.startsWith("#")) {
            browser.hyperlink(href);
            return;
        }
        try {
            // A relative href is resolved against the page shown; a malformed one throws
            // MalformedURLException, an IOException, and beeps below.
            hyperlink(new URL(browser.baseURL, href));
        } catch (IOException e) {
            if (JDebug.DEBUG)
                JDebug.WARNING(e);
            Toolkit.getDefaultToolkit().beep();
        }
    }

    public void select(int x1, int y1, int x2, int y2) {
        browser.select(x1, y1, x2, y2);
    }

    public Color getLinkColor() {
        return browser.getLinkColor();
    }
}
