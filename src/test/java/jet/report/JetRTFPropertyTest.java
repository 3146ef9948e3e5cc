/*
 * Tests the RTF property of a text object. set parses an RTF string, get returns the parsed tree
 * (document, section, paragraphs, runs), setValue takes a tree, and toString writes it back as
 * RTF. The helpers reduce a paragraph to a string of bracketed texts and keyword ids, so whole
 * paragraphs compare in one assertion. Other tests check that a later set replaces an earlier
 * parse and that a run passes its font face to a report field. They also check that layout copes
 * with a run holding only a field result, and that a picture written as hex WMF reads back with
 * its pixels.
 */
package jet.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import jet.textobj.CharsObj;
import jet.textobj.ChrObj;
import jet.textobj.DblLinkable;
import jet.textobj.DocObj;
import jet.textobj.Holder;
import jet.textobj.KwdObj;
import jet.textobj.Obj;
import jet.textobj.ObjTmpl;
import jet.textobj.PageHolder;
import jet.textobj.ParObj;
import jet.textobj.PictDest;
import jet.textobj.RtfDest;
import jet.textobj.SecObj;
import jet.textobj.TextObj;
import jet.util.CharBuf;
import org.junit.Test;

public class JetRTFPropertyTest {

    static final String RTF = "{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0\\froman Serif;}{\\f1\\fswiss SansSerif;}}"
            + "{\\colortbl;\\red255\\green0\\blue0;}"
            + "\\pard\\plain\\f0\\fs24 Hello {\\b bold} {\\i\\cf1 red}\\par"
            + "\\pard\\tx2880\\f1 A\\tab caf\\'e9 \\u8364 x\\par"
            + "{\\field{\\*\\fldinst PAGE}{\\fldrslt 7}}\\par}";

    static RtfDest parse(String rtf) {
        JetRptTextObject text = new JetRptTextObject();
        text.rtfProp.set(rtf);
        return text.rtfProp.get();
    }

    /** The texts and keyword ids of a paragraph, as "[text]" and "#id". */
    static String contents(ParObj par) {
        String s = "";
        // Follows the paragraph's linked list from its head until getNext gives null; an empty
        // paragraph yields "".
        for (Obj o = (Obj)par.getHead(); o != null; o = (Obj)o.getNext())
            s += o instanceof KwdObj ? "#" + ((KwdObj)o).getKwdId() : "[" + o.getText() + "]";
        return s;
    }

    static ParObj par(RtfDest rtf, int i) {
        // Only the first section of the document is searched, so i counts paragraphs within that
        // section.
        SecObj sec = (SecObj)((DocObj)rtf.getHead()).getHead();
        return (ParObj)sec.objAt(i);
    }

    @Test
    public void readsTextStylesTabsEscapesAndFields() {
        RtfDest rtf = parse(RTF);
        assertEquals("[Hello ][bold][ ][red]#630", contents(par(rtf, 0)));
        assertEquals("[A]#895[caf\u00e9 \u20acx]#630", contents(par(rtf, 1)));
        // Only the field's result, 7, remains as text; the PAGE instruction does not appear.
        assertEquals("[7]#630", contents(par(rtf, 2)));

        ChrObj bold = (ChrObj)par(rtf, 0).objAt(1), red = (ChrObj)par(rtf, 0).objAt(3);
        assertEquals("true", bold.getPropValue("chrfmt.b", rtf));
        // A run without bold gives "", not "false".
        assertEquals("", red.getPropValue("chrfmt.b", rtf));
        assertEquals("true", red.getPropValue("chrfmt.i", rtf));
        assertEquals(1, red.getIntValue("chrfmt.cf"));
        // The red run inherits \fs24 from the \plain\f0\fs24 set earlier in its paragraph, since
        // its group changes only \i and \cf1.
        assertEquals(24, red.getIntValue("chrfmt.fs"));
        assertEquals(1, ((ChrObj)par(rtf, 1).objAt(0)).getIntValue("chrfmt.f"));
        // Entry 1 of the colour table is the \red255 one; entry 0 is the empty default.
        assertEquals(255, ((Obj)((jet.textobj.Vect)rtf.getObjValue("colortbl")).getSubProp(1)).getIntValue("red"));
        assertFalse(((CharsObj)bold.getHead()).isEmpty());
        assertTrue(CharsObj.newCharsObj(new CharBuf()).isEmpty());

        // What the property writes back reads again as the same text.
        JetRptTextObject text = new JetRptTextObject(), copy = new JetRptTextObject();
        // setValue stores an already parsed tree, while set takes RTF text.
        text.rtfProp.setValue(rtf);
        String written = text.rtfProp.toString();
        copy.rtfProp.set(written);
        // The writer spells out each run's full character state in its own group, so the \b run
        // also carries \f0 and \fs24.
        assertTrue(written, written.contains("{\\b \\f0 \\fs24 bold}") && written.contains("{\\field "));
        // The second paragraph, with its escapes and tab, must survive the write and reparse
        // unchanged.
        assertEquals(contents(par(rtf, 1)), contents(par(copy.rtfProp.get(), 1)));
    }

