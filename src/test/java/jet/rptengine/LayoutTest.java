package jet.rptengine;

import static org.junit.Assert.*;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.Vector;

import guitools.toolkit.Unit;
import jet.Env;
import jet.Fixture;
import jet.bean.JREngine;
import jet.connect.Record;
import jet.controls.JetString;
import jet.datastream.DSContainable;
import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.ie.PJFCommunicator;
import jet.jetc.ReportLoader;
import jet.report.*;
import jet.udo.JRObjectResultCreator;

import org.junit.Test;

public class LayoutTest
{
    /** A user-defined object as a host registers it in udo.ini: its template and its result creator. */
    public static class Stamp extends JRObjectTemplate
    {
        public JetString text = new JetString(this, "Text");

        public static class Creator implements JRObjectResultCreator
        {
            public JRObjectResult createJRObjectResult(JRObjectTemplate t, Record r)
            {
                return new JRVisiableResult();
            }
        }
    }

    /** A user-defined chart of AMOUNT by NAME, then by CITY: the engine fills its vectors. */
    public static class NameChart extends JRVisiableResult implements jet.udo.ChartInterface
    {
        static NameChart last;
        Vector names = new Vector(), colors = new Vector(), values = new Vector();
        public String getFirstGroupName() { return "NAME"; }
        public String getSecondGroupName() { return "CITY"; }
        public String getValueName() { return "AMOUNT"; }
        public Vector getGroupNames() { return names; }
        public Vector getGroupColors() { return colors; }
        public Vector getGroupValues() { return values; }

        public static class Creator implements JRObjectResultCreator
        {
            public JRObjectResult createJRObjectResult(JRObjectTemplate t, Record r)
            {
                return last = new NameChart();
            }
        }
    }

    static JRObjectTemplate put(JetRptDataContainer s, JRObjectTemplate o, int x, int y, int w, int h)
    {
        s.add(o);
        o.x.set(x);
        o.y.set(y);
        o.width.set(w);
        o.height.set(h);
        return o;
    }

    static jet.datastream.DSChartPlatform laidChart;

    static void kinds(Vector children, Vector names)
    {
        for (int i = 0; i < children.size(); i++)
        {
            Object o = children.elementAt(i);
            if (o instanceof jet.datastream.DSChartPlatform)
                laidChart = (jet.datastream.DSChartPlatform) o;
            String name = o.getClass().getName();
            names.addElement(name.substring(name.lastIndexOf('.') + 1));
            if (o instanceof DSContainable)
                kinds(((DSContainable) o).getChildren(), names);
        }
    }

