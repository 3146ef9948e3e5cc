/*
 * Extends the pj PDF writer with a shared resource dictionary that drawing code fills as it goes.
 * Fonts and images are registered on first use under short keys such as F1, F2 and I1, I2. getFont
 * maps AWT fonts to standard Type 1 names, getChFont builds a Chinese CID Type 0 font, getUserFont
 * writes a JFont's metrics as a TrueType font, and regImage turns an image into an image XObject.
 * Each method caches by name or image hash, so repeat calls return the same key. After each
 * addition, it replaces the resources' Font or XObject entry with a dictionary built from the
 * whole table.
 */
package jet.pdf;

import com.etymon.pj.Pdf;
import com.etymon.pj.exception.PjException;
import com.etymon.pj.object.PjArray;
import com.etymon.pj.object.PjCIDFontType0;
import com.etymon.pj.object.PjCIDSystemInfo;
import com.etymon.pj.object.PjDictionary;
import com.etymon.pj.object.PjFontDescriptor;
import com.etymon.pj.object.PjFontTrueType;
import com.etymon.pj.object.PjFontType0;
import com.etymon.pj.object.PjFontType1;
import com.etymon.pj.object.PjName;
import com.etymon.pj.object.PjNumber;
import com.etymon.pj.object.PjProcSet;
import com.etymon.pj.object.PjReference;
import com.etymon.pj.object.PjResources;
import com.etymon.pj.object.PjStream;
import com.etymon.pj.object.PjString;
import com.mirevo.awt.JFont;
import com.mirevo.awt.JFontEnv;
import com.mirevo.awt.JFontHeader;
import com.mirevo.awt.JFontMetrics;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.util.EncodingTools;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

