/*
 * Drives the thin viewer and its data stream against generated results and checks what a user or a
 * host would see. The viewer tests build a JReportViewer on page 1 of a result, walk its AWT tree
 * with all, and fire clicks and mouse events at fields, chart bars and hyperlink renders. The data
 * stream tests load pages through PJFCommunicator, sort, drill down, or write and re-read pages.
 * They compare field texts that texts flattens. Tests that open their own communicator call
 * clearMem at the end.
 */
package jet.thinviewer;

import static org.junit.Assert.*;

import guitools.Awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.Vector;

import jet.Fixture;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.jetc.ReportLoader;
import jet.report.JRObjectTemplate;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.bean.JRResultViewer;
import jet.bean.JRResultViewerTest;
import jet.datastream.DSContainable;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.ie.PJFCommunicator;
import jet.ie.io.PJFDataInput;
import jet.udos.JHyperLinkRndr;

import org.junit.Test;

public class JReportViewerTest
{
    /**
     * Walks depth-first. Each matching component is added before its own children are searched, so
     * the order is a pre-order. A matching Container is both collected and descended into, and c
     * itself is never tested.
     */
    static void all(Container c, Class cls, Vector found)
    {
        for (int i = 0; i < c.getComponentCount(); i++)
        {
            if (cls.isInstance(c.getComponent(i)))
                found.addElement(c.getComponent(i));
            if (c.getComponent(i) instanceof Container)
                all((Container) c.getComponent(i), cls, found);
        }
    }

    /**
     * Appends the text of every DSField in child order, descending into DSContainable children,
     * and skips any other object. It returns the vector it was given so calls can share one
     * accumulator. An object that is a DSField is never descended into.
     */
    static Vector texts(Vector children, Vector texts)
    {
        for (int i = 0; i < children.size(); i++)
        {
            Object o = children.elementAt(i);
            if (o instanceof DSField)
                texts.addElement(((DSField) o).getText());
            else if (o instanceof DSContainable)
                texts(((DSContainable) o).getChildren(), texts);
        }
        return texts;
    }

    /** The first page of the rich result in a viewer built as JRResultViewer builds it. */
    static JReportViewer viewer() throws Exception
    {
        // The rich result file gives the data stream whose page 0 the viewer shows.
        PJFCommunicator comm = new PJFCommunicator(JRResultViewerTest.richResult().getPath());
        Frame f = new Frame("drill");
        // With a null layout the viewer keeps the bounds that firstViewReport gives it, which here
        // match the frame's 800 by 1000 size.
        f.setLayout(null);
        f.setSize(800, 1000);
        JReportViewer v = new JReportViewer((DataStream) comm.getDataStream(0));
        v.setUsingThread(false);
        f.add(v);
        f.setVisible(true);
        v.firstViewReport(0, 0, 800, 1000);
        return v;
    }

