/*
 * Parses a TrueType font file into the tables needed to name, measure and draw it, and turns glyph
 * outlines into Java2D paths. The constructor reads the table directory first, then head and name,
 * and for a full font maxp, hhea, the optional OS/2 and post tables, the advances, the best cmap
 * and loca. This order matters: the advances need hhea's metric count, and glyphIndex needs maxp's
 * glyph count. Measuring, drawing and getWidths all go through glyphIndex and advance. outline
 * reads glyphs lazily from the kept stream under a lock shared with writeTo, and caches each path
 * by glyph index until unload.
 */
package com.mirevo.awt.font.truetype;

import com.mirevo.awt.JFont;
import com.mirevo.awt.JFontEnv;
import com.mirevo.awt.JFontHeader;
import com.mirevo.awt.JFontMetrics;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.Vector;

import jet.util.IntKeyHashtable;
import jet.util.RandomInputable;
import jet.util.RandomOutputable;

/**
 * A TrueType font (or the first font of a TrueType collection) read from a RandomInputable. The
 * tables are read when the font is made; glyph outlines are read from the stream when first drawn,
 * so the stream stays open until unload.
 */
public class OpenTypeFont implements JFont {
    /**
     * Table tags, compared with the raw 32-bit value that readInt returns for each directory
     * entry; TTCF is matched against the first four bytes of the file.
     */
    static final int TTCF = 0x74746366, HEAD = 0x68656164, NAME = 0x6e616d65, MAXP = 0x6d617870,
            HHEA = 0x68686561, HMTX = 0x686d7478, CMAP = 0x636d6170, OS_2 = 0x4f532f32,
            POST = 0x706f7374, LOCA = 0x6c6f6361, GLYF = 0x676c7966;

    /**
     * Table tag to {offset, length}.
     */
    IntKeyHashtable tableDirectory = new IntKeyHashtable(20);
    /**
     * head and name are created up front because even a headerOnly font reads them. The other
     * tables are created only as they are read, so they stay null on a headerOnly font.
     */
    head headTable = new head();
    name nameTable = new name();
    /**
     * Null for a headerOnly font; glyphIndex and outline read numGlyphs from it.
     */
    maxp maxpTable;
    hhea hheaTable;
    OS2 os2Table;
    post postTable;
    loca locaTable;
    /**
     * Stays null when the font has no cmap or no map ranks above 0; glyphIndex then gives glyph 0
     * for every char.
     */
    cmap charMap;
    /**
     * True only when the chosen map is the Windows symbol map, which is rank 2 in selectMap.
     */
    boolean symbolMap;
    /**
     * One advance per long horizontal metric; glyphs past the last entry share the last advance.
     */
    int[] advanceWidths;
    int capHeight;
    /**
     * WinAnsi widths in PDF units, filled on the first call to getWidths and reused after that.
     */
    int[] widths;
    /**
     * Null for a headerOnly font and after unload. outline and writeTo read it once into a local
     * variable and check that copy.
     */
    RandomInputable in;
    /**
     * Glyph index to its outline in font units.
     */
    Hashtable outlines = new Hashtable();

    public OpenTypeFont(RandomInputable in) throws IOException {
        this(in, false);
    }

