package jet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import jet.jetc.ReportLoader;
import jet.report.*;
import jet.rptengine.JReportEngine;
import jet.universe.JetUDatabase;
import jet.universe.JetUSummary;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;

/**
 * Shared test data, made once per JVM by the project's own classes:
 * home(): a report home in a temporary folder (bin/report.ini with its paths there,
 *   bin/jdbcdrivers.properties; no licence), with Env.checkEnv(home) done.
 * url(): the H2 database in it; table CUSTOMERS(ID, NAME, CITY, AMOUNT, SINCE) holds ROWS.
 * catalog(): home/shop.cat (JetUUniverse.Save, so shop.fml too): connection "conn", table CUSTOMERS,
 *   query "Customers" (all fields; where @AMOUNT >= @pMin), Number parameter pMin (default 0),
 *   formula DOUBLE = @AMOUNT * 2, summary TOTAL = Sum of AMOUNT by CITY.
 * report(): home/customers.cls (ReportLoader.save) on "Customers": page header text "Customers";
 *   a line under it; a group on CITY whose header (CITY, on a new page) and footer (TOTAL) frame
 *   the detail (NAME, AMOUNT, DOUBLE); a box beside each detail.
 * result(): home/customers.rst, the report run by new JReportEngine(cat, cls): 3 pages (Oslo, Paris, Rome).
 * copy(): a new folder under home with copies of shop.cat, shop.fml and customers.cls, to change freely.
 * run(dir, r): r saved as dir/customers.cls and run with the bean into dir/run.rst.
 * texts(rst): the field texts of each page, read back by PJFCommunicator; page 1 is
 *   [Customers, Oslo, Ann, 10.50, 21.0, Cid, 30.25, 60.5, Fay, 1.00, 2.0, 41.75].
 */
public class Fixture
{
    public static final String[][] ROWS = {
        {"1", "Ann", "Oslo", "10.50"}, {"2", "Bob", "Rome", "20.00"}, {"3", "Cid", "Oslo", "30.25"},
        {"4", "Dan", "Paris", "5.00"}, {"5", "Eve", "Rome", "7.75"}, {"6", "Fay", "Oslo", "1.00"}};

    static File home, cat, cls, rst;

    public static synchronized File home() throws Exception
    {
        if (home == null)
        {
            File h = java.nio.file.Files.createTempDirectory("jethome").toFile();
            new File(h, "bin").mkdirs();
            new File(h, "temp").mkdirs();
            Properties ini = new Properties();
            FileInputStream in = new FileInputStream("reporthome/bin/report.ini");
            ini.load(in);
            in.close();
            ini.put("tempPath", new File(h, "temp").getPath());
            ini.put("templatePath", new File(h, "template").getPath());
            ini.put("helpPath", new File("reporthome/help").getAbsolutePath());
            FileOutputStream out = new FileOutputStream(new File(h, "bin/report.ini"));
            ini.store(out, null);
            out.close();
            java.nio.file.Files.copy(new File("reporthome/bin/jdbcdrivers.properties").toPath(),
                    new File(h, "bin/jdbcdrivers.properties").toPath());
            home = h;
        }
        String msg = Env.checkEnv(home.getPath());
        if (msg != null)
            throw new IllegalStateException(msg);
        return home;
    }

    public static String url() throws Exception
    {
        return "jdbc:h2:" + new File(home(), "db").getAbsolutePath();
    }

    public static synchronized File catalog() throws Exception
    {
        if (cat != null)
            return cat;
        Connection c = DriverManager.getConnection(url(), "sa", "");
        c.createStatement().execute("create table CUSTOMERS(ID INT PRIMARY KEY, NAME VARCHAR(40), CITY VARCHAR(40),"
                + " AMOUNT DECIMAL(10,2), SINCE DATE)");
        java.sql.PreparedStatement ps = c.prepareStatement("insert into CUSTOMERS values(?,?,?,?,?)");
        for (int i = 0; i < ROWS.length; i++)
        {
            ps.setInt(1, Integer.parseInt(ROWS[i][0]));
            ps.setString(2, ROWS[i][1]);
            ps.setString(3, ROWS[i][2]);
            ps.setBigDecimal(4, new java.math.BigDecimal(ROWS[i][3]));
            ps.setDate(5, java.sql.Date.valueOf("2020-0" + (i + 1) + "-15"));
            ps.execute();
        }
        c.close();

        File f = new File(home(), "shop.cat");
        JetUUniverse u = JetUUniverse.BuildDefaultUniverse(f.getPath());
        JetUDatabase db = u.getDatabase();
        db.addConnection("conn", "", url(), "sa", "", 0, "org.h2.Driver");
        u.addTableViews(null, null, "CUSTOMERS", 1);
        db.addParameter("pMin", "", "Least amount", "Number", "0").checkParameter(java.util.Locale.US);
        db.addFormula("DOUBLE", "", "@AMOUNT * 2");
        db.addSummary(new JetUSummary("TOTAL", "", "Sum", "AMOUNT", "CITY"));
        RptPsqlQuery q = new RptPsqlQuery(u);
        q.setMappingName("Customers");
        JetUTableView t = (JetUTableView) db.getConnection().getTables().elementAt(0);
        q.addPsqlTable(RptPsqlTools.UTableToPsqlTable(t, false));
        String[] fields = {"ID", "NAME", "CITY", "AMOUNT", "SINCE"};
        for (int i = 0; i < fields.length; i++)
            q.addUFieldByName(fields[i]);
        q.vAndExpression.addElement("");
        q.vAndExpression.addElement("@AMOUNT");
        q.vAndExpression.addElement(">=");
        q.vAndExpression.addElement("@pMin");
        q.sAndExpression = toolkit.db.DbTools.convertToAndExpressionString(q.vAndExpression);
        db.addQuery("Customers", q);
        u.Save();
        cat = f;
        return cat;
    }