    /**
     * The report footer holds one object of each other kind: a system field, a picture, a text
     * object, a cross tab, a chart, a subreport and a user-defined object; too high for page 3, it
     * lays out on a page of its own and reads back from the result file.
     */
    @Test
    public void everyKindOfObjectLaysOut() throws Exception
    {
        File dir = Fixture.copy();
        File cls = new File(dir, "customers.cls");
        java.nio.file.Files.copy(cls.toPath(), new File(dir, "sub.cls").toPath());
        java.nio.file.Files.copy(new File("src/main/resources/resource/images/Catalog.gif").toPath(), new File(dir, "logo.gif").toPath());
        new File(Env.libPath).mkdirs();
        FileWriter w = new FileWriter(Env.libPath + "udo.ini");
        w.write("Begin\nName=Stamp\nTemplate=" + Stamp.class.getName() + "\nResultCreator=" + Stamp.Creator.class.getName()
                + "\nResultObject=jet.datastream.JRVisiableResult\nEnd\n");
        w.close();

        JetRptReportPanel r = (JetRptReportPanel) new ReportLoader(cls.getPath()).loadNoInit();
        JetRptSection foot = (JetRptSection) r.getSections().lastElement();
        foot.height.set(600);
        JetRptSystemField page = new JetRptSystemField();
        page.fieldType.set("PageNumber");
        put(foot, page, 0, 0, 50, 20);
        JetRptPicture logo = new JetRptPicture();
        logo.pictureName.set("logo.gif");
        put(foot, logo, 60, 0, 30, 30);
        JetRptTextObject text = new JetRptTextObject();
        text.rtfProp.set("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0\\fswiss SansSerif;}}\\pard\\plain\\f0\\fs20 Total so far\\par}");
        put(foot, text, 100, 0, 200, 40);
        Stamp stamp = new Stamp();
        stamp.setUDOName("Stamp");
        stamp.text.set("paid");
        put(foot, stamp, 320, 0, 60, 20);

        crossTab(foot, 50, "Sum");

        JetRptChartPlatform chart = (JetRptChartPlatform) put(foot, new JetRptChartPlatform(), 0, 160, 300, 180);
        chart.dataSource.setObject(r.getDataSource());
        chart.group1.set("CITY");
        chart.value.set("TOTAL");
        put(chart, new JetRptChartCoordinatepaper(), 10, 10, 200, 150);

        JetRptSubReport sub = new JetRptSubReport();
        sub.report.set("sub.cls");
        put(foot, sub, 0, 350, 500, 100);
        Fixture.run(dir, r).exit();

        File rst = new File(dir, "run.rst");
        List pages = Fixture.texts(rst);
        assertEquals(4, pages.size());
        assertEquals("[Customers, 4, Total so far, Oslo, Paris, Rome, Total, Total, 41.75, 5.0, 27.75, 74.5, Oslo, Ann, 10.50]",
                ((List) pages.get(3)).subList(0, 15).toString());
        PJFCommunicator c = new PJFCommunicator(rst.getPath());
        Vector names = new Vector();
        kinds(((jet.datastream.DataStream) c.getDataStream(0)).getPage(4).getChildren(), names);
        assertEquals("[[CITY, Oslo, Paris, Rome]] [[41.75, 5.0, 27.75]]", laidChart.getGroupNames() + " " + laidChart.getGroupValues());
        c.clearMem();
        assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList(new String[] {"DSSystemField", "DSPicture",
                "DSTextObj", "JRVisiableResult", "DSCrossTab", "DSChartPlatform", "DSChartCoordinatepaper", "DSSubReport"})));
    }

    /** A cross tab of the least AMOUNT by CITY: a city met after the first record has its own least amount, not 0. */
    @Test
    public void crossTabMinimumPerCity() throws Exception
    {
        File dir = Fixture.copy();
        JetRptReportPanel r = report(dir);
        crossTab((JetRptSection) r.getSections().lastElement(), 0, "Minimum");
        Fixture.run(dir, r).exit();
        List pages = Fixture.texts(new File(dir, "run.rst"));
        String last = pages.get(pages.size() - 1).toString();
        assertTrue(last, last.endsWith("Oslo, Paris, Rome, Total, Total, 1.0, 5.0, 7.75, 1.0]"));
    }

    /** A wrapped field whose first line just misses the end of the page: the next piece begins with that line. */
    @Test
    public void splitFieldKeepsItsFirstLine() throws Exception
    {
        JDSField field = new JDSField();
        field.setTemplate(new JetRptTextField());
        Font font = new Font("Dialog", Font.PLAIN, 12);
        FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
        field.setHeight(Unit.convertPixelToUnit(3 * fm.getHeight()));
        JDSFieldSplitter splitter = new JDSFieldSplitter(field, new Vector(java.util.Arrays.asList("one", "two", "three")), font, 1, 0, 0);
        DSField first = splitter.split(0, Unit.convertPixelToUnit(fm.getMaxAscent() + fm.getHeight() / 2));
        DSField next = splitter.split(first.getHeight(), Unit.convertPixelToUnit(3 * fm.getHeight()));
        assertEquals(-1, first.getStartLine());
        assertEquals(0, next.getStartLine());
    }

    /** A text object h high with a line (20 high) at each y of ys and a picture at y 30, pictureHeight high. */
    static JDSTextObj textWithPicture(int h, int pictureHeight, int... ys)
    {
        JDSTextObj text = new JDSTextObj();
        text.setTemplate(new JetRptTextObject());
        text.setHeight(h);
        for (int i = 0; i < ys.length; i++)
        {
            JDSField line = new JDSField();
            line.setTemplate(new JetRptTextField());
            line.setLineNum(i);
            line.setY(ys[i]);
            line.setHeight(20);
            text.add(line);
        }
        JDSPicture picture = new JDSPicture();
        picture.setTemplate(new JetRptPicture());
        picture.setY(30);
        picture.setHeight(pictureHeight);
        text.add(picture);
        return text;
    }

    /**
     * A picture that does not fit below the first line goes to the next piece, once, whether lines
     * follow it there or not.
     */
    @Test
    public void splitTextObjectKeepsEachPictureOnce() throws Exception
    {
        JDSTextObj text = textWithPicture(130, 60, 0, 90, 110);
        text.split(1, 50);
        text.split(2, 100);
        assertEquals(3, ((DSContainable) text.getSplittedComponentInPage(2)).getChildren().size());
        text = textWithPicture(90, 60, 0);
        text.split(1, 50);
        text.split(2, 100);
        assertEquals(1, ((DSContainable) text.getSplittedComponentInPage(2)).getChildren().size());
    }

    /** A picture taller than a page, below a line, starts the next piece and fills all its height. */
    @Test
    public void splitTextObjectCutsATallPictureAtThePageEnd() throws Exception
    {
        JDSTextObj text = textWithPicture(230, 200, 0);
        text.split(1, 100);
        text.split(2, 100);
        Vector children = ((DSContainable) text.getSplittedComponentInPage(2)).getChildren();
        assertEquals(100, ((JDSPicture) children.elementAt(0)).getHeight());
    }

    /** The rest of a picture cut at a page end comes whole on the next page, above the lines that follow it there. */
    @Test
    public void splitTextObjectKeepsTheRestOfACutPicture() throws Exception
    {
        JDSTextObj text = textWithPicture(220, 100, 0, 140, 160, 180, 200);
        for (int page = 1; page <= 3; page++)
            text.split(page, 80);
        Vector children = ((DSContainable) text.getSplittedComponentInPage(3)).getChildren();
        assertEquals(20, ((JDSPicture) children.lastElement()).getHeight());
    }

    /** A line of udo.ini that is no key=value pair, as a title, is passed over: the object after it registers. */
    @Test
    public void udoAfterATitleLineRegisters() throws Exception
    {
        File ini = File.createTempFile("udo", ".ini");
        FileWriter w = new FileWriter(ini);
        w.write("User-defined objects\nBegin\nName=Note\nTemplate=" + Stamp.class.getName() + "\nResultCreator="
                + Stamp.Creator.class.getName() + "\nResultObject=jet.datastream.JRVisiableResult\nEnd\n");
        w.close();
        jet.udo.UDOManager.RegisterUDO(ini.getPath());
        assertNotNull(jet.udo.UDOManager.getUDO("Note"));
    }

    /**
     * A two-level user-defined chart in the report footer whose first group, NAME, keys none of
     * the CITY groups there: no series is opened for them, so filling it ends without an error.
     */
    @Test
    public void udoChartOpensNoSeriesForGroupsOfAnotherColumn() throws Exception
    {
        File dir = Fixture.copy();
        File ini = File.createTempFile("udo", ".ini");
        FileWriter w = new FileWriter(ini);
        w.write("Begin\nName=NameChart\nTemplate=" + Stamp.class.getName() + "\nResultCreator=" + NameChart.Creator.class.getName()
                + "\nResultObject=jet.datastream.JRVisiableResult\nEnd\n");
        w.close();
        jet.udo.UDOManager.RegisterUDO(ini.getPath());
        JetRptReportPanel r = report(dir);
        Stamp chart = new Stamp();
        chart.setUDOName("NameChart");
        put((JetRptSection) r.getSections().lastElement(), chart, 0, 0, 300, 200);
        Fixture.run(dir, r).exit();
        NameChart c = NameChart.last;
        assertEquals("[] [] []", c.names + " " + c.colors + " " + c.values);
    }

    /** A cross tab at y in s: CITY down with a total row, a total across, func of AMOUNT in its cells. */
    static void crossTab(JetRptSection s, int y, String func)
    {
        JetRptCTCrossTab ct = (JetRptCTCrossTab) put(s, new JetRptCTCrossTab(), 0, y, 300, 100);
        JetRptCTHdDBField city = new JetRptCTHdDBField();
        city.columnName.set("CITY");
        put(ct, city, 0, 20, 80, 20);
        put(ct, new JetRptCTHdTextField(), 0, 40, 80, 20);
        JetRptCTHdTextField colTotal = new JetRptCTHdTextField();
        colTotal.isXheader.set(true);
        put(ct, colTotal, 80, 0, 80, 20);
        JetRptCTAggInfo agg = new JetRptCTAggInfo();
        agg.aggFunc.set(func);
        agg.field.set("AMOUNT");
        ct.add(agg);
        for (int i = 0; i < 2; i++)
        {
            JetRptCTAggField cell = new JetRptCTAggField();
            cell.ydepth.set(i);
            cell.columnName.set("AMOUNT");
            put(ct, cell, 80, 20 + 20 * i, 80, 20);
        }
    }

    /** Fixture's report from a copy of its folder, its report footer 500 high for what a test adds. */
    static JetRptReportPanel report(File dir) throws Exception
    {
        JetRptReportPanel r = (JetRptReportPanel) new ReportLoader(new File(dir, "customers.cls").getPath()).loadNoInit();
        ((JetRptSection) r.getSections().lastElement()).height.set(500);
        return r;
    }

    /** Text after a right tab stop on an indented line wraps only at the right edge of the text object. */
    @Test
    public void textAfterARightTabOnAnIndentedLineKeepsItsLine() throws Exception
    {
        File dir = Fixture.copy();
        JetRptReportPanel r = report(dir);
        JetRptTextObject text = new JetRptTextObject();
        text.rtfProp.set("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0\\fswiss SansSerif;}}"
                + "\\pard\\plain\\li1440\\tx3000\\tqr\\f0\\fs20 A\\tab word word word word word word word\\par}");
        put((JetRptSection) r.getSections().lastElement(), text, 0, 0, 302, 60);
        Fixture.run(dir, r).exit();
        List pages = Fixture.texts(new File(dir, "run.rst"));
        String last = pages.get(pages.size() - 1).toString();
        assertTrue(last, last.endsWith("A, , word word word word word word word]"));
    }

    /** A chart placed lower than the top of its section: the HTML export's image of it has its bars. */
    @Test
    public void chartLowInItsSectionDrawsInHtml() throws Exception
    {
        File dir = Fixture.copy();
        JetRptReportPanel r = report(dir);
        JetRptChartPlatform chart = (JetRptChartPlatform) put((JetRptSection) r.getSections().lastElement(),
                new JetRptChartPlatform(), 0, 260, 400, 200);
        chart.dataSource.setObject(r.getDataSource());
        chart.group1.set("CITY");
        chart.value.set("TOTAL");
        put(chart, new JetRptChartCoordinatepaper(), 10, 10, 300, 180);
        JREngine e = Fixture.run(dir, r);
        assertTrue(e.exportToHtml(new File(dir, "run.rst").getPath(), new File(dir, "c").getPath()));
        String jpg = e.getAllHtmlFile().toString().replaceAll(".*?([^ \\[,]+\\.jpg).*", "$1");
        e.exit();
        java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new File(jpg));
        int red = 0;
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                if ((image.getRGB(x, y) & 0xc0c0c0) == 0xc00000)
                    red++;
        assertTrue(jpg + " " + red, red > 1000);
    }

    /**
     * A subreport whose .cls does not exist is left out; a working one after it, on REPS linked
     * CITY = AREA, reads back from the result file under each city, in the report and its PDF;
     * linked with "<", each city lists the reps whose AREA is less than it.
     */
    @Test
    public void subreportOfAMissingReportIsLeftOut() throws Exception
    {
        File dir = Fixture.copy();
        java.sql.Connection c = java.sql.DriverManager.getConnection(Fixture.url(), "sa", "");
        c.createStatement().execute("create table REPS(AREA VARCHAR(40), REP VARCHAR(40))");
        c.createStatement().execute("insert into REPS values('Oslo', 'Kim'), ('Rome', 'Max'), ('Paris', 'Lea'), ('Lima', 'Zoe')");
        c.close();
        jet.universe.JetUUniverse u = jet.universe.JetUUniverse.LoadUniverse(new File(dir, "shop.cat").getPath());
        jet.universe.psql.RptPsqlQuery q = new jet.universe.psql.RptPsqlQuery(u);
        q.setMappingName("Reps");
        u.addTableViews(null, null, "REPS", 1);
        q.addPsqlTable(jet.universe.psql.RptPsqlTools.UTableToPsqlTable(
                (jet.universe.JetUTableView) u.getDatabase().getConnection().getTables().lastElement(), false));
        q.addUFieldByName("AREA");
        q.addUFieldByName("REP");
        u.getDatabase().addQuery("Reps", q);
        u.Save();
        JetRptReportPanel reps = new JetRptReportPanel();
        reps.setInstName("Report");
        JetRptDataSource ds = new JetRptDataSource(u);
        ds.uQueryName.set("Reps");
        reps.add(ds);
        reps.universeName.set("shop.cat");
        JetRptPagePanel page = new JetRptPagePanel();
        reps.add(page);
        JetRptDetailPanel d = new JetRptDetailPanel();
        page.add(d);
        JetRptDBField rep = new JetRptDBField();
        rep.columnName.set("REP");
        put(d, rep, 0, 2, 100, 20);
        ReportLoader.save(reps, "Report", new File(dir, "reps.cls").getPath());

        JetRptReportPanel r = report(dir);
        JetRptSection gh = (JetRptSection) ((JetRptGroupPanel) r.getPage().getChildren().elementAt(1)).getChildren().elementAt(0);
        gh.height.set(200);
        JetRptSubReport sub = new JetRptSubReport();
        sub.report.set("missing.cls");
        put(gh, sub, 0, 30, 400, 60);
        sub = new JetRptSubReport();
        sub.report.set("reps.cls");
        JetRptSubLink link = new JetRptSubLink();
        link.mainColumn.set("CITY");
        link.subColumn.set("AREA");
        sub.add(link);
        put(gh, sub, 0, 100, 400, 60);
        JREngine e = Fixture.run(dir, r);
        File rst = new File(dir, "run.rst"), pdf = new File(dir, "run.pdf");
        assertEquals("[[Customers, Oslo, Kim, Ann, 10.50, 21.0, Cid, 30.25, 60.5, Fay, 1.00, 2.0, 41.75], "
                + "[Customers, Paris, Lea, Dan, 5.00, 10.0, 5.0], [Customers, Rome, Max, Bob, 20.00, 40.0, Eve, 7.75, 15.5, 27.75]]",
                Fixture.texts(rst).toString());
        assertTrue(e.exportToPdf(rst.getPath(), pdf.getPath()));
        e.exit();
        String text = jet.bean.JREngineExportTest.run("pdftotext", pdf.getPath(), "-");
        assertTrue(text, text.contains("Kim") && text.contains("Lea") && text.contains("Max") && !text.contains("Zoe"));
        link.operator.set("<");
        Fixture.run(dir, r).exit();
        assertEquals("[[Customers, Oslo, Zoe, Ann, 10.50, 21.0, Cid, 30.25, 60.5, Fay, 1.00, 2.0, 41.75], "
                + "[Customers, Paris, Kim, Zoe, Dan, 5.00, 10.0, 5.0], [Customers, Rome, Kim, Lea, Zoe, Bob, 20.00, 40.0, Eve, 7.75, 15.5, 27.75]]",
                Fixture.texts(rst).toString());
    }
}