    /**
     * With headerOnly only the names and the style are read and the stream is not kept, so the
     * caller may close it; such a font can not measure or draw.
     */
    public OpenTypeFont(RandomInputable in, boolean headerOnly) throws IOException {
        // The directory must be read first: require checks it, and readHmtx seeks through the
        // offsets it stores.
        readTableDirectory(in);
        // A font missing head or name fails with IOException before any table is read.
        require(HEAD);
        require(NAME);
        headTable.read(this, in);
        nameTable.read(this, in);
        // headerOnly returns here without storing in, so maxpTable, hheaTable and advanceWidths
        // stay null and the caller still owns the stream.
        if (headerOnly)
            return;
        require(MAXP);
        require(HHEA);
        require(HMTX);
        maxpTable = new maxp();
        maxpTable.read(this, in);
        hheaTable = new hhea();
        hheaTable.read(this, in);
        // OS/2 and post are optional. Metrics falls back to head's bold flag and an italic angle
        // of 0 when they are null.
        if (tableDirectory.containsKey(OS_2)) {
            os2Table = new OS2();
            os2Table.read(this, in);
        }
        if (tableDirectory.containsKey(POST)) {
            postTable = new post();
            postTable.read(this, in);
        }
        // Must come after hhea, which supplies numberOfHMetrics.
        readHmtx(in);
        if (tableDirectory.containsKey(CMAP))
            selectMap(cmap.make((long[]) tableDirectory.get(CMAP), in));
        // Stored before loca is read and before the cap-height outline is built, because outline
        // reads glyphs only through this field.
        this.in = in;
        // Without both loca and glyf, locaTable stays null, so every outline is an empty path and
        // text draws nothing.
        if (tableDirectory.containsKey(LOCA) && tableDirectory.containsKey(GLYF)) {
            locaTable = new loca();
            locaTable.read(this, in);
        }
        // The cap height is the top of the 'H' outline in font units; when that top is 0 or less,
        // the hhea ascender stands in. Example: an 'H' reaching 1409 at 2048 units per em gives a
        // PDF cap height of round(687.99) = 688.
        capHeight = (int) outline(glyphIndex('H'), 0).getBounds2D().getMaxY();
        if (capHeight <= 0)
            capHeight = hheaTable.ascender;
    }

    private void require(int tag) throws IOException {
        if (!tableDirectory.containsKey(tag))
            throw new IOException("not a TrueType font");
    }

    private void readTableDirectory(RandomInputable in) throws IOException {
        in.seek(0);
        // Either way the sfnt version is passed over. For a plain font it is the ULONG just read;
        // for a collection, the +4 skips it at the first font's offset. The next read is then
        // numTables.
        if (IOTool.readULONG(in) == TTCF) {
            // collection header: version, font count, then the offset of each font
            in.skipBytes(8);
            in.seek(IOTool.readULONG(in) + 4);
        }
        int numTables = IOTool.readUSHORT(in);
        // Skips searchRange, entrySelector and rangeShift.
        in.skipBytes(6);
        for (int i = 0; i < numTables; i++) {
            int tag = in.readInt();
            // Skips the checksum. The offset is used as an absolute position from the start of the
            // file.
            in.skipBytes(4);
            long offset = IOTool.readULONG(in);
            long length = IOTool.readULONG(in);
            tableDirectory.put(tag, new long[]{offset, length});
        }
    }

    private void readHmtx(RandomInputable in) throws IOException {
        in.seek(((long[]) tableDirectory.get(HMTX))[0]);
        // Keeps at least one entry, so advance always has a last entry to fall back on; when
        // numberOfHMetrics is 0 that entry stays 0.
        advanceWidths = new int[Math.max(1, hheaTable.numberOfHMetrics)];
        for (int i = 0; i < hheaTable.numberOfHMetrics; i++) {
            advanceWidths[i] = IOTool.readUSHORT(in);
            // Skips the left side bearing of each pair.
            in.skipBytes(2);
        }
    }

    /**
     * Prefers a Unicode map (Windows, then Unicode platform), then a Windows symbol map, then Mac
     * Roman.
     */
    private void selectMap(cmap[] maps) {
        // Only ranks above 0 are taken, so a map from any other platform is never chosen, and
        // among equal ranks the earlier map stays. Example: Mac Roman (1,0) and then Windows
        // Unicode (3,1) rank 1 and 4, so the Windows map wins and symbolMap is false.
        int best = 0;
        for (int i = 0; i < maps.length; i++) {
            cmap m = maps[i];
            if (m == null)
                continue;
            int rank = (m.platformID == 3 && m.encodingID == 1) ? 4 : m.platformID == 0 ? 3
                    : (m.platformID == 3 && m.encodingID == 0) ? 2 : m.platformID == 1 ? 1 : 0;
            if (rank > best) {
                best = rank;
                charMap = m;
                symbolMap = rank == 2;
            }
        }
    }

