/*
 * Runs the report built by Fixture through the JREngine bean with its rows taken from somewhere
 * other than the catalog's own connection. The sources are a user JRResultSet class, a caller-run
 * external query runner, and a cached query result file; one more test reads back the generated
 * SQL. Each test works in a Fixture.copy() folder and compares results as the per-page field texts
 * that Fixture.texts reads back.
 */
package jet.bean;

import static org.junit.Assert.*;

import guitools.Awt;

import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.StringTokenizer;

import jet.Fixture;
import jet.datasource.JRColDesc;
import jet.datasource.JRExternalQueryRunner;
import jet.datasource.JRResultSet;
import jet.datasource.JRResultSetException;
import jet.universe.JetUUniverse;
import jet.universe.resultfile.UResultFile;

import org.junit.Test;

public class DataSourceTest
{
    /** A user data source: each parameter is a row "NAME|CITY|AMOUNT"; column i is described by cols[i]. */
    public static class Rows extends JRResultSet
    {
        /**
         * Describes the columns the engine asks for, one JRColDesc per column index.
         */
        JRColDesc[] cols;
        /**
         * One "NAME|CITY|AMOUNT" string per parameter; at is the current row's index and starts
         * before the first.
         */
        String[] rows;
        String[] row;
        int at = -1;
        boolean lastNull;

        public void initialize(JRColDesc[] cols, String[] params) { this.cols = cols; rows = params; }
        /**
         * Advances at and splits that row on '|'; past the end, row becomes null and next answers
         * false.
         */
        public boolean next() { row = ++at < rows.length ? rows[at].split("\\|") : null; return row != null; }
        public void close() { }
        public boolean wasNull() { return lastNull; }
        String value(int i)
        {
            String name = cols[i].getColName();
            // Values are picked by the column's name, not its position; any other column is null,
            // and lastNull records that for wasNull.
            String v = name.equals("NAME") ? row[0] : name.equals("CITY") ? row[1] : name.equals("AMOUNT") ? row[2] : null;
            lastNull = v == null;
            return v;
        }
        public String getString(int i) { return value(i); }
        /**
         * A null value gives null; otherwise the text is parsed and set to the scale the engine
         * asks for.
         */
        public BigDecimal getBigDecimal(int i, int scale) { String v = value(i); return v == null ? null : new BigDecimal(v).setScale(scale); }
        public int getInt(int i) { String v = value(i); return v == null ? 0 : Integer.parseInt(v); }
        public double getDouble(int i) { String v = value(i); return v == null ? 0 : Double.parseDouble(v); }
        /**
         * These getters still call value so that wasNull stays in step with the last column read.
         */
        public Date getDate(int i) { value(i); return null; }
        public Time getTime(int i) { value(i); return null; }
        public Timestamp getTimestamp(int i) { value(i); return null; }
        public boolean getBoolean(int i) { value(i); return false; }
        public byte getByte(int i) { value(i); return 0; }
        public short getShort(int i) { value(i); return 0; }
        public long getLong(int i) { value(i); return 0; }
        public float getFloat(int i) { value(i); return 0; }
        public InputStream getBinaryStream(int i) { value(i); return null; }
    }

    /**
     * Points a bean at the copied catalog and report and names the result file; the caller sets
     * the data options and runs it.
     */
    static JREngine engine(File dir, String result) throws Exception
    {
        JREngine e = new JREngine(false);
        e.setCatName(new File(dir, "shop.cat").getPath());
        e.setReportName(new File(dir, "customers.cls").getPath());
        e.setResultFile(new File(dir, result).getPath());
        return e;
    }

    /** setDataDriver names a JRResultSet class: its rows, not the table's, make the report. */
    @Test
    public void runsOnUserDataSource() throws Exception
    {
        File dir = Fixture.copy();
        JREngine e = engine(dir, "uds.rst");
        // After the prefix comes the class name; each ';'-separated part after it is one row
        // handed to initialize as a parameter.
        e.setDataDriver("jrquery:/" + Rows.class.getName() + ";Kim|Lima|12.00;Lou|Lima|3.00");
        e.runReport();
        assertEquals("OK", e.getStatus());
        // One Lima page: each amount with its doubled formula value, then the group total 12.00 +
        // 3.00 = 15.0.
        assertEquals("[[Customers, Lima, Kim, 12.00, 24.0, Lou, 3.00, 6.0, 15.0]]", Fixture.texts(new File(dir, "uds.rst")).toString());
        e.exit();
    }

