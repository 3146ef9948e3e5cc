/*
 * Tests the formula layer: catalog formulas and summaries compiled and then used in a report run,
 * the Java made for quotes and array indexes, the reporting of formula errors, built-in functions,
 * parameter values, and averages across group resets. The compile and error tests work on catalogs
 * in the directories Fixture.copy returns; the rest build their values directly.
 */
package jet.formula;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Locale;
import java.util.Vector;

import jet.Fixture;
import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.exception.ParseFormulaFailedException;
import jet.jetc.ReportLoader;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.rptengine.JReportEngine;
import jet.universe.JetUFormula;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;

import org.junit.Test;

public class FormulaTest
{
    /**
     * Adds a 60 by 20 field for the column at x; y is left at whatever value the field starts
     * with.
     */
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
        // The .fml is deleted first, so having content after Save shows that Save wrote it.
        assertTrue(fml.delete());
        JetUUniverse u = JetUUniverse.LoadUniverse(cat.getPath());
        // SIZE is big when AMOUNT is over 10, so Cid with 30.25 is big and Fay with 1.00 is small;
        // MOST takes the maximum of DOUBLE for each CITY.
        assertNotNull(u.getDatabase().addFormula("SIZE", "", "if (@AMOUNT > 10) then \"big\" else \"small\""));
        assertTrue(u.getDatabase().addSummary(new JetUSummary("MOST", "", "Maximum", "DOUBLE", "CITY")));
        u.Save();
        assertTrue(fml.length() > 0);

        JetRptReportPanel r = (JetRptReportPanel) new ReportLoader(cls.getPath()).loadNoInit();
        Vector sections = r.getSections();
        for (int i = 0; i < sections.size(); i++)
        {
            Object s = sections.elementAt(i);
            // The detail gets SIZE at x 300 and the group footer gets MOST at x 200, and the
            // report is then saved again.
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
        // Waits with no time limit until the engine reports it has finished.
        while (!e.getCommunicator().isEngineFinished())
            Thread.sleep(50);
        File rst = new File(dir, "formulas.rst");
        e.getCommunicator().saveTo(rst.getPath());
        // Each page is one city: name, amount, doubled value and SIZE for each row, then the
        // footer's total and MOST. For Oslo the total is 10.50 + 30.25 + 1.00 = 41.75, and MOST is
        // 60.5 = 2 * 30.25.
        assertEquals("[[Customers, Oslo, Ann, 10.50, 21.0, big, Cid, 30.25, 60.5, big, Fay, 1.00, 2.0, small, 41.75, 60.5],"
                + " [Customers, Paris, Dan, 5.00, 10.0, small, 5.0, 10.0],"
                + " [Customers, Rome, Bob, 20.00, 40.0, big, Eve, 7.75, 15.5, small, 27.75, 40.0]]", Fixture.texts(rst).toString());
    }

    /**
     * A string constant with a double quote and an array indexed by an integer variable become
     * Java that jc compiles and the JVM loads.
     */
    @Test
    public void quotesAndArrayIndexesCompile() throws Exception
    {
        JetUUniverse u = JetUUniverse.LoadUniverse(new File(Fixture.copy(), "shop.cat").getPath());
        // The formula is a single-quoted string that holds double quotes, which the Java made from
        // it must carry through to the expected value.
        JetUFormula quote = u.getDatabase().addFormula("QUOTE", "", "'say \"hi\"'");
        // Index 1 of [a, b] is b, so the expected value is 20.
        JetUFormula pick = u.getDatabase().addFormula("PICK", "", "integer a = 10; integer b = 20; integer i = 1; return [a, b][i]");
        // The formula file is generated first, and loadJavaFormula then loads the compiled
        // formulas; schedule runs one formula through its callee.
        assertTrue(u.generateFormulaFile());
        JavaFormula jf = u.loadJavaFormula();
        assertEquals("say \"hi\"", jf.schedule(quote.formulainfo.callee).toString());
        assertEquals("20", jf.schedule(pick.formulainfo.callee).toString());
    }

    /**
     * A formula calling a function of an object never imported, and a summary of itself, are
     * reported as formula errors.
     */
    @Test
    public void formulaErrorsAreReported() throws Exception
    {
        JetUUniverse u = JetUUniverse.LoadUniverse(new File(Fixture.copy(), "shop.cat").getPath());
        // NOSUCH is never imported, so its call must be reported with the Cannot find message;
        // SELF is a summary over itself.
        u.getDatabase().addFormula("ODD", "", "NOSUCH.bar(1)");
        assertTrue(u.getDatabase().addSummary(new JetUSummary("SELF", "", "Sum", "SELF", "CITY")));
        try
        {
            // Parsing must throw; fail runs only if it does not.
            u.getDatabase()._parseFormulas(false, null, "Errors");
            fail();
        }
        catch (ParseFormulaFailedException e)
        {
            assertTrue(e.toString(), e.toString().contains("Cannot find NOSUCH"));
        }
    }