    /**
     * A symbol map keeps its one-byte codes at U+F000 to U+F0FF. A glyph the font does not have
     * is glyph 0, the missing-glyph box.
     */
    int glyphIndex(char c) {
        if (charMap == null)
            return 0;
        int g = charMap.getGlyphIndex(c);
        // Example: in a symbol font, 'A' (0x41), if not found directly, is retried as 0xF041.
        if (g == 0 && symbolMap && c < 0x100)
            g = charMap.getGlyphIndex((char) (0xF000 | c));
        // Any id outside maxp's glyph count becomes 0, so advance and outline get only valid
        // indexes from here.
        return g < 0 || g >= maxpTable.numGlyphs ? 0 : g;
    }

    int advance(int glyph) {
        // Glyphs at or past numberOfHMetrics take the last listed advance. Example: with 3
        // metrics, glyph 10 uses advanceWidths[2].
        return advanceWidths[Math.min(glyph, advanceWidths.length - 1)];
    }

    /**
     * The outline of a glyph in font units, y up. A glyph that can not be read is empty.
     */
    GeneralPath outline(int index, int depth) {
        // Empty paths are cached too, so a glyph that failed to read is not retried until unload
        // clears the cache.
        Integer key = new Integer(index);
        GeneralPath p = (GeneralPath) outlines.get(key);
        if (p != null)
            return p;
        p = new GeneralPath(GeneralPath.WIND_NON_ZERO);
        RandomInputable ar = in;
        // depth caps composite nesting at 8 levels, so a composite that refers to itself ends in
        // an empty path instead of recursing without end.
        if (locaTable != null && ar != null && index >= 0 && index < maxpTable.numGlyphs && depth < 8) {
            glyf gl = null;
            try {
                // Locks on the same object as writeTo, so the seeks and reads of the two do not
                // interleave.
                synchronized (ar) {
                    gl = glyf.readGlyf(this, index, ar);
                }
            } catch (IOException e) {
            }
            // A read error leaves gl null and the glyph empty; a glyph with zero contours, such as
            // a space, is empty as well.
            if (gl != null && gl.numberOfContours > 0) {
                addContours(p, gl);
            } else if (gl != null && gl.numberOfContours < 0) {
                // A composite glyph appends each component's outline, cached on its own, through
                // that component's 2x2 matrix and offset.
                for (int i = 0; i < gl.components.size(); i++) {
                    comGlyf c = (comGlyf) gl.components.elementAt(i);
                    // Offsets given as point numbers (flag bit 1 clear) are not matched.
                    boolean xy = (c.flags & 2) != 0;
                    AffineTransform at = new AffineTransform(c.xScale, c.scale10, c.scale01, c.yScale,
                            xy ? c.xOffset : 0, xy ? c.yOffset : 0);
                    p.append(outline(c.glyphIndex, depth + 1).getPathIterator(at), false);
                }
            }
        }
        outlines.put(key, p);
        return p;
    }