    /** setExternalQueryRunner: the caller runs the engine's SQL and hands back the rows. */
    @Test
    public void runsThroughExternalQueryRunner() throws Exception
    {
        final String[] asked = new String[1];
        final Connection c = DriverManager.getConnection(Fixture.url(), "sa", "");
        File dir = Fixture.copy();
        JREngine e = engine(dir, "runner.rst");
        // With pMin=25 only Cid (30.25) passes @AMOUNT >= @pMin, so one Oslo page whose total is
        // 30.25.
        e.setParamValues("pMin=25");
        e.setExternalQueryRunner(new JRExternalQueryRunner() {
            public ResultSet getResultSet(String sql) throws SQLException
            {
                asked[0] = sql;
                return c.createStatement().executeQuery(sql);
            }
            public void releaseResultSet(ResultSet rs) throws SQLException
            {
                // Closes the connection opened above once the engine is done with the rows.
                c.close();
            }
        });
        e.runReport();
        assertEquals("OK", e.getStatus());
        assertEquals("[[Customers, Oslo, Cid, 30.25, 60.5, 30.25]]", Fixture.texts(new File(dir, "runner.rst")).toString());
        // The SQL is the failure message, so a mismatch shows what the engine asked for.
        assertTrue(asked[0], asked[0].indexOf("CUSTOMERS.AMOUNT>=25") > 0);
        e.exit();
    }

    /** getSQL gives the statement the run would send, with the parameter's value in it. */
    @Test
    public void givesTheQuerySql() throws Exception
    {
        JREngine e = engine(Fixture.copy(), "");
        e.setParamValues("pMin=7");
        // pMin=7 appears as 7.0 in the WHERE clause, and the rows come ordered by CITY.
        assertEquals("SELECT CUSTOMERS.AMOUNT,CUSTOMERS.CITY,CUSTOMERS.NAME FROM CUSTOMERS WHERE (CUSTOMERS.AMOUNT>=7.0) ORDER BY CUSTOMERS.CITY ASC",
                e.getSQL());
    }

    /** setResultSet runs the report on a query result cached earlier in a file, not on the database. */
    @Test(timeout = 60000)
    public void runsOnCachedQueryResult() throws Exception
    {
        File dir = Fixture.copy();
        // The full result, run with pMin's default of 0, serves as the expected output.
        java.util.List all = Fixture.texts(Fixture.result());
        final JetUUniverse u = JetUUniverse.LoadUniverse(new File(dir, "shop.cat").getPath());
        final File cache = new File(dir, "customers");
        final Frame frame = new Frame();
        final boolean[] made = new boolean[1];
        // generateQueryResultFile opens a "Parameter Values" dialog, so it runs on another thread
        // while this one presses OK; join then waits until the file is written.
        Thread t = Awt.later(new Runnable() {
            public void run() {
                try { made[0] = new UResultFile(frame, u, u.getQueriableByResourceName("Customers"), cache).generateQueryResultFile(); }
                catch (Exception x) { throw new RuntimeException(x); }
            }
        });
        Awt.click(Awt.button((Dialog) Awt.window(Dialog.class, "Parameter Values"), "OK"));
        t.join();
        frame.dispose();
        assertTrue(made[0]);

        Connection c = DriverManager.getConnection(Fixture.url(), "sa", "");
        // The Oslo rows are moved aside into GONE, so a result still equal to the full one can
        // only have come from the cache file.
        c.createStatement().execute("create table GONE as select * from CUSTOMERS");
        c.createStatement().execute("delete from CUSTOMERS where CITY = 'Oslo'");
        try
        {
            JREngine e = engine(dir, "cached.rst");
            e.setResultSet(cache.getPath());
            e.runReport();
            assertEquals("OK", e.getStatus());
            assertEquals(all, Fixture.texts(new File(dir, "cached.rst")));
            e.exit();
        }
        finally
        {
            // Puts the Oslo rows back and drops GONE even when the run fails, since the Fixture
            // database is shared by every test in the JVM.
            c.createStatement().execute("insert into CUSTOMERS select * from GONE where CITY = 'Oslo'");
            c.createStatement().execute("drop table GONE");
            c.close();
        }
    }
}
