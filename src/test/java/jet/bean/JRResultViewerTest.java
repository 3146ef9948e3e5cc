/*
 * Tests the result viewer bean end to end on real results: a shared builder makes one rich result
 * with the report classes and the engine, and each test opens a viewer in a visible Frame, paints
 * it into an image and checks pixels, page moves, saving, exports or text search. richResult keeps
 * its file in a static field, so the tests that use it share one engine run. The paint, page and
 * pixels helpers read the laid-out component tree, so they only make sense on a viewer that open
 * has shown and loaded. pixels converts a component's position into the viewer's painted image, so
 * colour counts cover that object's own area.
 */
package jet.bean;

import static org.junit.Assert.*;

import guitools.Awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.TextField;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import jet.Fixture;
import jet.ie.PJFCommunicator;
import jet.jetc.ReportLoader;
import jet.report.*;
import jet.rptengine.JReportEngine;
import jet.thinviewer.*;
import jet.udo.UDOManager;
import jet.udos.JHyperLinkRndr;
import jet.udos.JHyperLinkTmpl;
import jet.universe.JetUUniverse;

import org.junit.Test;

public class JRResultViewerTest
{
    /**
     * Holds the file richResult made; it is null until the first call, and as a static it is
     * shared by every test in the same JVM.
     */
    static File rich;

    /**
     * Adds o to s first and then sets its bounds, returning o so the caller can keep using the
     * placed object.
     */
    static JRObjectTemplate place(jet.controls.JetContainable s, JRObjectTemplate o, int x, int y, int w, int h)
    {
        s.add(o);
        o.x.set(x);
        o.y.set(y);
        o.width.set(w);
        o.height.set(h);
        return o;
    }

    /**
     * A result on one page with a text, fields, a box, a line, a picture (a red square), a
     * hyperlink, group totals and a chart of the totals by city, made by the project's classes on
     * the fixture's catalog.
     */
    public static synchronized File richResult() throws Exception
    {
        // With the method synchronized, this check means the report is built and run at most once;
        // later calls get the same file whatever state the first run left it in.
        if (rich != null)
            return rich;
        File home = Fixture.home();
        // Registers the user-defined objects listed in that ini before any template of one, such
        // as the hyperlink, is built.
        UDOManager.RegisterUDO("reporthome/lib/udo.ini");
        // A 40 by 40 pure red GIF; showsFirstPage expects exactly 40 * 40 pixels of 0xFF0000 in
        // the picture's area, so the size and colour here must match that check.
        BufferedImage red = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        Graphics g = red.getGraphics();
        g.setColor(Color.red);
        g.fillRect(0, 0, 40, 40);
        g.dispose();
        ImageIO.write(red, "gif", new File(home, "red.gif"));

        JetRptReportPanel r = new JetRptReportPanel();
        // the root's name heads the qualified names the shapes' attachments are saved under
        r.setInstName("Report");
        // The Customers query of the fixture catalog feeds the report, and the chart below is
        // bound to this same data source object.
        JetRptDataSource ds = new JetRptDataSource(JetUUniverse.LoadUniverse(Fixture.catalog().getPath()));
        ds.uQueryName.set("Customers");
        r.add(ds);
        r.universeName.set("shop.cat");
        JetRptReportHeaderPanel rh = new JetRptReportHeaderPanel();
        r.add(rh);
        JetRptTextField title = new JetRptTextField();
        title.text.set("Customers");
        place(rh, title, 0, 2, 200, 20);
        JetRptPicture pic = new JetRptPicture();
        pic.pictureName.set("red.gif");
        place(rh, pic, 300, 2, 40, 40);
        JHyperLinkTmpl link = new JHyperLinkTmpl();
        link.setUDOName("HyperLink");
        link.URL.set(Fixture.result().getPath());
        link.execClassName.set("jet.udos.RPTExecuter");
        link.displayValue.set("Shop");
        place(rh, link, 400, 2, 80, 20);
        JetRptPagePanel page = new JetRptPagePanel();
        r.add(page);
        JetRptReportFooterPanel rf = new JetRptReportFooterPanel();
        r.add(rf);
        page.add(new JetRptPageHeaderPanel());
        // Grouping by CITY gives one header, detail and footer cycle per city; the footer's TOTAL
        // field and the chart's group1 both use that column.
        JetRptGroupPanel gp = new JetRptGroupPanel();
        gp.groupBy.set("CITY");
        page.add(gp);
        JetRptGroupHeaderPanel gh = new JetRptGroupHeaderPanel();
        gp.add(gh);
        JetRptDBField city = new JetRptDBField();
        city.columnName.set("CITY");
        place(gh, city, 0, 2, 100, 20);
        JetRptDetailPanel d = new JetRptDetailPanel();
        gp.add(d);
        JetRptDBField name = new JetRptDBField();
        name.columnName.set("NAME");
        place(d, name, 20, 2, 100, 20);
        JetRptGroupFooterPanel gf = new JetRptGroupFooterPanel();
        gp.add(gf);
        JetRptDBField total = new JetRptDBField();
        total.columnName.set("TOTAL");
        place(gf, total, 110, 2, 80, 20);
        page.add(new JetRptPageFooterPanel());
        // The box and the line go through the fixture's shape helper, which is given the root r,
        // rather than through place.
        Fixture.shape(r, new JetRptGTBox(), gh, 0, 0, 200, 24);
        Fixture.shape(r, new JetRptLine(), d, 20, 22, 200, 22);

        // The chart plots TOTAL for each CITY of ds, and its paper and legend share its 400 width
        // as 300 plus 100.
        JetRptChartPlatform chart = new JetRptChartPlatform();
        chart.dataSource.setObject(ds);
        chart.group1.set("CITY");
        chart.value.set("TOTAL");
        place(rf, chart, 0, 2, 400, 250);
        place(chart, new JetRptChartCoordinatepaper(), 0, 0, 300, 250);
        place(chart, new JetRptChartLegend(), 300, 0, 100, 250);

        // The report is saved to a .cls, and the engine runs from that file, so the result is
        // built from what the loader wrote.
        File cls = new File(home, "viewer.cls");
        ReportLoader.save(r, "Report", cls.getPath());
        File f = new File(home, "viewer.rst");
        JReportEngine e = new JReportEngine(Fixture.catalog().getPath(), cls.getPath());
        e.preinitEngine();
        e.initParamsWithDesc(e.getParamDescs(), java.util.Locale.US);
        e.start();
        // Polls every 50 ms for at most 60 seconds; saveTo then runs whether or not the engine
        // reported it was finished.
        long end = System.currentTimeMillis() + 60000;
        while (!e.getCommunicator().isEngineFinished() && System.currentTimeMillis() < end)
            Thread.sleep(50);
        e.getCommunicator().saveTo(f.getPath());
        rich = f;
        return rich;
    }