    /**
     * Quadratic contours: two off-curve points in a row imply an on-curve point halfway between.
     */
    private static void addContours(GeneralPath p, glyf gl) {
        int start = 0;
        for (int c = 0; c < gl.numberOfContours; c++) {
            int end = gl.endPtsOfContours[c];
            int n = end - start + 1;
            // An empty contour, or one whose end index lies past the points read, is skipped;
            // start still moves past it.
            if (n > 0 && end < gl.pointCount) {
                int first = 0;
                // Begins at the first on-curve point, so moveTo lands on the outline itself.
                while (first < n && (gl.flags[start + first] & 1) == 0)
                    first++;
                float sx, sy;
                // All points are off-curve, so the start is the implied midpoint of the first two;
                // 1 % n makes a one-point contour use its only point twice. Example: (0,0) and
                // (100,0) start the contour at (50,0).
                if (first == n) {
                    first = 0;
                    sx = (gl.xCoordinates[start] + gl.xCoordinates[start + (1 % n)]) / 2f;
                    sy = (gl.yCoordinates[start] + gl.yCoordinates[start + (1 % n)]) / 2f;
                } else {
                    sx = gl.xCoordinates[start + first];
                    sy = gl.yCoordinates[start + first];
                }
                p.moveTo(sx, sy);
                float cx = 0, cy = 0;
                boolean pending = false;
                // Walks n points after the start and ends on the start point itself, so the
                // closing segment follows the same curve rules.
                for (int k = 1; k <= n; k++) {
                    int i = start + (first + k) % n;
                    float px = gl.xCoordinates[i], py = gl.yCoordinates[i];
                    if ((gl.flags[i] & 1) != 0) {
                        if (pending)
                            p.quadTo(cx, cy, px, py);
                        else
                            p.lineTo(px, py);
                        pending = false;
                    } else {
                        if (pending)
                            p.quadTo(cx, cy, (cx + px) / 2, (cy + py) / 2);
                        cx = px;
                        cy = py;
                        pending = true;
                    }
                }
                // A contour whose last point is off-curve curves back to the start.
                if (pending)
                    p.quadTo(cx, cy, sx, sy);
                p.closePath();
            }
            start = end + 1;
        }
    }

    /**
     * The size of one em in pixels is the font's size (a JMFont is made at its size in pixels).
     * Without a font one em is 1000 units, as in PDF.
     */
    private float pixelSize(Object env) {
        // Example: a 12-point Font gives 12 pixels per em; null, or a JFontEnv that is not a Font,
        // gives 1000.
        if (env instanceof Font)
            return ((Font) env).getSize2D();
        return 1000f;
    }

    public void draw(Graphics g, String s, float x, float y) {
        // Without Graphics2D the text falls back to the platform drawString in g's font, at
        // coordinates rounded to whole pixels.
        if (!(g instanceof Graphics2D)) {
            g.drawString(s, Math.round(x), Math.round(y));
            return;
        }
        // Example: a 12-pixel font at 2048 units per em gives a scale of 12/2048, about 0.00586.
        float scale = pixelSize(g.getFont()) / headTable.unitsPerEm;
        AffineTransform at = AffineTransform.getTranslateInstance(x, y);
        // The negative y scale flips the font's y-up coordinates to y-down, around the baseline at
        // x, y.
        at.scale(scale, -scale);
        GeneralPath text = new GeneralPath(GeneralPath.WIND_NON_ZERO);
        for (int i = 0; i < s.length(); i++) {
            int glyph = glyphIndex(s.charAt(i));
            text.append(outline(glyph, 0).getPathIterator(at), false);
            // The advance is added in font units because at already carries the scale; outlines
            // come from the cache, so each glyph is read from the file only once.
            at.translate(advance(glyph), 0);
        }
        ((Graphics2D) g).fill(text);
    }

    public FontMetrics getFontMetrics() {
        // With no env, pixelSize gives 1000, so these metrics work out to PDF units.
        return getFontMetrics(null);
    }

    public FontMetrics getFontMetrics(JFontEnv env) {
        // Needs a full font, because Metrics reads hheaTable, which a headerOnly font leaves null.
        return new Metrics(env instanceof Font ? (Font) env : null, pixelSize(env));
    }