    /** RTF set after the property was read is what it then gives. */
    @Test
    public void givesTheTextSetLast() {
        JetRptTextObject text = new JetRptTextObject();
        text.rtfProp.set("{\\rtf1{\\fonttbl{\\f0 Serif;}}\\pard Old\\par}");
        // This get parses and keeps the "Old" tree; the next set must replace it rather than leave
        // it in place.
        text.rtfProp.get();
        text.rtfProp.set("{\\rtf1{\\fonttbl{\\f0 Serif;}}\\pard New\\par}");
        assertEquals("[New]#630", contents(par(text.rtfProp.get(), 0)));
    }

    /** A run of a report takes its face from the font table, without the table's ';'. */
    @Test
    public void runsTakeTheFaceOfTheFontTable() {
        RtfDest rtf = parse("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0\\fmodern Monospaced;}}\\pard\\plain\\f0\\fs20 Fixed\\par}");
        JetRptTextField run = new JetRptTextField();
        // The font table in rtf is passed along, so the run's \f0 is looked up there to get the
        // face name.
        JetRptField.copyTxtPropsToJet((ChrObj)par(rtf, 0).objAt(0), run, rtf);
        assertEquals("Monospaced", run.fontName.get());
    }

    /** A run that holds neither text nor a picture gets no holder, as a field gets none, and the line lays out. */
    @Test
    public void laysOutALineWithARunOfOtherContents() {
        RtfDest rtf = parse("{\\rtf1{\\fonttbl{\\f0 Serif;}}\\pard A\\par}");
        ChrObj chr = (ChrObj)par(rtf, 0).objAt(0), other = (ChrObj)chr.shallowClone();
        // other now holds a fldrslt object, which is neither text nor a picture.
        other.add((DblLinkable)ObjTmpl.makeInst("fldrslt"));
        par(rtf, 0).insert(other, chr);
        PageHolder page = new PageHolder();
        page.setRtf(rtf);
        // The page needs the character metrics template of the parsed document before it can
        // measure text for layout.
        page.mtrcTmpl = rtf.chrMtrcTmpl;
        page.setBounds(0, 0, 300, 300);
        page.doLayout();
        Holder tab = (Holder)((Holder)((Holder)page.getHead()).getHead()).getHead();
        String kinds = "";
        for (Holder h = (Holder)tab.getHead(); h != null; h = (Holder)h.getNext())
            kinds += h.getClass().getSimpleName() + " ";
        // Only the "A" run and the paragraph end get holders; the run holding fldrslt gets none.
        assertEquals("CharsHolder ChrParHolder ", kinds);
    }

    @Test
    public void readsAPicture() {
        BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        // Only pixel (2, 1) is pure blue; the rest of the image stays black.
        image.setRGB(2, 1, 0x0000ff);
        PictDest source = (PictDest)ObjTmpl.makeInst("pict");
        source.setImg(image);
        source.setPictBounds(0, 0, 3, 2);
        // The image is written as WMF in hex text and trimmed, so it can sit inside the \pict
        // group below.
        String hex = new String(source.bitmapToWmfAscCharBuf(source.imageToBitmap())).trim();

        RtfDest rtf = parse("{\\rtf1{\\fonttbl{\\f0 Serif;}}{\\colortbl;}\\pard Pic{\\pict\\wmetafile8 " + hex + "}\\par}");
        // The picture is the head of the paragraph's second object, after the "Pic" run.
        PictDest pict = (PictDest)((TextObj)par(rtf, 0).objAt(1)).getHead();
        assertEquals(new java.awt.Rectangle(0, 0, 3, 2), pict.getBounds());
        BufferedImage shown = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        shown.getGraphics().drawImage(pict.getImg(), 0, 0, null);
        // The mask drops the alpha byte that getRGB includes.
        assertEquals(0x0000ff, shown.getRGB(2, 1) & 0xffffff);
    }
}