    /** A double click on a group total, or on a bar of the chart, hands the host that group's records. */
    @Test
    public void drillsDown() throws Exception
    {
        JReportViewer v = viewer();
        final Vector cards = new Vector();
        // Each drill-down is recorded as "title=value [field texts of the card's page]", so one
        // string per card can be compared.
        v.setDrillDownImplement(new JetRptDrillDown() {
            public void addDrillDownCard(DSPage page, String title, String value, DataStream ds)
            {
                cards.addElement(title + "=" + value + " " + texts(page.getChildren(), new Vector()));
            }
        });
        Vector fields = new Vector();
        all(v, JReportField.class, fields);
        for (int i = 0; i < fields.size(); i++)
        {
            JReportField f = (JReportField) fields.elementAt(i);
            // Only fields in a section of object type 518 whose group value reads "Paris" get a
            // double click, with a click count of 2.
            if (f.dataField.getSection().getObjectType() == 518 && "Paris".equals(f.dataField.getSection().groupValue.toString()))
                Awt.click(f, 5, 5, 2);
        }
        // A single card is expected, so exactly one field met the condition above.
        assertEquals("[CITY=Paris [Paris, Dan, 5.0]]", cards.toString());

        Vector papers = new Vector();
        all(v, JReportChartCoordinatepaper.class, papers);
        Component paper = (Component) papers.elementAt(0);
        // The chart is painted into an off-screen image so that its bar pixels can be searched.
        BufferedImage img = new BufferedImage(paper.getWidth(), paper.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        paper.paint(g);
        g.dispose();
        // the green bar is Paris's
        int x = 0, y = -1;
        // Scans column by column and stops at the first column holding a pure green pixel, with y
        // set to its top row. The outer x++ still runs once after y is found. If the bar starts at
        // column 40 and row 200, x ends at 41, and the click below lands at (43, 202), inside the
        // bar.
        for (; x < img.getWidth() && y < 0; x++)
            for (int k = 0; k < img.getHeight() && y < 0; k++)
                if ((img.getRGB(x, k) & 0xFFFFFF) == 0x00FF00)
                    y = k;
        // The enter and move events go straight to the paper at the same point as the double click
        // that follows.
        paper.dispatchEvent(new MouseEvent(paper, MouseEvent.MOUSE_ENTERED, 0, 0, x + 2, y + 2, 0, false));
        paper.dispatchEvent(new MouseEvent(paper, MouseEvent.MOUSE_MOVED, 0, 0, x + 2, y + 2, 0, false));
        Awt.click(paper, x + 2, y + 2, 2);
        assertEquals("CITY=Paris [Paris, Dan, 5.0]", cards.lastElement());
        // A total of two cards shows the chart's double click added exactly one, matching the
        // group total's card.
        assertEquals(2, cards.size());
    }

    /** The hyperlink object of the result is shown by the render its UDO names; a click opens its .rst in a viewer of its own. */
    @Test
    public void followsHyperlink() throws Exception
    {
        JReportViewer v = viewer();
        Vector links = new Vector();
        all(v, JHyperLinkRndr.class, links);
        // Exactly one hyperlink render exists in the first page's component tree.
        assertEquals(1, links.size());
        JHyperLinkRndr link = (JHyperLinkRndr) links.elementAt(0);
        assertTrue(link.isShowing());
        Awt.click(link, 5, 5, 1);
        // The viewer the click opens is found as a Frame looked up by the fixture result's path.
        // Its first JRResultViewer must show that file's 3 pages.
        Frame f = (Frame) Awt.window(Frame.class, Fixture.result().getPath());
        JRResultViewer opened = (JRResultViewer) Awt.find(f, JRResultViewer.class, 0);
        assertEquals(3, opened.getTotalPageNumber());
        f.dispose();
    }

    /** Sorting the details of a group that runs from page 1 onto page 2 reorders them on both pages. */
    @Test
    public void sortsARunAcrossPages() throws Exception
    {
        File copy = Fixture.copy();
        JetRptReportPanel r = (JetRptReportPanel) new ReportLoader(new File(copy, "customers.cls").getPath()).loadNoInit();
        // Index 2 of the report's children, then index 1 of that, is the group edited here.
        // Raising its second template's height to 500 makes the run's details spill from page 1
        // onto page 2.
        JetContainable group = (JetContainable) ((JetContainable) r.getChildren().elementAt(2)).getChildren().elementAt(1);
        ((JRObjectTemplate) group.getChildren().elementAt(1)).height.set(500);
        Fixture.run(copy, r).exit();
        PJFCommunicator c = new PJFCommunicator(new File(copy, "run.rst").getPath());
        DataStream ds = (DataStream) c.getDataStream(0);
        DSSection detail = null;
        // This loop has no bound and relies on page 1 holding a detail panel; without one,
        // getObject would be asked past the end.
        for (int i = 0; detail == null; i++)
            if (ds.getPage(1).getObject(i).getObjectType() == DSTemplatible.DETAIL_PANEL)
                detail = (DSSection) ds.getPage(1).getObject(i);
        // The expected text puts Cid 30.25 before Ann 10.50 and Fay 1.00, so the rows come out in
        // falling AMOUNT order, across both pages. The third value of each row is twice its
        // amount, for example 30.25 to 60.5.
        ds.sort(detail, detail.getRecord().getCell("AMOUNT"), false);
        Vector names = new Vector();
        for (int i = 1; i <= 2; i++)
            texts(ds.getPage(i).getChildren(), names);
        // "Customers" appears once per page, so pages 1 and 2 each start with it.
        assertEquals("[Customers, Oslo, Cid, 30.25, 60.5, Customers, Ann, 10.50, 21.0, Fay, 1.00, 2.0]", names.toString());
        c.clearMem();
    }

    /** Drilling down on a group footer that a page break put first on its page gathers the group once, in order. */
    @Test
    public void drillsDownFromFooterFirstOnPage() throws Exception
    {
        File copy = Fixture.copy();
        JetRptReportPanel r = (JetRptReportPanel) new ReportLoader(new File(copy, "customers.cls").getPath()).loadNoInit();
        JetContainable page = (JetContainable) r.getChildren().elementAt(2);
        JetRptSection ph = (JetRptSection) page.getChildren().elementAt(0);
        // Removing the page header's first child and setting suppressBlankSection leaves the
        // header nothing to print.
        ph.remove((JetObject) ph.getChildren().elementAt(0));
        ph.suppressBlankSection.set(true);
        // Oslo's three details fill page 1, so its footer opens page 2
        ((JRObjectTemplate) ((JetContainable) page.getChildren().elementAt(1)).getChildren().elementAt(1)).height.set(330);
        Fixture.run(copy, r).exit();
        PJFCommunicator c = new PJFCommunicator(new File(copy, "run.rst").getPath());
        DSSection footer = (DSSection) ((DataStream) c.getDataStream(0)).getPage(2).getObject(0);
        assertEquals(DSTemplatible.GROUP_FOOTER_PANEL, footer.getObjectType());
        // The footer's record and template indexes on page 2 select the group to gather. The
        // result must start with the Oslo header and end with the footer total: 41.75 = 10.50 +
        // 30.25 + 1.00.
        DSPage group = c.getDrillDownPage(0, 2, footer.getRecordIndex(), footer.getTemplateIndex());
        assertEquals("[Oslo, Ann, 10.50, 21.0, Cid, 30.25, 60.5, Fay, 1.00, 2.0, 41.75]", texts(group.getChildren(), new Vector()).toString());
        c.clearMem();
    }

    /** A group value whose column has another encoding reads back from a written page as the same text. */
    @Test
    public void keepsGroupValueTextOfAnotherEncoding() throws Exception
    {
        PJFCommunicator c = new PJFCommunicator(Fixture.result().getPath());
        DataStream ds = (DataStream) c.getDataStream(0);
        DSPage page = ds.getPage(1);
        int i = 0;
        // Finds the first group header on page 1 and relies on one being there. The same index i
        // is used after the round trip, since re-reading keeps object order.
        while (page.getObject(i).getObjectType() != DSTemplatible.GROUP_HEADER_PANEL)
            i++;
        DbColDesc desc = new DbColDesc("CITY", java.sql.Types.VARCHAR, 40, 0, 1);
        // The column's encoding is set to UTF-8 and the value holds a non-ASCII character, so the
        // text must survive the page's write and read under that encoding.
        desc.setEncodingName("UTF-8");
        DbValue city = DbValue.makeDbValue(desc);
        city.setValue("Z\u00fcrich");
        ((DSSection) page.getObject(i)).groupValue = city;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        page.write(new DataOutputStream(bytes));
        // A fresh DSPage for the same stream and page number reads the bytes, so nothing is taken
        // from the original page object.
        DSPage back = new DSPage(ds, 1);
        back.read(new PJFDataInput(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals("Z\u00fcrich", ((DSSection) back.getObject(i)).groupValue.toString());
        c.clearMem();
    }

    /** A hyperlink whose result class cannot be loaded leaves the objects after it on the page readable. */
    @Test
    public void readsPastAnUnloadableObject() throws Exception
    {
        PJFCommunicator c = new PJFCommunicator(JRResultViewerTest.richResult().getPath());
        DataStream ds = (DataStream) c.getDataStream(0);
        DSPage page = ds.getPage(1);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The page is written before the templates change, so its bytes hold the hyperlink object
        // as it was.
        page.write(new DataOutputStream(bytes));
        // Every template with a UDOResultName now names a class that cannot be loaded, and reading
        // the bytes back meets that object before the ones after it.
        for (java.util.Enumeration e = c.getTemplates(0).elements(); e.hasMoreElements();)
        {
            DSTemplatible t = (DSTemplatible) e.nextElement();
            if (t.getPropertyByName("UDOResultName") != null)
                t.getPropertyByName("UDOResultName").setObject("jet.udos.NoSuchResult");
        }
        DSPage back = new DSPage(ds, 1);
        back.read(new PJFDataInput(new ByteArrayInputStream(bytes.toByteArray())));
        // All field texts after the unloadable object must read back the same as before.
        assertEquals(texts(page.getChildren(), new Vector()), texts(back.getChildren(), new Vector()));
        c.clearMem();
    }
}
