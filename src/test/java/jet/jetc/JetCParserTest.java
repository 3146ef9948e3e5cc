/*
 * Tests the report reader and its .cls form. The text report resource customers.rpt is loaded with
 * ReportLoader, saved as a .cls and read back, and both copies are checked by looking up
 * properties along paths of child indexes. Further tests read a .cls under a changed file.encoding
 * and run a saved report through JReportEngine, inspecting the pages of its result file. Others
 * round-trip twenty large custom properties and check that syntax and reference errors give their
 * line and column. The helpers hold no state, and each test makes its own files.
 */
package jet.jetc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.Fixture;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetCustomerProperty;
import jet.report.JRObjectTemplate;
import jet.report.JetRptLine;
import jet.report.JetRptReportPanel;
import jet.datastream.DSContainable;
import jet.datastream.DSField;
import jet.datastream.DataStream;
import jet.ie.PJFCommunicator;
import jet.report.JetRptTextObject;
import jet.rptengine.JReportEngine;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JetCParserTest {
    /**
     * JUnit makes a fresh folder before each test and deletes it afterwards, so the customers.cls
     * files of different tests never meet.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The child at each index in turn, from obj down. */
    static JetObject child(JetObject obj, int... path) {
        // Each step casts to JetContainable, so every object on the path but the last must be a
        // container. For example, child(r, 2, 0, 0) takes child 2 of r, then that child's child 0,
        // then its child 0. An empty path returns obj itself.
        for (int i = 0; i < path.length; i++)
            obj = (JetObject)((JetContainable)obj).getChildren().elementAt(path[i]);
        return obj;
    }

    static String prop(JetObject obj, String name) {
        return obj.nameToProperty(name).toUnitString();
    }

    /** A user-defined object whose property of its own type is stored as a byte block. */
    public static class Note extends JRObjectTemplate {
        /**
         * Each Note owns one property named Data, which longBytePropertiesSaveAndReadBack fills
         * with 600 characters.
         */
        public JetCustomerProperty data = new JetCustomerProperty(this, "Data");
    }

    static String rpt() throws Exception {
        // The resource is turned into a File through its URI, so it must lie in a directory on the
        // classpath, not inside a jar.
        return new File(JetCParserTest.class.getResource("customers.rpt").toURI()).getPath();
    }

    /** The report read from the text report, and the same report saved as a .cls and read back. */
    @Test
    public void readsATextReportThatSavesAsACls() throws Exception {
        JetObject read = new ReportLoader(rpt()).loadNoInit();
        File cls = tmp.newFile("customers.cls");
        // The report's own instance name serves as the name it is saved under.
        ReportLoader.save(read, read.getInstName(), cls.getPath());
        // Both copies go through the same assertions, so anything the .cls form loses fails on the
        // loop's second pass.
        JetObject[] reports = {read, new ReportLoader(cls.getPath()).loadNoInit()};
        for (int i = 0; i < reports.length; i++) {
            JetObject r = reports[i];
            assertTrue(r instanceof JetRptReportPanel);
            assertEquals("shop.cat", prop(r, "CatalogName"));
            assertEquals("Customers", prop(child(r, 0), "QueryName"));
            assertEquals("Customers by city", prop(child(r, 2, 0, 0), "Text"));
            assertEquals("131070", prop(child(r, 2, 0, 0), "Width"));
            assertEquals("CITY", prop(child(r, 2, 1), "GroupBy"));
            assertEquals("AMOUNT", prop(child(r, 2, 1, 1, 1), "ColumnName"));
            JetRptLine rule = (JetRptLine)child(r, 4);
            // assertSame shows that the line's attachment resolves to the very object read in the
            // section, not a separate copy, so references between objects survive the round trip.
            assertSame(child(r, 2, 1, 2), rule.topAttach.getObject());
            String rtf = ((JetRptTextObject)child(r, 2, 0, 1)).rtfProp.toString();
            // The whole RTF is the failure message, so a mismatch shows what was written.
            assertTrue(rtf, rtf.contains("{\\b \\f0 \\fs24 Bold}") && rtf.contains("\\red255 "));
        }
    }

    /** A .cls read where the platform encoding is not the one it was written in. */
    @Test
    public void readsAClsInItsOwnEncoding() throws Exception {
        JetObject read = new ReportLoader(rpt()).loadNoInit();
        File cls = tmp.newFile("customers.cls");
        ReportLoader.save(read, read.getInstName(), cls.getPath());
        // The platform value is kept so that finally can restore it; otherwise later tests in the
        // same JVM would run under UTF-16BE.
        String platform = System.getProperty("file.encoding");
        System.setProperty("file.encoding", "UTF-16BE");
        try {
            JetObject r = new ReportLoader(cls.getPath()).loadNoInit();
            assertEquals("shop.cat", prop(r, "CatalogName"));
            assertEquals("Customers by city", prop(child(r, 2, 0, 0), "Text"));
            // getUniverseName reads only the catalog name from the file, and it is checked under
            // the changed encoding too.
            assertEquals("shop.cat", new JetCReader().getUniverseName(cls.getPath()));
        } finally {
            System.setProperty("file.encoding", platform);
        }
    }

    /** Saved as a .cls beside the catalog it names, it runs; its text object keeps its styles. */
    @Test
    public void runsLikeAnyReport() throws Exception {
        File cat = Fixture.catalog();
        JetObject read = new ReportLoader(rpt()).loadNoInit();
        // Both files go in the catalog's folder, not the temporary one, so the report finds the
        // catalog it names.
        File cls = new File(cat.getParentFile(), "fromrpt.cls"), rst = new File(cat.getParentFile(), "fromrpt.rst");
        ReportLoader.save(read, read.getInstName(), cls.getPath());
        JReportEngine e = new JReportEngine(cat.getPath(), cls.getPath());
        // The engine is set up in order: preinit, then parameters from their descriptions, then
        // start, which returns while the report is still running.
        e.preinitEngine();
        e.initParamsWithDesc(e.getParamDescs(), Locale.US);
        e.start();
        // Polls every 50 ms for at most 60 s. On timeout the loop just ends and saveTo runs
        // anyway, so a stuck engine shows up as a failed page count rather than a hung test.
        long end = System.currentTimeMillis() + 60000;
        while (!e.getCommunicator().isEngineFinished() && System.currentTimeMillis() < end)
            Thread.sleep(50);
        e.getCommunicator().saveTo(rst.getPath());

        List pages = Fixture.texts(rst);
        assertEquals(3, pages.size());
        // Rich text is split into runs by style: "Plain ", "Bold", " " and "Red" are runs 0 to 3
        // of the text object.
        assertEquals(Arrays.asList("Customers by city", "Plain ", "Bold", " ", "Red", "Oslo", "Ann", "10.50",
                "Cid", "30.25", "Fay", "1.00", "41.75"), pages.get(0));
        PJFCommunicator c = new PJFCommunicator(rst.getPath());
        // The first child of page 1 is the header section, and its element 1 is the text object
        // whose children are the runs listed above.
        Vector header = ((DSContainable)((DataStream)c.getDataStream(0)).getPage(1).getChildren().elementAt(0)).getChildren();
        Vector runs = ((DSContainable)header.elementAt(1)).getChildren();
        // Run 1 is "Bold" and run 3 is "Red", matching the list checked above.
        assertEquals(Boolean.TRUE, ((DSField)runs.elementAt(1)).getPropertyByName("Bold").getObject());
        assertEquals(Boolean.FALSE, ((DSField)runs.elementAt(3)).getPropertyByName("Bold").getObject());
        assertEquals(java.awt.Color.red, ((DSField)runs.elementAt(3)).getPropertyByName("Foreground").getObject());
        // Releases what the communicator loaded from the result file.
        c.clearMem();
    }

    /** Twenty objects with a 600-byte property, some written where a body chunk fills, save as a .cls and read back. */
    @Test
    public void longBytePropertiesSaveAndReadBack() throws Exception {
        JetObject r = new ReportLoader(rpt()).loadNoInit();
        // One buffer is reused: each pass refills it, so note i holds 600 copies of letter 'a' +
        // i, from 'a' to 't'.
        char[] text = new char[600];
        for (int i = 0; i < 20; i++) {
            Arrays.fill(text, (char)('a' + i));
            Note note = new Note();
            note.data.set(new String(text));
            ((JetContainable)child(r, 2, 0)).add(note);
        }
        File cls = tmp.newFile("notes.cls");
        ReportLoader.save(r, r.getInstName(), cls.getPath());
        JetObject back = new ReportLoader(cls.getPath()).loadNoInit();
        for (int i = 0; i < 20; i++) {
            Arrays.fill(text, (char)('a' + i));
            // The notes come after the two children the section already had, so note i sits at
            // index 2 + i. This relies on add appending to the end.
            assertEquals(new String(text), ((Note)child(back, 2, 0, 2 + i)).data.get());
        }
    }

    @Test
    public void errorsNameTheirPlace() throws Exception {
        File bad = tmp.newFile("bad.rpt");
        FileWriter w = new FileWriter(bad);
        w.write("class R {\n  set CatalogName = ;\n}\n");
        w.close();
        try {
            new ReportLoader(bad.getPath()).loadNoInit();
            // Reached only if the loader accepted the bad file.
            fail();
        } catch (ReadFailureException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Encountered \";\" at line 2, column 21."));
        }

        // The program tells the user too.
        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // The second argument turns on autoflush, so everything main prints is in buf once it
        // returns.
        System.setErr(new PrintStream(buf, true));
        try {
            // Here the error is printed to System.err instead of being thrown. finally restores
            // the stream even if main throws.
            JetCParser.main(new String[] {bad.getPath()});
        } finally {
            System.setErr(err);
        }
        assertTrue(buf.toString(), buf.toString().contains("at line 2, column 21."));

        w = new FileWriter(bad);
        w.write("class R {\n  declare jet.report.JetRptLine L = {\n    set TopAttach = Nowhere;\n  };\n}\n");
        w.close();
        try {
            new ReportLoader(bad.getPath()).loadNoInit();
            fail();
        } catch (ReadFailureException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("TopAttach = Nowhere at line 3"));
        }
    }
}
