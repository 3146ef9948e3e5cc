/*
 * Tests the report engine on the fixture's catalog and report. A listener records the engine's
 * start, finish and thread errors. Parameters given as strings are checked and narrow the rows. A
 * range group breaker with NOT | IN is tested on its own against a proxy record.
 */
package jet.rptengine;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.Fixture;
import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.exception.InvalidParameterException;
import jet.groupengine.GroupModel;
import jet.groupengine.RangGroupBreaker;

import org.junit.Test;

public class JReportEngineTest
{
    static class Events implements EngineListener
    {
        Vector seen = new Vector();
        public void started() { seen.addElement("started"); }
        public void finished() { seen.addElement("finished"); }
        /**
         * The Throwable itself is recorded, so a failing thread shows up in the seen list's
         * string.
         */
        public void ThreadException(Thread t, Throwable e) { seen.addElement(e); }
    }

    static JReportEngine engine(Events events) throws Exception
    {
        JReportEngine e = new JReportEngine(Fixture.catalog().getPath(), Fixture.report().getPath());
        e.addListener(events);
        e.preinitEngine();
        e.initParamsWithDesc(e.getParamDescs(), Locale.US);
        return e;
    }

    static void await(JReportEngine e) throws Exception
    {
        // Waits up to 600 × 50 ms, that is 30 s, and then asserts the engine really finished.
        for (int i = 0; i < 600 && !e.getCommunicator().isEngineFinished(); i++)
            Thread.sleep(50);
        assertTrue(e.getCommunicator().isEngineFinished());
    }

    /** The listener hears the start and, once paging is done, the end; no thread fails. */
    @Test
    public void tellsListenersStartedAndFinished() throws Exception
    {
        Events events = new Events();
        JReportEngine e = engine(events);
        e.start();
        await(e);
        // The finished event may come after isEngineFinished turns true, so the test waits up to 5
        // s more for both events.
        for (int i = 0; i < 100 && events.seen.size() < 2; i++)
            Thread.sleep(50);
        assertEquals("[started, finished]", events.seen.toString());
        assertEquals(3, e.getCommunicator().getPageNum());
    }

    /** Values given as strings: a value that is no number is refused, a number narrows the rows. */
    @Test
    public void takesParameterValuesAsStrings() throws Exception
    {
        JReportEngine e = new JReportEngine(Fixture.catalog().getPath(), Fixture.report().getPath());
        assertTrue(e.preinitEngine());
        Hashtable values = new Hashtable();
        values.put("PMIN", "many");
        try
        {
            // "many" is not a number, so the parameter is refused with InvalidParameterException.
            e.initParamsWithString(values, Locale.US);
            fail();
        }
        catch (InvalidParameterException x)
        {
        }
        values.put("PMIN", "25");
        // The same engine is used again after the refusal, now with a valid value.
        e.initParamsWithString(values, Locale.US);
        e.start();
        await(e);
        File rst = new File(Fixture.home(), "strings.rst");
        e.getCommunicator().saveTo(rst.getPath());
        // Of the amounts 10.50, 30.25, 1.00, 5.00, 20.00 and 7.75, only Cid's 30.25 is above 25,
        // so one page with one row remains.
        assertEquals("[[Customers, Oslo, Cid, 30.25, 60.5, 30.25]]", Fixture.texts(rst).toString());
    }

    /** A value in a 'not in' list falls past that range, to the others. */
    @Test
    public void notInRangeSkipsListedValues()
    {
        final DbChar city = new DbChar(DbValue.CHAR_DESC);
        city.setValue("Oslo");
        // The proxy answers every Record call with city, so any field the breaker reads gives
        // "Oslo".
        Record rec = (Record) Proxy.newProxyInstance(Record.class.getClassLoader(), new Class[] {Record.class}, (p, m, a) -> city);
        RangGroupBreaker b = new RangGroupBreaker(new GroupModel(DbValue.CHAR_DESC, null, 0, 0));
        // Range 0, "Abroad", holds values NOT IN {Bergen, Oslo}; "Home" is the second group name.
        b.setProperties(new int[] {RangGroupBreaker.NOT | RangGroupBreaker.IN}, new String[] {"Abroad", "Home"},
                new String[][] {{"Bergen", "Oslo"}});
        // Oslo is in the list, so the NOT IN range rejects it and it falls to "Home", whose order
        // value is its index, 1.
        assertEquals("Home", b.execGroupName(rec).toString());
        assertEquals(1, ((DbInteger) b.execOrderValue(rec)).value);
    }
}