    class Metrics extends JFontMetrics {
        Metrics(Font font, float size) {
            super(font, size);
            unitsPerEm = headTable.unitsPerEm;
            ascender = hheaTable.ascender;
            descender = hheaTable.descender;
            lineGap = hheaTable.lineGap;
            maxAdvance = hheaTable.advanceWidthMax;
            capHeight = OpenTypeFont.this.capHeight;
            bbox = new int[]{headTable.xMin, headTable.yMin, headTable.xMax, headTable.yMax};
            italicAngle = postTable != null ? postTable.italicAngle : 0;
            // PDF descriptor flags: FixedPitch 1, Serif 2, Symbolic 4, Nonsymbolic 32, Italic 64
            flags = symbolMap ? 4 : 32;
            if (postTable != null && postTable.isFixedPitch)
                flags |= 1;
            // Example: a family class of 0x0105 has high byte 1 and sets Serif.
            if (os2Table != null && (os2Table.familyClass >> 8) >= 1 && (os2Table.familyClass >> 8) <= 7)
                flags |= 2;
            if (headTable.italic || italicAngle != 0)
                flags |= 64;
            float weight = os2Table != null ? os2Table.weightClass : headTable.bold ? 700 : 400;
            // Example: weight 400 gives 50 + round(37.87) = 88, and weight 700 gives 50 +
            // round(115.98) = 166.
            stemV = 50 + Math.round(weight * weight / 4225f);
        }

        protected int getAdvance(char c) {
            // Uses the same cmap and advance lookups as draw, so measured widths match drawn
            // widths.
            return advance(glyphIndex(c));
        }
    }

    /**
     * The codes 0 to 255 are taken as Windows-1252 (WinAnsi) characters.
     */
    public int[] getWidths() {
        if (widths == null) {
            byte[] codes = new byte[256];
            for (int i = 0; i < 256; i++)
                codes[i] = (byte) i;
            // windows-1252 is a single-byte charset, so the decoded string has one char per byte
            // and chars.charAt(i) is code i.
            String chars = new String(codes, Charset.forName("windows-1252"));
            int[] w = new int[256];
            for (int i = 0; i < 256; i++)
                w[i] = Math.round(advance(glyphIndex(chars.charAt(i))) * 1000f / headTable.unitsPerEm);
            widths = w;
        }
        return widths;
    }

    public JFontHeader getFontHeader() {
        return new JFontHeader(getPSName(), 0, 255, getWidths());
    }

    public String getPSName() {
        return nameTable.getPostName();
    }

    public String getBaseName() {
        return nameTable.getBasePSName();
    }

    public String getMapFontName() {
        return nameTable.getMapName();
    }

    public int getStyle() {
        // Style comes only from head's bold and italic flags, not from the OS/2 weight.
        return (headTable.bold ? Font.BOLD : 0) | (headTable.italic ? Font.ITALIC : 0);
    }

    /**
     * Copies the font file up to the end of its last table, so it reads back as the same font.
     */
    public void writeTo(RandomOutputable out) throws IOException {
        // Needs the kept stream, so it fails for a headerOnly font and after unload.
        RandomInputable ar = in;
        if (ar == null)
            throw new IOException("font is not open");
        long size = 0;
        // The copy length is the furthest table end, offset plus length, over all directory
        // entries. Example: tables ending at 5000 and 12000 give 12000 bytes.
        Vector tables = tableDirectory.elements();
        for (int i = 0; i < tables.size(); i++) {
            long[] t = (long[]) tables.elementAt(i);
            size = Math.max(size, t[0] + t[1]);
        }
        byte[] buf = new byte[8192];
        synchronized (ar) {
            ar.seek(0);
            while (size > 0) {
                // Reads at most the bytes still owed; a short read just loops again, and an early
                // end of file throws.
                int n = ar.read(buf, 0, (int) Math.min(buf.length, size));
                if (n < 0)
                    throw new EOFException();
                out.write(buf, 0, n);
                size -= n;
            }
        }
    }

    public void unload() {
        // Clears in first, so later calls to outline or writeTo see no stream. Dropping the cache
        // means every glyph drawn after unload is empty. A failure to close is ignored.
        RandomInputable ar = in;
        in = null;
        outlines.clear();
        if (ar != null) {
            try {
                ar.close();
            } catch (IOException e) {
            }
        }
    }
}