    /**
     * Wraps a long in a DbBigInt, so that values beyond the int range can be passed.
     */
    static DbBigInt integer(long v)
    {
        DbBigInt i = new DbBigInt();
        i.set(v);
        return i;
    }

    /** Built-in functions give what their names say, also past the int range and past ASCII. */
    @Test
    public void builtInFunctions()
    {
        Functions f = new Functions();
        DbDate born = new DbDate(), then = new DbDate();
        born.set(Timestamp.valueOf("1990-05-01 00:00:00").getTime());
        then.set(Timestamp.valueOf("2020-05-01 00:00:00").getTime());
        // From 1990-05-01 to 2020-05-01 is exactly 30 years.
        assertEquals(30, f.Age(born, then).value);
        // Age with one date is checked only to be above 30.
        assertTrue(f.Age(born).value > 30);
        // Trimming must keep the accented letter, which is past ASCII.
        assertEquals("caf\u00e9", f.TrimRight(new DbChar("caf\u00e9 ")).value);
        assertEquals("\u00e9t\u00e9", f.TrimLeft(new DbChar(" \u00e9t\u00e9")).value);
        // 12.30 reads as words for the whole part plus the cents over 100.
        assertEquals("twelve and 30/100", f.ToWords(new DbDouble(12.30), null).value);
        // ? stands for one character and * for any run of them, so ab? can't match all of abcdef
        // while a*?f can.
        assertFalse(f.LooksLike(new DbChar("abcdef"), new DbChar("ab?")).value);
        assertTrue(f.LooksLike(new DbChar("abcdef"), new DbChar("a*?f")).value);
        fIntArray a = new fIntArray();
        // Two values of 2,000,000,000 sum to 4,000,000,000, which is above Integer.MAX_VALUE
        // (2,147,483,647).
        a.set(new DbValue[] {integer(2000000000), integer(2000000000)});
        assertEquals(4000000000L, f.Sum(a).value);
        fDateRange aged = f.Aged0To30Days();
        // The range must start before it ends.
        assertTrue(((DbDate) aged.value[0]).value < ((DbDate) aged.value[1]).value);
        // The static calendar is set to another instant first, so the exact midnight of 2020-01-02
        // expected below shows that ToDateTime sets every field it needs instead of keeping old
        // ones.
        Functions.gc.setTimeInMillis(1234);
        assertEquals(Timestamp.valueOf("2020-01-02 00:00:00").getTime(), f.ToDateTime(integer(2020), integer(1), integer(2)).value);
    }

    /**
     * A Number parameter read twice keeps all its digits; a Currency one is the decimal typed; a
     * String one keeps its non-ASCII text.
     */
    @Test
    public void parameterValuesStayExact() throws Exception
    {
        JetRptParameter n = new JetRptParameter("N", "Number", "", "1.23456");
        n.initParam(Locale.US);
        // initParam runs twice to check that reading the value a second time keeps all its digits.
        n.initParam(Locale.US);
        assertEquals(1.23456, ((DbDouble) n.getValue()).value, 0);
        JetRptParameter c = new JetRptParameter("C", "Currency", "", "0.1");
        c.initParam(Locale.US);
        // A BigDecimal made from the string 0.1 is exact, unlike the double 0.1, so equality shows
        // the value never passed through a double.
        assertEquals(new BigDecimal("0.1"), ((fCurrency) c.getValue()).value);
        JetRptParameter s = new JetRptParameter("S", "String", "", "Zo\u00eb");
        s.initParam(Locale.US);
        assertEquals("Zo\u00eb", s.getValue().toString());
    }

    /** An average read, then reset for the next group, gives that group's average. */
    @Test
    public void averageAfterResetIsTheNextGroups()
    {
        final DbDouble cell = new DbDouble(DbValue.DOUBLE_DESC);
        // The proxy Record answers every method with cell, so whichever column an aggregation
        // reads, it gets the value set last.
        Record rec = (Record) Proxy.newProxyInstance(Record.class.getClassLoader(), new Class[] {Record.class}, (p, m, a) -> cell);
        // mapCode returns an array; every aggregation in it is reset and fed, and the first one
        // holds the average that is checked.
        Aggregation[] aggs = Aggregation.mapCode("Average", "AMOUNT", "CITY", false);
        double[][] groups = {{2, 4}, {10}};
        for (int g = 0; g < groups.length; g++)
        {
            for (int i = 0; i < aggs.length; i++)
                aggs[i].reset();
            for (int r = 0; r < groups[g].length; r++)
            {
                cell.set(groups[g][r]);
                for (int i = 0; i < aggs.length; i++)
                    aggs[i].exec(rec);
            }
            // The first group gives (2 + 4) / 2 = 3, then 10 stands alone, so nothing from the
            // first group is left after the reset.
            assertEquals(g == 0 ? 3.0 : 10.0, ((DbDouble) aggs[0].getValue()).value, 0);
        }
    }
}
