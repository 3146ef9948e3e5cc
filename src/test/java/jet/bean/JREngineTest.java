package jet.bean;

import static org.junit.Assert.*;

import guitools.Awt;
import guitools.GTTextField;

import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;
import java.io.FileWriter;
import java.util.List;

import jet.Fixture;
import jet.rptengine.EngineListener;
import jet.controls.JetObject;
import jet.jetc.ReportLoader;
import jet.report.JetRptReportPanel;
import jet.universe.JetUUniverse;

import org.junit.Test;

public class JREngineTest
{
    static JREngine engine(boolean quiet, String result) throws Exception
    {
        JREngine e = quiet ? new JREngine(false) : new JREngine();
        e.setReportHome(Fixture.home().getPath());
        e.setCatName(Fixture.catalog().getPath());
        e.setReportName(Fixture.report().getPath());
        e.setResultFile(new File(Fixture.home(), result).getPath());
        return e;
    }

    /** Without a licence file the bean refuses to load the catalog and writes nothing. */
    @Test
    public void refusesWithoutLicence() throws Exception
    {
        JREngine e = engine(false, "refused.rst");
        e.runReport();
        String status = e.getStatus();
        assertTrue(status, status.indexOf("jslc.dat") >= 0);
        assertFalse(new File(Fixture.home(), "refused.rst").exists());

        e = new JREngine();
        e.setCatName(Fixture.catalog().getPath());
        e.setReportName(Fixture.report().getPath());
        e.setResultFile(new File(Fixture.home(), "nohome.rst").getPath());
        e.runReport();
        status = e.getStatus();
        assertTrue(status, status.indexOf("jslc.dat") >= 0);
        assertFalse(new File(Fixture.home(), "nohome.rst").exists());
    }

    /** Quiet mode: the catalog and report load, the query runs and the .rst holds the pages. */
    @Test
    public void runsReportToResult() throws Exception
    {
        JREngine e = engine(true, "run.rst");
        e.runReport();
        assertEquals("OK", e.getStatus());
        List pages = Fixture.texts(new File(Fixture.home(), "run.rst"));
        assertEquals(Fixture.texts(Fixture.result()), pages);
        assertEquals(3, pages.size());
        assertEquals(3, e.getTotalPageNumber());
        e.exit();
    }

    /** A parameter in the query's where clause narrows the rows: from a value string and from a file. */
    @Test
    public void parametersNarrowRows() throws Exception
    {
        JREngine e = engine(true, "rome.rst");
        e.setParamValues("pMin=10");
        e.runReport();
        assertEquals("OK", e.getStatus());
        List pages = Fixture.texts(new File(Fixture.home(), "rome.rst"));
        assertEquals("[[Customers, Oslo, Ann, 10.50, 21.0, Cid, 30.25, 60.5, 40.75], [Customers, Rome, Bob, 20.00, 40.0, 20.0]]", pages.toString());
        e.exit();

        File values = new File(Fixture.home(), "values.txt");
        FileWriter w = new FileWriter(values);
        w.write("pMin = 30\n");
        w.close();
        e = engine(true, "file.rst");
        e.setParamFile(values.getPath());
        e.runReport();
        assertEquals("[[Customers, Oslo, Cid, 30.25, 60.5, 30.25]]", Fixture.texts(new File(Fixture.home(), "file.rst")).toString());
        e.exit();
    }

    /**
     * The interactive run, for a host that opened the catalog and holds its own report: the bean
     * asks for the values in ParamInputDialog, and OK runs with the typed value.
     */
    @Test(timeout = 60000)
    public void interactiveRunAsksForParameters() throws Exception
    {
        JetUUniverse u = JetUUniverse.OpenUniverse(Fixture.catalog().getPath());
        final JetRptReportPanel report = (JetRptReportPanel) new ReportLoader(Fixture.report().getPath()).loadNoInit();
        report.getDataSource().setUniverse(u);
        JetObject.afterNewTree(report);
        report.setStandAlone(true);
        final JREngine e = new JREngine(false);
        final Frame frame = new Frame();
        final boolean[] ran = new boolean[1];
        Thread t = Awt.later(new Runnable() {
            public void run() {
                try { ran[0] = e.runReport(report, frame); } catch (Exception x) { throw new RuntimeException(x); }
            }
        });
        Dialog d = (Dialog) Awt.window(Dialog.class, "Parameter Values");
        Awt.setText(((GTTextField) Awt.find(d, GTTextField.class, 0)), "20");
        Awt.click(Awt.button(d, "OK"));
        t.join();
        assertTrue(ran[0]);
        while (!e.getCommunicator().isEngineFinished())
            Thread.sleep(50);
        File rst = new File(Fixture.home(), "asked.rst");
        assertTrue(e.exportToRst(rst.getPath()));
        assertEquals("[[Customers, Oslo, Cid, 30.25, 60.5, 30.25], [Customers, Rome, Bob, 20.00, 40.0, 20.0]]",
                Fixture.texts(rst).toString());
        frame.dispose();
        JetUUniverse.closeCurrentUniverse();
    }

    /** loadReport runs the report in memory; exportToRst writes it, and a saved result copies to another. */
    @Test
    public void loadsThenExportsToRst() throws Exception
    {
        JREngine e = engine(true, "");
        assertTrue(e.loadReport());
        assertEquals("OK!", e.getStatus());
        File rst = new File(Fixture.home(), "loaded.rst");
        assertTrue(e.exportToRst(rst.getPath()));
        File copy = new File(Fixture.home(), "copy.rst");
        assertTrue(e.exportToRst(rst.getPath(), copy.getPath()));
        assertEquals(Fixture.texts(Fixture.result()), Fixture.texts(copy));
        e.exit();
    }

    /** A second run on the same engine keeps its result; a run whose parameters fail saves nothing. */
    @Test
    public void rerunsOnTheSameEngine() throws Exception
    {
        JREngine e = engine(true, "again.rst");
        assertTrue(e.loadReport());
        assertTrue(e.loadReport());
        File rst = new File(Fixture.home(), "again.rst");
        assertTrue(e.exportToRst(rst.getPath()));
        assertEquals(Fixture.texts(Fixture.result()), Fixture.texts(rst));
        rst.delete();
        e.setParamValues("pMin");
        e.runReportInRptSystem();
        assertEquals("Error: The unknown format in Parameter values!", e.getStatus());
        assertFalse(rst.exists());
        e.exit();
    }

    /** stopReport ends a run under way (here as it starts): loadReport returns and reports the failure. */
    @Test(timeout = 60000)
    public void stopReportEndsTheRun() throws Exception
    {
        final JREngine e = engine(true, "");
        e.addEngineListener(new EngineListener() {
            public void started() { e.stopReport(); }
            public void finished() { }
            public void ThreadException(Thread t, Throwable x) { }
        });
        assertFalse(e.loadReport());
        assertEquals("Error!", e.getStatus());
        e.exit();
    }

    /** The status of an export whose failure gives no reason: its message is formatted. */
    @Test
    public void formatsAMessageWithANullArgument()
    {
        assertEquals("Cannot export: null", jet.JResource.getMessage("JET_4", (Object) null));
    }
}
