/*
 * Builds one report result in run() and checks each export JREngine offers, both from the live run
 * and from the saved .rst. run() gives Fixture's report a title font taken from this machine, adds
 * two generated pictures to its page header, saves it as pictures.cls and runs it into
 * pictures.rst. The static engine, dir and rst are then shared by every test. Output is checked
 * with the pdftotext, pdffonts, pdfimages and pdfinfo commands through run(String...), with a
 * GreenMail server or a hand-written SMTP responder, and by direct reads of font bytes.
 */
package jet.bean;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import guitools.Awt;
import jakarta.mail.Message;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.MimeMessage;
import jet.Fixture;
import jet.controls.JetContainable;
import jet.jetc.ReportLoader;
import jet.pdf.PDFGraphics;
import jet.pdf.PdfExt;
import jet.report.*;

import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * The exports of a result: from the live run of a JREngine and from its saved .rst. The report is
 * Fixture's with its title in a TrueType font of this machine and two pictures in the page header
 * (a two-colour GIF and a many-coloured PNG).
 */
public class JREngineExportTest
{
    /**
     * Set once by run() before any test. mail and mailRefused point its mail server at their own
     * servers.
     */
    static JREngine engine;
    static File dir, rst;

    @BeforeClass
    public static void run() throws Exception
    {
        File home = Fixture.home();
        dir = Files.createTempDirectory("export").toFile();
        JetRptReportPanel r = (JetRptReportPanel) new ReportLoader(Fixture.report().getPath()).loadNoInit();
        // The report's third child is taken as the section container, and its first section as the
        // page header. The header's first child is the title field changed below.
        JetRptSection header = (JetRptSection) ((JetContainable) r.getChildren().elementAt(2)).getChildren().elementAt(0);
        // Of all .ttf files under /usr/share/fonts, the one with the shortest file name is used.
        // get() fails the setup when there is none.
        File ttf = Files.walk(Paths.get("/usr/share/fonts")).filter(p -> p.toString().endsWith(".ttf"))
                .min((a, b) -> a.getFileName().toString().length() - b.getFileName().toString().length()).get().toFile();
        new File(home, "font").mkdirs();
        // The font is copied into the home's font folder. The title names it by the base name
        // JMFont reads from the file, prefixed with *.
        Files.copy(ttf.toPath(), new File(home, "font/" + ttf.getName()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        ((JetRptTextField) header.getChildren().elementAt(0)).fontName.set("*" + com.mirevo.awt.font.JMFont.prepareName(ttf.getPath()).getBaseName());
        BufferedImage few = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), many = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++)
            for (int y = 0; y < 20; y++)
            {
                // Shift binds looser than multiplication, so the channels are x*6, y*12 and
                // (x+y)*4. At x=39, y=19 these are 234, 228 and 232, all within a byte, so no
                // channel spills into the next. few is red on its left half and blue on its right.
                many.setRGB(x, y, x * 6 << 16 | y * 12 << 8 | (x + y) * 4);
                if (x < 20 && y < 10)
                    few.setRGB(x, y, x < 10 ? 0xff0000 : 0x0000ff);
            }
        javax.imageio.ImageIO.write(few, "gif", new File(home, "few.gif"));
        javax.imageio.ImageIO.write(many, "png", new File(home, "many.png"));
        // The GIF goes in at x 250 and the PNG at x 310, side by side in the header.
        for (int i = 0; i < 2; i++)
        {
            JetRptPicture p = new JetRptPicture();
            header.add(p);
            p.pictureName.set(i == 0 ? "few.gif" : "many.png");
            p.x.set(250 + i * 60);
        }
        File cls = new File(home, "pictures.cls");
        ReportLoader.save(r, "Report", cls.getPath());
        // The run writes pictures.rst into the temporary dir, which later tests read as the saved
        // result.
        engine = new JREngine(false);
        engine.setReportHome(home.getPath());
        engine.setCatName(Fixture.catalog().getPath());
        engine.setReportName(cls.getPath());
        rst = new File(dir, "pictures.rst");
        engine.setResultFile(rst.getPath());
        engine.runReport();
        assertEquals("OK", engine.getStatus());
    }

