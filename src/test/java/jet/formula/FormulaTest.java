package jet.formula;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Locale;
import java.util.Vector;

import jet.Fixture;
import jet.jetc.ReportLoader;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.rptengine.JReportEngine;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;

import org.junit.Test;

public class FormulaTest
{
    static void field(JetRptSection s, String column, int x)
    {
        JetRptDBField f = new JetRptDBField();
        f.columnName.set(column);
        s.add(f);
        f.x.set(x);
        f.width.set(60);
        f.height.set(20);
    }

    /**
     * Saving the catalog turns its formulas into Java (FormulatoJava) that jc compiles into the
     * catalog's .fml; the run loads it through FormulaClassLoader: a formula with a condition and a
     * summary over a formula give their values.
     */
    @Test
    public void catalogFormulasCompileAndRun() throws Exception
    {
        File dir = Fixture.copy();
        File cat = new File(dir, "shop.cat"), fml = new File(dir, "shop.fml"), cls = new File(dir, "customers.cls");
        assertTrue(fml.delete());
        JetUUniverse u = JetUUniverse.LoadUniverse(cat.getPath());
        assertNotNull(u.getDatabase().addFormula("SIZE", "", "if (@AMOUNT > 10) then \"big\" else \"small\""));
        assertTrue(u.getDatabase().addSummary(new JetUSummary("MOST", "", "Maximum", "DOUBLE", "CITY")));
        u.Save();
        assertTrue(fml.length() > 0);

        JetRptReportPanel r = (JetRptReportPanel) new ReportLoader(cls.getPath()).loadNoInit();
        Vector sections = r.getSections();
        for (int i = 0; i < sections.size(); i++)
        {
            Object s = sections.elementAt(i);
            if (s instanceof JetRptDetailPanel)
                field((JetRptSection) s, "SIZE", 300);
            else if (s instanceof JetRptGroupFooterPanel)
                field((JetRptSection) s, "MOST", 200);
        }
        ReportLoader.save(r, "Report", cls.getPath());

        JReportEngine e = new JReportEngine(cat.getPath(), cls.getPath());
        e.preinitEngine();
        e.initParamsWithDesc(e.getParamDescs(), Locale.US);
        e.start();
        while (!e.getCommunicator().isEngineFinished())
            Thread.sleep(50);
        File rst = new File(dir, "formulas.rst");
        e.getCommunicator().saveTo(rst.getPath());
        assertEquals("[[Customers, Oslo, Ann, 10.50, 21.0, big, Cid, 30.25, 60.5, big, Fay, 1.00, 2.0, small, 41.75, 60.5],"
                + " [Customers, Paris, Dan, 5.00, 10.0, small, 5.0, 10.0],"
                + " [Customers, Rome, Bob, 20.00, 40.0, big, Eve, 7.75, 15.5, small, 27.75, 40.0]]", Fixture.texts(rst).toString());
    }
}