    static JRObjectTemplate place(JetRptSection s, JRObjectTemplate o, int x, int w)
    {
        s.add(o);
        o.x.set(x);
        o.y.set(2);
        o.width.set(w);
        o.height.set(20);
        return o;
    }

    /** Geometry is placed by its attach sections and offsets within them. */
    public static void shape(JetRptReportPanel r, JetRptGeometryObject o, JetRptSection s, int x1, int y1, int x2, int y2)
    {
        r.add(o);
        o.topAttach.setObject(s);
        o.bottomAttach.setObject(s);
        o.topAttachPosX.set(x1);
        o.topAttachPosY.set(y1);
        o.bottomAttachPosX.set(x2);
        o.bottomAttachPosY.set(y2);
    }

    static JetRptDBField db(String column)
    {
        JetRptDBField f = new JetRptDBField();
        f.columnName.set(column);
        return f;
    }

    public static synchronized File report() throws Exception
    {
        if (cls != null)
            return cls;
        File f = new File(catalog().getParentFile(), "customers.cls");
        JetRptReportPanel r = new JetRptReportPanel();
        r.setInstName("Report");
        JetRptDataSource ds = new JetRptDataSource(JetUUniverse.LoadUniverse(catalog().getPath()));
        ds.uQueryName.set("Customers");
        r.add(ds);
        r.universeName.set("shop.cat");
        JetRptReportHeaderPanel rh = new JetRptReportHeaderPanel();
        rh.suppressed.set(true);
        r.add(rh);
        JetRptPagePanel page = new JetRptPagePanel();
        r.add(page);
        r.add(new JetRptReportFooterPanel());
        JetRptPageHeaderPanel ph = new JetRptPageHeaderPanel();
        page.add(ph);
        JetRptTextField title = new JetRptTextField();
        title.text.set("Customers");
        place(ph, title, 0, 200);
        JetRptGroupPanel g = new JetRptGroupPanel();
        g.groupBy.set("CITY");
        page.add(g);
        JetRptGroupHeaderPanel gh = new JetRptGroupHeaderPanel();
        g.add(gh);
        gh.onNewPage.set(true);
        place(gh, db("CITY"), 0, 100);
        JetRptDetailPanel d = new JetRptDetailPanel();
        g.add(d);
        place(d, db("NAME"), 0, 100);
        place(d, db("AMOUNT"), 110, 80);
        place(d, db("DOUBLE"), 200, 80);
        JetRptGroupFooterPanel gf = new JetRptGroupFooterPanel();
        g.add(gf);
        place(gf, db("TOTAL"), 110, 80);
        JetRptPageFooterPanel pf = new JetRptPageFooterPanel();
        page.add(pf);
        shape(r, new JetRptLine(), ph, 0, 25, 300, 25);
        shape(r, new JetRptGTBox(), d, 300, 5, 340, 50);
        ReportLoader.save(r, "Report", f.getPath());
        cls = f;
        return cls;
    }

    public static synchronized File result() throws Exception
    {
        if (rst != null)
            return rst;
        File f = new File(report().getParentFile(), "customers.rst");
        JReportEngine e = new JReportEngine(catalog().getPath(), report().getPath());
        e.preinitEngine();
        e.initParamsWithDesc(e.getParamDescs(), java.util.Locale.US);
        e.start();
        long end = System.currentTimeMillis() + 60000;
        while (!e.getCommunicator().isEngineFinished() && System.currentTimeMillis() < end)
            Thread.sleep(50);
        e.getCommunicator().saveTo(f.getPath());
        rst = f;
        return rst;
    }

    public static jet.bean.JREngine run(File dir, JetRptReportPanel r) throws Exception
    {
        File cls = new File(dir, "customers.cls");
        ReportLoader.save(r, "Report", cls.getPath());
        jet.bean.JREngine e = new jet.bean.JREngine(false);
        e.setCatName(new File(dir, "shop.cat").getPath());
        e.setReportName(cls.getPath());
        e.setResultFile(new File(dir, "run.rst").getPath());
        e.runReport();
        org.junit.Assert.assertEquals("OK", e.getStatus());
        return e;
    }

    public static File copy() throws Exception
    {
        File dir = java.nio.file.Files.createTempDirectory(home().toPath(), "copy").toFile();
        String[] names = {"shop.cat", "shop.fml", "customers.cls"};
        report();
        for (int i = 0; i < names.length; i++)
            java.nio.file.Files.copy(new File(home(), names[i]).toPath(), new File(dir, names[i]).toPath());
        return dir;
    }

    /**
     * texts(rst): the texts of the fields of each page of a result, read back by PJFCommunicator,
     * one list per page, in layout order.
     */
    public static java.util.List texts(File rst) throws Exception
    {
        jet.ie.PJFCommunicator c = new jet.ie.PJFCommunicator(rst.getPath());
        java.util.List pages = new java.util.ArrayList();
        for (int i = 1; i <= c.getPageNum(); i++)
        {
            java.util.List texts = new java.util.ArrayList();
            collect(((jet.datastream.DataStream) c.getDataStream(0)).getPage(i).getChildren(), texts);
            pages.add(texts);
        }
        c.clearMem();
        return pages;
    }

    static void collect(java.util.Vector children, java.util.List texts)
    {
        for (int i = 0; i < children.size(); i++)
        {
            Object o = children.elementAt(i);
            if (o instanceof jet.datastream.DSField)
                texts.add(((jet.datastream.DSField) o).getText());
            else if (o instanceof jet.datastream.DSContainable)
                collect(((jet.datastream.DSContainable) o).getChildren(), texts);
        }
    }
}