    public static String run(String... cmd) throws Exception
    {
        // Standard error is merged in, and all output is read before waitFor so the child cannot
        // stall on a full pipe. A non-zero exit fails with that output as the message.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    static List<String> lines(File f) throws Exception
    {
        List<String> l = new ArrayList<String>();
        // Blank lines are dropped and runs of spaces shrink to one, so column padding does not
        // matter: "  Ann   10.50" becomes "Ann 10.50".
        for (String s : Files.readAllLines(f.toPath()))
            if (s.trim().length() > 0)
                l.add(s.trim().replaceAll(" +", " "));
        return l;
    }

    /**
     * Words per page in order: title, group, then each customer's name, amount and doubled amount,
     * then the group total. For example, Oslo gives 10.50 + 30.25 + 1.00 = 41.75.
     */
    static final String[] PAGES = {"Customers Oslo Ann 10.50 21.0 Cid 30.25 60.5 Fay 1.00 2.0 41.75",
        "Customers Paris Dan 5.00 10.0 5.0", "Customers Rome Bob 20.00 40.0 Eve 7.75 15.5 27.75"};

    /** PDF from the run and from the .rst: each page's text, the TrueType title font, the pictures. */
    @Test
    public void pdf() throws Exception
    {
        File live = new File(dir, "live.pdf"), saved = new File(dir, "saved.pdf");
        assertTrue(engine.exportToPdf(live.getPath()));
        assertTrue(engine.exportToPdf(rst.getPath(), saved.getPath()));
        for (File f : new File[] {live, saved})
        {
            for (int i = 1; i <= 3; i++)
            {
                // Each page is extracted on its own. Every expected word must appear, in any
                // order.
                List<String> words = Arrays.asList(run("pdftotext", "-f", "" + i, "-l", "" + i, f.getPath(), "-").split("\\s+"));
                assertTrue(words.toString(), words.containsAll(Arrays.asList(PAGES[i - 1].split(" "))));
            }
            assertTrue(run("pdffonts", f.getPath()).contains("TrueType"));
            String images = run("pdfimages", "-list", "-f", "1", "-l", "1", f.getPath());
            // pdfimages -list prints width and height in padded columns, so page 1's pictures show
            // as 40 by 20 and 20 by 10.
            assertTrue(images, images.contains(" 40    20 ") && images.contains(" 20    10 "));
        }
    }

    /** HTML in both layouts: pages with the values, images beside them, all listed. */
    @Test
    public void html() throws Exception
    {
        assertTrue(engine.exportToHtml(new File(dir, "css").getPath()));
        Vector css = engine.getAllHtmlFile();
        // getAllHtmlFile is read right after each export, giving the file list of each call.
        assertTrue(engine.exportToHtml(rst.getPath(), new File(dir, "table").getPath(), false, true, true));
        Vector table = engine.getAllHtmlFile();
        String all = css.toString() + table;
        assertTrue(all, all.contains("css_3.html") && all.contains("table_3.html") && all.contains(".gif") && all.contains(".jpg"));
        for (Object f : css)
            assertTrue(f.toString(), new File(f.toString()).isFile());
        for (Object f : table)
            assertTrue(f.toString(), new File(f.toString()).isFile());
        for (String name : new String[] {"css_", "table_"})
            for (int i = 1; i <= 3; i++)
            {
                // A word must stand between > or whitespace and < or whitespace, and Pattern.quote
                // keeps its dots literal. So 10.50 matches neither inside 110.50 nor as 10x50.
                String html = new String(Files.readAllBytes(new File(dir, name + i + ".html").toPath()));
                for (String s : PAGES[i - 1].split(" "))
                    assertTrue(name + i + " " + s, html.matches("(?s).*[>\\s]" + java.util.regex.Pattern.quote(s) + "[<\\s].*"));
            }
    }

    /** HTML of a field of three lines: a break after each line but the last. */
    @Test
    public void htmlOfAFieldOfThreeLines() throws Exception
    {
        File copy = Fixture.copy();
        JetRptReportPanel r = (JetRptReportPanel) new ReportLoader(new File(copy, "customers.cls").getPath()).loadNoInit();
        JetRptSection header = (JetRptSection) ((JetContainable) r.getChildren().elementAt(2)).getChildren().elementAt(0);
        JetRptTextField title = (JetRptTextField) header.getChildren().elementAt(0);
        title.text.set("North\nSouth\nEast");
        title.wordWrap.set(true);
        JREngine e = Fixture.run(copy, r);
        assertTrue(e.exportToHtml(new File(copy, "lines").getPath()));
        e.exit();
        // All whitespace is removed first, so the check holds however the export indents its
        // lines.
        String html = new String(Files.readAllBytes(new File(copy, "lines_1.html").toPath())).replaceAll("\\s+", "");
        assertTrue(html, html.contains(">North<br>South<br>East</div>"));
    }

    /** Text: the page layout (NormalText) from the run, records with a delimiter (SDFText) from the .rst. */
    @Test
    public void text() throws Exception
    {
        File normal = new File(dir, "normal.txt"), sdf = new File(dir, "sdf.txt");
        assertTrue(engine.exportToText(normal.getPath(), true));
        assertEquals(Arrays.asList("Customers", "Oslo", "Ann 10.50 21.0", "Cid 30.25 60.5", "Fay 1.00 2.0", "41.75",
                "Customers", "Paris", "Dan 5.00 10.0", "5.0", "Customers", "Rome", "Bob 20.00 40.0", "Eve 7.75 15.5", "27.75"),
                lines(normal));
        // From the .rst, fields are quoted and each is followed by |. The group total appears only
        // on its group's last record.
        assertTrue(engine.exportToText(rst.getPath(), sdf.getPath(), false, true, '|'));
        assertEquals(Arrays.asList("\"Oslo\"|\"Ann\"|\"10.50\"|\"21.0\"|", "\"Oslo\"|\"Cid\"|\"30.25\"|\"60.5\"|",
                "\"Oslo\"|\"Fay\"|\"1.00\"|\"2.0\"|\"41.75\"", "\"Paris\"|\"Dan\"|\"5.00\"|\"10.0\"|\"5.0\"",
                "\"Rome\"|\"Bob\"|\"20.00\"|\"40.0\"|", "\"Rome\"|\"Eve\"|\"7.75\"|\"15.5\"|\"27.75\""), lines(sdf));
    }

    /** SDF with group values repeated, of a summary (detail hidden): records without a section are skipped. */
    @Test
    public void sdfOfASummary() throws Exception
    {
        File copy = Fixture.copy(), rst = new File(copy, "run.rst"), sdf = new File(copy, "summary.txt");
        JetRptReportPanel r = (JetRptReportPanel) new ReportLoader(new File(copy, "customers.cls").getPath()).loadNoInit();
        // The group's second child is suppressed. What remains are records holding only the group
        // value or only the total.
        JetContainable group = (JetContainable) ((JetContainable) r.getChildren().elementAt(2)).getChildren().elementAt(1);
        ((JRObjectTemplate) group.getChildren().elementAt(1)).suppressed.set(true);
        JREngine e = Fixture.run(copy, r);
        assertTrue(e.exportToText(rst.getPath(), sdf.getPath(), false, true, '|'));
        assertEquals(Arrays.asList("\"Oslo\"|", "|", "|\"41.75\"", "\"Paris\"|\"5.0\"", "\"Rome\"|", "|\"27.75\""), lines(sdf));
    }

    /**
     * Flattens a message: multipart parts in order, each named part as [name:content], other text
     * as it is. ISO-8859-1 maps each byte to one char, so binary attachments compare exactly with
     * file bytes.
     */
    static String body(Part p) throws Exception
    {
        if (p.getContent() instanceof Multipart)
        {
            Multipart m = (Multipart) p.getContent();
            String s = "";
            for (int i = 0; i < m.getCount(); i++)
                s += body(m.getBodyPart(i));
            return s;
        }
        // A part without a file name is named by the first value of its Content-ID header.
        String name = p.getFileName() != null ? p.getFileName() : p.getHeader("Content-ID") != null ? p.getHeader("Content-ID")[0] : null;
        if (name != null)
            return "[" + name + ":" + new String(p.getInputStream().readAllBytes(), "ISO-8859-1") + "]";
        return p.getContent() instanceof String ? (String) p.getContent() : "";
    }

    /** Mail in each format, zipped or not, and a plain mail with a file, to an SMTP server here. */
    @Test
    public void mail() throws Exception
    {
        // dynamicPort gives the server a free port, and the engine is pointed at it below.
        GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        smtp.start();
        try
        {
            engine.configMailServer("localhost", "jobs@from.example", smtp.getSmtp().getPort());
            // Seven mails, one per entry. Format 3 is sent twice: unzipped it arrives as a .pdf,
            // and at index 4, zipped, as a .jar. expect holds a piece each body must contain.
            int[] formats = {0, 1, 2, 3, 3, 4, 5};
            for (int i = 0; i < formats.length; i++)
                engine.exportToMail("ann@to.example", "cid@cc.example", "Report " + i, "Body " + i, "title", i == 4, formats[i]);
            engine.sendNormalMail("ann@to.example", null, "Plain", "Only a file", "title", false, new Vector(Arrays.asList(rst.getPath())));
            MimeMessage[] got = smtp.findReceivedMessages(u -> u.getEmail().startsWith("ann"), m -> true).toArray(MimeMessage[]::new);
            // ann gets eight mails, the seven exports and the plain one. cid gets seven, since the
            // plain mail has no CC.
            assertEquals(8, got.length);
            assertEquals(7, smtp.findReceivedMessages(u -> u.getEmail().startsWith("cid"), m -> true).count());
            String[] expect = {"src=\"cid:pictures_1_3_0.gif\">", "Ann 10.50 21.0", "[pictures.html:", "[pictures.pdf:%PDF", "[pictures.jar:PK",
                "[pictures.rst:", "[pictures.txt:\"Oslo\",\"Ann\",\"10.50\""};
            for (int i = 0; i < 7; i++)
            {
                assertEquals("Report " + i, got[i].getSubject());
                assertEquals("[ann@to.example]", Arrays.toString(got[i].getRecipients(Message.RecipientType.TO)));
                assertEquals("[cid@cc.example]", Arrays.toString(got[i].getRecipients(Message.RecipientType.CC)));
                String body = body(got[i]).replaceAll(" +", " ");
                // Only the first mail must also carry the GIF inline, under the Content-ID its img
                // tag refers to.
                assertTrue(i + body, body.startsWith("Body " + i) && body.contains(expect[i])
                        && (i > 0 || body.contains("[<pictures_1_3_0.gif>:GIF8")));
            }
            assertEquals("Plain", got[7].getSubject());
            String body = body(got[7]);
            // The attachment must end the flattened body and match the .rst byte for byte.
            assertTrue(body, body.startsWith("Only a file") && body.contains("[pictures.rst:")
                    && body.endsWith(new String(Files.readAllBytes(rst.toPath()), "ISO-8859-1") + "]"));
            // a mail of only its text closes its alternative and its related parts
            engine.sendNormalMail("eve@to.example", null, "Text", "Only text", "title", false, null);
            String raw = com.icegreen.greenmail.util.GreenMailUtil.getWholeMessage(
                    smtp.findReceivedMessages(u -> u.getEmail().startsWith("eve"), m -> true).findFirst().get());
            // The raw message must end with the inner closing boundary and then the outer one.
            assertTrue(raw, raw.trim().endsWith("--alt00--\r\n--examplemail--"));
        }
        finally
        {
            smtp.stop();
        }
    }

    /** A server that refuses the recipient: the mail fails before DATA and its exported file stays. */
    @Test
    public void mailRefused() throws Exception
    {
        // Port 0 picks a free port. The thread below answers as a minimal SMTP server and logs
        // every line it gets.
        java.net.ServerSocket server = new java.net.ServerSocket(0);
        StringBuffer got = new StringBuffer();
        Thread t = new Thread(() -> {
            try (java.net.Socket s = server.accept())
            {
                java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream()));
                java.io.Writer out = new java.io.OutputStreamWriter(s.getOutputStream());
                out.write("220 Here\r\n");
                out.flush();
                boolean data = false;
                for (String l; (l = in.readLine()) != null; )
                {
                    got.append(l).append('\n');
                    // After DATA, lines are only logged until the lone dot that ends the message.
                    if (data && !l.equals("."))
                        continue;
                    data = l.equals("DATA");
                    // RCPT gets 550, DATA gets 354 and anything else 250, so the client is refused
                    // at its recipient.
                    out.write(l.startsWith("RCPT") ? "550 No such user\r\n" : data ? "354 Go on\r\n" : "250 OK\r\n");
                    out.flush();
                }
            }
            catch (java.io.IOException e)
            {
            }
        });
        t.start();
        engine.configMailServer("localhost", "jobs@from.example", server.getLocalPort());
        try
        {
            engine.exportToMail("nobody@to.example", null, "Refused", "Body", "title", false, 1);
            fail();
        }
        catch (Exception e)
        {
        }
        // The join waits at most ten seconds for the thread.
        t.join(10000);
        server.close();
        assertTrue(got.toString(), got.toString().contains("RCPT TO:<nobody@to.example>") && !got.toString().contains("DATA"));
        assertTrue(new File(jet.Env.temporaryPath, "pictures.txt").exists());
    }

    /**
     * Print with no printer: the job is the PDF export's own print job, writing a file. The settings
     * dialog picks pages 2 to 3 at 150 dpi; the bean's print status is Busy while pages go out.
     */
    @Test
    public void print() throws Exception
    {
        File file = new File(dir, "printed.pdf");
        PdfExt pdf = new PdfExt();
        pdf.startFile(file.getPath());
        // The PDF graphics' own print job writes pages into printed.pdf. The wrapper below
        // delegates to it and logs the bean's print status each time a page's Graphics is taken.
        final PrintJob pdfJob = new PDFGraphics(pdf, new Dimension(612, 792)).getPrintJob();
        final List<String> status = new ArrayList<String>();
        PrintJob job = new PrintJob()
        {
            public Graphics getGraphics()
            {
                status.add(engine.getPrintStatus());
                return pdfJob.getGraphics();
            }
            public Dimension getPageDimension() { return pdfJob.getPageDimension(); }
            public int getPageResolution() { return pdfJob.getPageResolution(); }
            public boolean lastPageFirst() { return false; }
            public void end() { }
        };
        // printReport shows the settings dialog, so it runs on another thread while this one fills
        // the dialog in.
        Awt.later(() -> engine.printReport(job, null, true, true));
        java.awt.Window w = Awt.window(java.awt.Dialog.class, "Print Settings");
        Awt.check((java.awt.Checkbox) Awt.named(w, "radioPages"), true);
        Awt.setText(((java.awt.TextField) Awt.named(w, "fldFrom")), "2");
        Awt.pick((java.awt.Choice) Awt.named(w, "choiceLineNumber"), "150 dpi");
        Awt.click(Awt.button(w, "OK"));
        // Waits up to ten seconds (200 × 50 ms) for two pages, then as long again for the status
        // to leave Busy.
        for (int i = 0; status.size() < 2 && i < 200; i++)
            Thread.sleep(50);
        String s;
        for (int i = 0; "Busy".equals(s = engine.getPrintStatus()) && i < 200; i++)
            Thread.sleep(50);
        assertEquals("Ok", s);
        // The PDF job is ended only after the bean reports Ok, before pdfinfo reads the file.
        pdfJob.end();
        assertEquals("[Busy, Busy]", status.toString());
        // Printing pages 2 to 3 gives two PDF pages, so PDF page i holds PAGES[i]: Paris, then
        // Rome. Neither page may show the group of the page before it.
        assertEquals("2", run("pdfinfo", file.getPath()).replaceAll("(?s).*Pages: *(\\d+).*", "$1"));
        for (int i = 1; i <= 2; i++)
        {
            String text = run("pdftotext", "-f", "" + i, "-l", "" + i, file.getPath(), "-");
            for (String word : PAGES[i].split(" "))
                assertTrue(text, text.contains(word) && !text.contains(i == 1 ? "Oslo" : "Paris"));
        }
        String box = run("pdftotext", "-bbox", "-f", "1", "-l", "1", file.getPath(), "-");
        // The left edge of the word Customers on page 1 must fall between 150 and 200.
        float x = Float.parseFloat(box.replaceAll("(?s).*xMin=\"([0-9.]+)\"[^>]*>Customers<.*", "$1"));
        assertTrue(box, x > 150 && x < 200);
    }

    /** A TrueType font whose character map has a power-of-two count of segments (here 2) maps its characters. */
    @Test
    public void fontOfTwoSegments() throws Exception
    {
        // Same font file as run(). The glyph for H is read through java.awt.Font for comparison.
        File ttf = Files.walk(Paths.get("/usr/share/fonts")).filter(p -> p.toString().endsWith(".ttf"))
                .min((a, b) -> a.getFileName().toString().length() - b.getFileName().toString().length()).get().toFile();
        int glyph = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, ttf)
                .createGlyphVector(new java.awt.font.FontRenderContext(null, false, false), "H").getGlyphCode(0);
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(Files.readAllBytes(ttf.toPath()));
        int cmap = 0;
        // The table directory starts at byte 12 with 16-byte records. The record whose tag equals
        // the constant gives, at its offset field, the start of the cmap table.
        for (int i = 0; i < b.getShort(4); i++)
            if (b.getInt(12 + 16 * i) == 0x636d6170)
                cmap = b.getInt(20 + 16 * i);
        // Each encoding record is 8 bytes long from cmap+4, with its 4-byte offset at cmap+8+8*i.
        // Only format 4 subtables are rewritten, in place.
        for (int i = 0; i < b.getShort(cmap + 2); i++)
            if (b.getShort(cmap + b.getInt(cmap + 8 + 8 * i)) == 4)
            {
                // format 4, segCount 2: 'H' alone, then the closing 0xFFFF
                b.position(cmap + b.getInt(cmap + 8 + 8 * i));
                // The shorts are format 4, length 32, language 0, segCountX2 4, searchRange 4,
                // entrySelector 1, rangeShift 0, then endCodes, a pad, startCodes, idDeltas and
                // idRangeOffsets. The delta glyph-'H' maps H to its original glyph, and 0xFFFF
                // plus 1 wraps to glyph 0.
                for (int v : new int[] {4, 32, 0, 4, 4, 1, 0, 'H', 0xFFFF, 0, 'H', 0xFFFF, glyph - 'H', 1, 0, 0})
                    b.putShort((short) v);
            }
        File two = new File(dir, "two.ttf");
        Files.write(two.toPath(), b.array());
        // Equal widths for H show that the rewritten table maps H to the same glyph as the
        // original.
        assertEquals(com.mirevo.awt.font.JMFont.loadFont(ttf.getPath()).getWidths()['H'],
                com.mirevo.awt.font.JMFont.loadFont(two.getPath()).getWidths()['H']);
    }

    /** A font of a saved result, added before any font was looked up, leaves the list of fonts whole. */
    @Test
    public void fontListAfterAResultsFont() throws Exception
    {
        // FontSets of its own, as in a viewer whose first font comes from the .rst
        Class<?> c = new java.net.URLClassLoader(new java.net.URL[] {jet.util.FontSets.class.getProtectionDomain().getCodeSource().getLocation()},
                ClassLoader.getPlatformClassLoader()).loadClass("jet.util.FontSets");
        // The platform loader as parent makes FontSets load afresh, without the static state of
        // the copy other tests use. addFont is called before any lookup.
        c.getMethod("addFont", String.class, String.class).invoke(null, "Base", "*Base");
        String[] names = (String[]) c.getMethod("getAllFonts").invoke(null);
        assertTrue(names != null && names.length > 0);
    }
}