    /** A viewer of w x h in a showing Frame with the result loaded. */
    static JRResultViewer open(File rst, int w, int h)
    {
        // The Frame is packed and shown before the result is loaded, so the viewer is displayable
        // when runReport runs.
        Frame f = new Frame("viewer");
        JRResultViewer v = new JRResultViewer(true);
        v.setSize(w, h);
        f.add(v);
        f.pack();
        f.setVisible(true);
        v.setReportName(rst.getPath());
        v.runReport();
        return v;
    }

    /**
     * Paints c and all its children into a new RGB image of c's size; c must be wider and taller
     * than zero, because BufferedImage refuses sizes of zero or less.
     */
    static BufferedImage paint(Component c)
    {
        BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        c.paintAll(g);
        g.dispose();
        return img;
    }

    /**
     * Collects every descendant of c into all, depth first, each parent before its children; c
     * itself is not added.
     */
    static void renders(Container c, Vector all)
    {
        for (int i = 0; i < c.getComponentCount(); i++)
        {
            all.addElement(c.getComponent(i));
            if (c.getComponent(i) instanceof Container)
                renders((Container) c.getComponent(i), all);
        }
    }

    /** Counts the pixels of comp's area in img (img painted from v) that are of this colour, or not white when rgb is -1. */
    static int pixels(BufferedImage img, JRResultViewer v, Component comp, int rgb)
    {
        // The component's origin is converted into v's coordinates, which are the image's because
        // img was painted from v, and the loops clamp to the image so clipped parts are not
        // counted. For example, a component at (-10, 5) of width 30 has only x from 0 to 19
        // counted.
        Point p = SwingUtilities.convertPoint(comp, 0, 0, v);
        int n = 0;
        for (int x = Math.max(p.x, 0); x < Math.min(p.x + comp.getWidth(), img.getWidth()); x++)
            for (int y = Math.max(p.y, 0); y < Math.min(p.y + comp.getHeight(), img.getHeight()); y++)
                if (rgb == -1 ? (img.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF : (img.getRGB(x, y) & 0xFFFFFF) == rgb)
                    n++;
        return n;
    }

    /** The first page shows every object of the result: texts, fields, box, line, picture and chart are painted. */
    @Test
    public void showsFirstPage() throws Exception
    {
        JRResultViewer v = open(richResult(), 800, 1000);
        assertEquals("OK", v.getStatus());
        assertEquals(1, v.getCurrentPageNumber());
        BufferedImage img = paint(v);
        Vector all = new Vector();
        renders(v, all);
        // Maps each simple class name to the last component of that class found, so only the
        // presence of each kind is checked.
        Hashtable kinds = new Hashtable();
        for (int i = 0; i < all.size(); i++)
        {
            Component c = (Component) all.elementAt(i);
            // Keeps the part after the last dot, so a.b.C gives C.
            String kind = c.getClass().getName().substring(c.getClass().getName().lastIndexOf('.') + 1);
            // Only these kinds must show ink in their own area; the chart is checked by its
            // colours below instead.
            if (c instanceof JReportField || c instanceof JReportGTBox || c instanceof JReportLine || c instanceof JReportPicture || c instanceof JHyperLinkRndr)
                assertTrue(kind + " not painted", pixels(img, v, c, -1) > 0);
            kinds.put(kind, c);
        }
        String[] expected = {"JReportField", "JReportGTBox", "JReportLine", "JReportPicture", "JReportChartPlatform", "JHyperLinkRndr"};
        for (int i = 0; i < expected.length; i++)
            assertTrue(expected[i] + " missing", kinds.containsKey(expected[i]));
        assertEquals("Shop", ((JHyperLinkRndr) kinds.get("JHyperLinkRndr")).getDisplayValue());
        Component picture = (Component) kinds.get("JReportPicture");
        // Exactly 40 * 40 = 1600 red pixels means the picture is drawn at its full size, with
        // nothing else painted over its area.
        assertEquals(40 * 40, pixels(img, v, picture, 0xFF0000));
        // the bars of the chart: one colour a city
        Component chart = (Component) kinds.get("JReportChartPlatform");
        assertTrue(pixels(img, v, chart, 0x00FF00) > 100);
        assertTrue(pixels(img, v, chart, 0x0000FF) > 100);
        // Ends the viewer; navigates shows that afterwards the total page count reads -1.
        v.exit();
    }

    /**
     * Paints v again and returns the pixels of the first page holder found, row by row with the
     * holder's width as the scan size, so two calls can be compared with Arrays.equals.
     */
    static int[] page(JRResultViewer v)
    {
        BufferedImage img = paint(v);
        Component holder = Awt.find(v, JReportRunnerViewerHolder.class, 0);
        return img.getRGB(holder.getX(), holder.getY(), holder.getWidth(), holder.getHeight(), null, 0, holder.getWidth());
    }

    /** Hiding the page buttons takes them away, also those the constructor made. */
    @Test
    public void hidesButtons()
    {
        // The default constructor is covered as well, but for it the only check is that the call
        // succeeds.
        new JRResultViewer().setShowButton(false);
        JRResultViewer v = new JRResultViewer(true);
        v.setShowButton(false);
        // No DefaultButton may be left anywhere under the viewer.
        assertNull(Awt.find(v, guitools.DefaultButton.class, 0));
    }

    /** The page buttons' moves change the page shown and stop at either end; the total is the file's. */
    @Test
    public void navigates() throws Exception
    {
        JRResultViewer v = open(Fixture.result(), 700, 500);
        // The total must equal the number of pages Fixture.texts reads from the same file, which
        // is 3 for this result.
        assertEquals(Fixture.texts(Fixture.result()).size(), v.getTotalPageNumber());
        assertEquals(3, v.getTotalPageNumber());
        int[] first = page(v);
        // On page 1 prevPage can't move; its status is kept as the refusal value that the other
        // blocked moves below must return, and its text is never fixed.
        String none = v.prevPage();
        assertEquals(1, v.getCurrentPageNumber());
        assertEquals("OK", v.nextPage());
        assertEquals(2, v.getCurrentPageNumber());
        // Page 2 must paint differently from page 1.
        assertFalse(Arrays.equals(first, page(v)));
        assertEquals("OK", v.lastPage());
        assertEquals(3, v.getCurrentPageNumber());
        assertEquals(none, v.nextPage());
        assertEquals(none, v.lastPage());
        assertEquals(3, v.getCurrentPageNumber());
        assertEquals("OK", v.prevPage());
        assertEquals(2, v.getCurrentPageNumber());
        assertEquals("OK", v.firstPage());
        // Going back to page 1 paints exactly the same pixels as at first.
        assertArrayEquals(first, page(v));
        assertEquals(none, v.firstPage());
        // gotoPage keeps the page within 1 to 3 and returns the page reached: 9 gives 3 and 0
        // gives 1.
        assertEquals(2, v.gotoPage(2));
        assertEquals(3, v.gotoPage(9));
        assertEquals(1, v.gotoPage(0));
        assertArrayEquals(first, page(v));
        v.exit();
        // After exit the viewer reports -1 as its total page count.
        assertEquals(-1, v.getTotalPageNumber());
    }

    /** saveAs copies the result byte for byte to the file picked in the dialog; the exports write their files. */
    @Test
    public void savesAndExports() throws Exception
    {
        // Makes the JDK use the AWT FileDialog rather than the GTK one, so that its TextField and
        // Save button can be found and driven.
        System.setProperty("sun.awt.disableGtkFileDialogs", "true");
        final JRResultViewer v = open(Fixture.result(), 700, 500);
        final File copy = new File(Fixture.home(), "copy.rst");
        final String[] status = new String[1];
        // saveAs blocks while its modal dialog is open, so it runs on another thread while this
        // one fills in the dialog; its status comes back through the one-slot array.
        Thread t = Awt.later(new Runnable() { public void run() { status[0] = v.saveAs(); } });
        FileDialog d = (FileDialog) Awt.window(FileDialog.class, "Save As");
        TextField name = null;
        // Keeps the last TextField in the dialog and uses it as the file name field.
        for (int i = 0; Awt.find(d, TextField.class, i) != null; i++)
            name = (TextField) Awt.find(d, TextField.class, i);
        Awt.setText(name, copy.getPath());
        Awt.click(Awt.button(d, "Save"));
        // Waits at most 10 seconds; if saveAs hasn't returned by then, status[0] is still null and
        // the next assert fails.
        t.join(10000);
        assertEquals("OK", status[0]);
        assertArrayEquals(Files.readAllBytes(Fixture.result().toPath()), Files.readAllBytes(copy.toPath()));

        File pdf = new File(Fixture.home(), "view.pdf");
        assertTrue(v.exportToPdf(pdf.getPath()));
        // A PDF file starts with the bytes %PDF, and ISO-8859-1 turns each byte into exactly one
        // char.
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4, "ISO-8859-1"));
        File html = new File(Fixture.home(), "view.html");
        assertTrue(v.exportToHtml(html.getPath()));
        // Fay is one of the customers in the fixture data, so her name must reach every export.
        assertTrue(new String(Files.readAllBytes(html.toPath()), "ISO-8859-1").indexOf("Fay") > 0);
        File txt = new File(Fixture.home(), "view.txt");
        assertTrue(v.exportToText(txt.getPath(), true));
        assertTrue(new String(Files.readAllBytes(txt.toPath()), "ISO-8859-1").indexOf("Fay") > 0);
        File sdf = new File(Fixture.home(), "view.csv");
        // The second text export passes false and a comma separator; only the presence of the name
        // is checked.
        assertTrue(v.exportToText(sdf.getPath(), false, ','));
        assertTrue(new String(Files.readAllBytes(sdf.toPath()), "ISO-8859-1").indexOf("Fay") > 0);
        v.exit();
    }

    /** The HTML export writes the hyperlink as a link on its text. */
    @Test
    public void exportsHyperlink() throws Exception
    {
        JRResultViewer v = open(richResult(), 800, 1000);
        File html = new File(Fixture.home(), "link.html");
        assertTrue(v.exportToHtml(html.getPath()));
        String page = new String(Files.readAllBytes(html.toPath()), "ISO-8859-1");
        // The exact tag text is matched, with the URL set on the template and its display value as
        // the link text; on failure the message shows the whole page.
        assertTrue(page, page.indexOf("<A HREF=\"" + Fixture.result().getPath() + "\">Shop</A>") > 0);
        v.exit();
    }

    /** Text search: with match case a part of a text is found only in the same case; without it a whole text is found in any case. */
    @Test
    public void findsText() throws Exception
    {
        // Searches the rich result's file directly through a communicator, with no viewer.
        PJFCommunicator c = new PJFCommunicator(richResult().getPath());
        // Page -1 means not found. The results read the two flags as match case and whole text:
        // CUSTOMERS fails with case matched, ustomers is found as a part, customers is found as a
        // whole text in another case, and ustomer fails because it is only a part.
        assertEquals(-1, c.findNext("CUSTOMERS", 0, true, false).page);
        assertEquals(1, c.findNext("ustomers", 0, true, false).page);
        assertEquals(1, c.findNext("customers", 0, false, true).page);
        assertEquals(-1, c.findNext("ustomer", 0, false, true).page);
        c.clearMem();
    }
}