public class PdfExt
    extends Pdf
{
    /**
     * Index 0 is used for bold, 1 for italic on non-Times fonts, and 2 for italic on Times.
     */
    private static final String styleSuffixes[] = new String[]
        {
        "Bold", "Oblique", "Italic"};

    /**
     * Maps AWT logical and family names to PDF standard font names; convertFont turns any other
     * name into Courier.
     */
    static Hashtable fontNameMap = new Hashtable();
    /**
     * Cache from base font name to resource key. getUserFont stores its fonts under a "*"-prefixed
     * name, so they cannot collide with a standard font of the same name.
     */
    Hashtable fontNames = new Hashtable(10);
    /**
     * Keyed by image hashCode; an image whose hash is already present gets the earlier XObject
     * name.
     */
    IntKeyHashtable imageNames = new IntKeyHashtable(10);
    IntVector res = new IntVector();
    /**
     * One counter serves all three font methods, so keys stay unique across standard, Chinese and
     * user fonts.
     */
    int fontCounter = 1;
    int imageCounter = 1;
    PjResources resources;
    Vector procSet;
    Hashtable fontDict;
    Hashtable xObjects;

    static
    {
        fontNameMap.put("Dialog", "Helvetica");
        fontNameMap.put("SansSerif", "Helvetica");
        fontNameMap.put("Helvetica", "Helvetica");
        fontNameMap.put("Serif", "Times-Roman");
        fontNameMap.put("TimesRoman", "Times-Roman");
        fontNameMap.put("DialogInput", "Courier");
        fontNameMap.put("Monospaced", "Courier");
        fontNameMap.put("Courier", "Courier");
        fontNameMap.put("ZapfDingbats", "ZapfDingbats");
        fontNameMap.put("Default", "Times-Roman");
    }

    private int createFontDescriptor(String baseFont) {
        // Fixed metrics: 1000 for ascent, cap height and missing width, -200 for descent, and a
        // bbox of 0 -200 1000 1000. Returns the registerObject number so the caller can build a
        // reference to it.
        PjDictionary dic = new PjDictionary();
        Vector v = new Vector(4);
        v.addElement(new PjNumber(0.0f));
        v.addElement(new PjNumber( -200.0f));
        v.addElement(new PjNumber(1000.0f));
        v.addElement(new PjNumber(1000.0f));
        PjArray fontBox = new PjArray(v);

        dic.add(new PjName("MissingWidth"), new PjNumber(1000.0f));
        dic.add(new PjName("Ascent"), new PjNumber(1000.0f));
        dic.add(new PjName("CapHeight"), new PjNumber(1000.0f));
        dic.add(new PjName("Descent"), new PjNumber( -200.0f));
        dic.add(new PjName("Flags"), new PjNumber(4.0f));
        dic.add(new PjName("FontBBox"), fontBox);
        dic.add(new PjName("FontName"), new PjName(baseFont));
        dic.add(new PjName("ItalicAngle"), new PjNumber(0.0f));
        dic.add(new PjName("StemV"), new PjNumber(100.0f));

        return registerObject(dic);
    }

    public PdfExt()
    {
        super();
        initResources();
    }

    public PdfExt(String s) throws IOException, PjException
    {
        super(s);
    }

    public final static String convertFont(Font f)
    {
        String fname = f.getName();
        String pdfFont = (String) fontNameMap.get(fname);
        if (pdfFont == null)
        {
            pdfFont = "Courier";
        }

        // Trace: bold italic Serif maps to Times-Roman; bold cuts it to Times with suffix -Bold,
        // and italic appends Italic, giving Times-BoldItalic. Bold italic Helvetica gives
        // Helvetica-BoldOblique. A plain font keeps its mapped name because the suffix stays a
        // lone dash.
        String suffix = "-";
        //Handle bold/italic styles here
        if (f.isBold())
        {
            if (pdfFont.startsWith("Times"))
            {
                pdfFont = "Times";
            }
            suffix = suffix + styleSuffixes[0];
        }
        if (f.isItalic())
        {
            if (pdfFont.startsWith("Times"))
            {
                pdfFont = "Times";
                suffix = suffix + styleSuffixes[2];
            }
            else
            {
                suffix = suffix + styleSuffixes[1];
            }
        }

        if (suffix.length() > 1)
        {
            return pdfFont + suffix;
        }
        return pdfFont;
    }

    private final static char hexDigits[] =
        {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        'A', 'B', 'C', 'D', 'E', 'F'
    };

    public final static String toHex(byte[] b)
    {
        // Writes two hex digits per byte, high nibble first, with a newline after every 32 bytes
        // (64 characters). The trailing > is the end-of-data marker that ASCIIHexDecode reads.
        StringBuffer sb = new StringBuffer(b.length * 2);
        for (int i = 0; i < b.length; i++)
        {
            if (i != 0 && i % 32 == 0)
            {
                sb.append("\n");
            }
            // The & 0xf mask drops sign extension, so a negative byte such as -1 still yields F
            // and F.
            int c = (b[i] >> 4) & 0xf;
            sb.append(hexDigits[c]);
            c = b[i] & 0xf;
            sb.append(hexDigits[c]);

        }
        sb.append(">\n");
        return sb.toString();
    }

    private void initResources()
    {
        // Runs only from the no-argument constructor. It sets the ProcSet to PDF, Text and ImageC
        // once, records the resource object id in res, and starts empty font and XObject tables.
        resources = getResources();
        if (procSet == null)
        {
            procSet = new Vector();
            procSet.addElement(new PjName("PDF"));
            procSet.addElement(new PjName("Text"));
            procSet.addElement(PjName.IMAGEC);

            resources.setProcSet(new PjProcSet(procSet));
        }

        int ref = getResourceID();
        res.addElement(ref);

        fontDict = new Hashtable();
        xObjects = new Hashtable();
    }

    public String regImage(Image image)
    {
        try
        {
            // Blocks until the image has fully loaded, because the consumer reads its pixels right
            // away; load errors are only printed.
            MediaTracker tracker = new MediaTracker(new Canvas());
            tracker.addImage(image, 0);
            tracker.waitForID(0);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        String imgHaveSet = (String) imageNames.get(image.hashCode());
        if (imgHaveSet == null)
        {
            PDFConsumer consumer = new PDFConsumer(image);
            // If the consumer did not finish, nothing is registered and null is returned.
            if (consumer.isOk())
            {
                byte[] pixel = consumer.getPixels();
                byte[] pallette = consumer.getPallette();
                Dimension size = consumer.getSize();

                int palletteRef = -1;
                // An indexed image's colour table goes into its own hex-encoded stream, referenced
                // from the XObject's Indexed colour space. Direct-colour images pass -1 instead.
                if (pallette != null)
                {
                    String sPallette = PdfExt.toHex(pallette);
                    PjStream doStream = new PjStream(sPallette.getBytes());
                    doStream.getDictionary().getHashtable().put(PjName.FILTER,
                        new PjName("ASCIIHexDecode"));
                    palletteRef = registerObject(doStream);
                }

                String ximg = "I" + imageCounter++;

                String sPixels = PdfExt.toHex(pixel);

                int dataRef = registerObject(
                    new PjXObject(ximg, sPixels.getBytes(),
                                  palletteRef, size, consumer.getBitPerPix()));

                xObjects.put(new PjName(ximg),
                             new PjReference(new PjNumber(dataRef)));
                resources.setXObject(new PjDictionary(xObjects));
                imageNames.put(image.hashCode(), ximg);
                imgHaveSet = ximg;
            }
        }
        return imgHaveSet;
    }

    public String getChFont(Font f)
    {
        // Encoding type 0 selects STSong-Light-Acro with GB encoding and GB1 system info. Any
        // other value uses MSung-Light-Acro with MS950 and CNS1.
        int chType = EncodingTools.encodingType();
        String baseFont = "MSung-Light-Acro";
        switch (chType)
        {
            case 0:
                baseFont = "STSong-Light-Acro";
        }

        String name = ( (String) fontNames.get(baseFont));
        if (name == null)
        {

            PjName pjBaseFont;

            // Builds a composite font: a CID descendant carrying system info and a font
            // descriptor, wrapped in a Type 0 font whose DescendantFonts array holds one
            // reference. Objects are registered bottom up, so each reference uses an object number
            // that already exists.
            PjCIDFontType0 fontDesendant = new PjCIDFontType0();
            pjBaseFont = new PjName(baseFont);
            fontDesendant.setBaseFont(pjBaseFont);

            //register PjCIDSystemInfo object.
            int encodingNameRef = -1;
            PjFontType0 fontType0 = new PjFontType0();
            fontType0.setBaseFont(new PjName(baseFont));
            switch (chType)
            {
                case 0:
                    fontType0.setEncoding(PjFontType0.ENCODING_GB);
                    encodingNameRef = registerObject(PjCIDSystemInfo.GB1);
                    break;
                case 1:
                    fontType0.setEncoding(PjFontType0.ENCODING_MS950);
                    encodingNameRef = registerObject(PjCIDSystemInfo.CNS1);
                    break;
                default:
                    fontType0.setEncoding(PjFontType0.ENCODING_MS950);
                    encodingNameRef = registerObject(PjCIDSystemInfo.CNS1);
                    break;
            }

            fontDesendant.setCIDSystemInfo(new PjReference(new PjNumber(
                encodingNameRef)));

            //FontDescriptor
            int ddRef = createFontDescriptor(baseFont);
            fontDesendant.setFontDescriptor(new PjReference(new PjNumber(ddRef)));

            //descendant
            int fontDesendantRef = registerObject(fontDesendant);
            Vector dSec = new Vector(1);
            dSec.addElement(new PjReference(new PjNumber(fontDesendantRef)));

            fontType0.setDescendantFonts(new PjArray(dSec));

            int fontType0Ref = registerObject(fontType0);
            name = "F" + fontCounter++;
            fontDict.put(new PjName(name),
                         new PjReference(new PjNumber(fontType0Ref)));

            resources.setFont(new PjDictionary(fontDict));

            fontNames.put(baseFont, name);
        }
        return name;
    }



    public String getFont(Font f)
    {
        // Cached per converted name, so Serif and TimesRoman in the same style share one
        // WinAnsiEncoding Type 1 font object.
        String baseFont = convertFont(f);
        String name = ( (String) fontNames.get(baseFont));
        if (name == null)
        {
            PjFontType1 fontOption = new PjFontType1();
            fontOption.setBaseFont(new PjName(baseFont));
            fontOption.setEncoding(new PjName("WinAnsiEncoding"));
            int fontopRef = registerObject(fontOption);

            name = "F" + fontCounter++;
            fontDict.put(new PjName(name),
                         new PjReference(new PjNumber(fontopRef)));

            resources.setFont(new PjDictionary(fontDict));
            fontNames.put(baseFont, name);
        }
        return name;
    }

    public IntVector getRes()
    {
        return res;
    }

    public String getUserFont(JFont f)
    {
        String baseFont = null;
        PjFontDescriptor dd;
        String result;
        PjFontTrueType fontTrueType;
        int fontTrueTypeRef;

        JFontHeader fh = f.getFontHeader();
        JFontMetrics fm = (JFontMetrics) f.getFontMetrics( (JFontEnv) f);
        // Spaces in the header's base font become dashes, so "Font Name Bold" is stored as
        // Font-Name-Bold.
        baseFont = fh.getBaseFont().replace(' ', '-');
        result = ( (String) fontNames.get("*" + baseFont));
        if (result == null)
        {
            fontTrueType = new PjFontTrueType();

            fontTrueType.setBaseFont(new PjName(baseFont));
            fontTrueType.setFirstChar(fh.getFirstChar());
            fontTrueType.setLastChar(fh.getLastChar());
            int[] widths = fh.getWidths();
            Vector vWidths = new Vector(widths.length);
            // Exactly 256 widths are read, so the header must supply at least 256 entries.
            for (int i = 0; i < 256; i++)
            {
                vWidths.addElement(new PjNumber(widths[i]));
            }
            fontTrueType.setWidths(new PjArray(vWidths, 16));

            // Descriptor metrics come from the JFont's metrics object. The descriptor is set
            // directly on the font rather than registered as its own object.
            dd = new PjFontDescriptor();
            dd.setAscent(fm.getPDFAscent());
            dd.setDescent(fm.getPDFDescent());
            dd.setCapHeight(fm.getCapHeight());
            dd.setFlags(fm.getFlags());
            dd.setItalicAngle(fm.getItalicAngle());
            dd.setStemV(fm.getStemV());
            dd.setFontName(baseFont);
            dd.setFontBBox(fm.getFontBBox());

            fontTrueType.setFontDescriptor(dd);
            fontTrueTypeRef = registerObject(fontTrueType);

            result = "F" + fontCounter++;
            fontDict.put(new PjName(result),
                         new PjReference(new PjNumber(fontTrueTypeRef)));

            resources.setFont(new PjDictionary(fontDict));
            fontNames.put("*" + baseFont, result);
        }
        return result;
    }

}
