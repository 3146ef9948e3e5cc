/*
 * Tests the HTML help viewer by writing pages and a settings file into a temporary folder and
 * checking the components built from them. One test opens a help page by link id through JHelp and
 * follows a link to an anchor; the others load a page straight into an HTMLBrowser via browse.
 * collect flattens a component tree depth first, parents before children, and text and count
 * search that flat list. Viewer work runs on the event thread, and an empty invokeAndWait waits
 * for events already queued.
 */
package html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;
import javax.imageio.ImageIO;

import jet.Env;
import jet.util.JHelp;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HelpFrameTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * FileWriter writes in the platform default charset; parent folders are made so files under
     * help/ can be written.
     */
    void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileWriter w = new FileWriter(file);
        w.write(text);
        w.close();
    }

    static void collect(Container c, Vector all) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            all.addElement(c.getComponent(i));
            if (c.getComponent(i) instanceof Container)
                collect((Container)c.getComponent(i), all);
        }
    }

    /**
     * The first GUIText whose whole text equals s, or null; a run split differently does not
     * match.
     */
    static GUIText text(Vector all, String s) {
        for (int i = 0; i < all.size(); i++)
            if (all.elementAt(i) instanceof GUIText && ((GUIText)all.elementAt(i)).text.equals(s))
                return (GUIText)all.elementAt(i);
        return null;
    }

    static int count(Vector all, Class type) {
        int n = 0;
        for (int i = 0; i < all.size(); i++)
            if (type.isInstance(all.elementAt(i)))
                n++;
        return n;
    }

    @Test
    public void showsTheHelpPageOfAnIdAndFollowsItsLinks() throws Exception {
        File home = tmp.getRoot();
        // report.ini sends the temp, template and help paths to the temporary folder, the help
        // path ending in a separator; Hyperlink.txt maps id 39 to index.htm.
        write(new File(home, "bin/report.ini"), "tempPath=" + home + "\ntemplatePath=" + home
                + "\nhelpPath=" + new File(home, "help") + File.separator + "\n");
        write(new File(home, "Hyperlink.txt"), "39=index.htm\n");
        write(new File(home, "help/index.htm"), "<html><head><title>Index</title></head><body>"
                + "<h1>Catalog</h1><p>See <a href=\"other.htm#two\">part two</a>.</p>"
                + "<ul><li>tables</li><li>queries</li></ul><ol><li>first</li></ol>"
                + "<table border=1><tr><td>ID</td><td>INTEGER</td></tr></table>"
                + "<p><img src=\"dot.gif\" width=8 height=8></p><hr></body></html>");
        // Forty filler paragraphs push the anchor two below the first screen, so jumping to it has
        // to scroll.
        StringBuffer filler = new StringBuffer();
        for (int i = 0; i < 40; i++)
            filler.append("<p>filler</p>");
        write(new File(home, "help/other.htm"), "<html><head><title>Other</title></head><body>"
                + filler + "<h2><a name=\"two\">Two</a></h2></body></html>");

        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "gif", new File(home, "help/dot.gif"));
        Env.checkEnv(home.getPath());
        // As from a help button: on the event thread.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                JHelp.initHelp();
                JHelp.helpLink(39);
            }
        });
        HelpFrame frame = null;
        Frame[] frames = Frame.getFrames();
        // The last visible HelpFrame in the list is taken.
        for (int i = 0; i < frames.length; i++)
            if (frames[i] instanceof HelpFrame && frames[i].isVisible())
                frame = (HelpFrame)frames[i];
        assertNotNull(frame);
        Thread.sleep(500); // the window's first resize events
        EventQueue.invokeAndWait(new Runnable() { public void run() {} });
        assertEquals("Index", frame.getTitle());

        Vector all = new Vector();
        collect(frame.browser.body, all);
        assertTrue(text(all, "Catalog").getFont().getSize() > text(all, "tables").getFont().getSize());
        // The two items of the ul each get a GUIListLabel, the one item of the ol a GUINumLbl.
        assertEquals(2, count(all, GUIListLabel.class));
        assertEquals(1, count(all, GUINumLbl.class));
        assertEquals(1, count(all, GUITable.class));
        assertNotNull(text(all, "INTEGER"));
        assertEquals(1, count(all, GUIImage.class));
        assertEquals(1, count(all, GUIHRuler.class));

        final GUIText link = text(all, "part two");
        assertEquals("other.htm#two", link.href);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                // The click is dispatched straight to the link on the event thread; the title
                // check after it expects the new page already loaded.
                link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
            }
        });
        assertEquals("Other", frame.getTitle());
        // A scroll value above 0 shows the view moved down to anchor two.
        assertTrue(frame.browser.vbar.getValue() > 0);
        frame.dispose();
    }

    @Test
    public void showsWhatAPageSaysWithTagsReferencesAndOddAttributes() throws Exception {
        final File page = new File(tmp.getRoot(), "page.htm");
        // The page mixes an undefined entity, a hex reference, an unknown tag whose text is kept,
        // a comment element, nested bold and underline, and empty or non-numeric attribute values.
        write(page, "<html><body><p>Hello big world</p><p>AT&T<br/>&#x41;bc <foo>kept</foo>too "
                + "<comment>hidden <b>x</b> note</comment>shown &#436;<b>last</b> <b><u>bu</u></b></p>"
                + "<table width=\"\"><tr><td colspan=\"x\">cell <img src=\"dot.gif\" width=\"50%\"></td></tr>"
                + "</table><ol type=\"A\"><li>one</li></ol></body></html>");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "gif", new File(tmp.getRoot(), "dot.gif"));
        Vector all = browse(page);
        // Trailing spaces are part of the runs as the browser splits them; A. is the first label
        // of an ol of type A.
        String[] texts = {"Hello big world", "AT&T", "Abc ", "kept", "too ", "last", "cell ", "A. "};
        for (int i = 0; i < texts.length; i++)
            assertNotNull(texts[i], text(all, texts[i]));
        assertEquals(1, count(all, GUIImage.class));
        assertEquals(1, count(all, GUIBreak.class));
        assertTrue(text(all, "bu").getFont().isBold());
    }

    /**
     * Shows a bare HTMLBrowser in a 600 by 400 frame, waits for its first layout, loads the page
     * on the event thread, then collects its components and disposes the frame.
     */
    Vector browse(final File page) throws Exception {
        Frame frame = new Frame();
        final HTMLBrowser browser = new HTMLBrowser();
        frame.add(browser);
        frame.setSize(600, 400);
        frame.setVisible(true);
        Thread.sleep(500);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    browser.setPage(page.toURI().toURL());
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        Vector all = new Vector();
        collect(browser.body, all);
        frame.dispose();
        return all;
    }

    @Test
    public void keepsTheCaseOfAttributeValues() throws Exception {
        File page = new File(tmp.getRoot(), "case.htm");
        write(page, "<html><body><p><a href=\"Other.htm\">next</a> <img src=\"Dot.gif\"></p>"
                + "<hr width=100 align=\"RIGHT\"></body></html>");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "gif", new File(tmp.getRoot(), "Dot.gif"));
        Vector all = browse(page);
        // The href keeps the capital O of the markup.
        assertEquals("Other.htm", text(all, "next").href);
        for (int i = 0; i < all.size(); i++) {
            if (all.elementAt(i) instanceof GUIImage)
                assertNotNull(((GUIImage)all.elementAt(i)).img);
            if (all.elementAt(i) instanceof GUIHRuler)
                assertTrue(((GUIHRuler)all.elementAt(i)).getX() > 300);
        }
        assertEquals(1, count(all, GUIImage.class));
    }

    @Test
    public void showsNumericReferencesAboveOneByte() throws Exception {
        File page = new File(tmp.getRoot(), "refs.htm");
        // The page holds only ASCII with numeric references, so the characters come from the
        // browser decoding them.
        write(page, "<html><body><p>it&#8217;s&#x2014;&#233;t&#233;</p></body></html>");
        // as far as the default charset, in which the page's text is read, holds them
        assertNotNull(text(browse(page), new String("it\u2019s\u2014\u00e9t\u00e9".getBytes())));
    }
}
