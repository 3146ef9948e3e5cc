/*
 * Turns RTF character formats into fonts, metrics and colors for one document. The constructor
 * indexes the document's font table by font number and its color table by position. getChrMtrc
 * builds a ChrMtrc for each distinct size, font and style and caches it. getFontNum and
 * getColorIndex look up a font or color and, when it is new, append an entry to both the RTF
 * tables and the lookup tables, so later writing sees it.
 */
package jet.textobj;

import java.awt.Color;
import java.awt.Toolkit;
import java.util.Enumeration;

import jet.util.AtomTable;
import jet.util.FontSets;
import jet.util.IntKeyHashtable;

public class ChrMtrcTmpl {
	RtfDest rtf;
	AtomTable colorTable;
	AtomTable fontTable;
	int defaultFontSize;
	int defaultFontFamily;
	static Toolkit toolkit = Toolkit.getDefaultToolkit();
	static String[] allFontNames = FontSets.getAllFonts();
	IntKeyHashtable metricsCache;
	public ChrMtrcTmpl(int defaultFontFamily, int defaultFontSize, RtfDest rtfl) {
		colorTable = new AtomTable();
		fontTable = new AtomTable();
		metricsCache = new IntKeyHashtable(20);
		rtf = rtfl;
		Vect fonttbl = (Vect) rtf.getObjValue("fonttbl");
		Vect colortbl = (Vect) rtf.getObjValue("colortbl");
		this.defaultFontFamily = defaultFontFamily;
		this.defaultFontSize = defaultFontSize;
		if (fonttbl != null) {
			int i = 0;
			while (i < fonttbl.size()) {
				Obj tmpl = fonttbl.getSubProp(i);
				int fcode = tmpl.getIntValue("f");
				fontTable.addAtom(fcode, tmpl);
				++i;
			}
		}
		// If the default font number "deff" has no table entry, the first available system font is
		// registered with family 8 and becomes the default.
		int hasFont = rtf.getIntValue("deff");
		if (fontTable.getName(hasFont) == null) {
			rtf.setIntValue("deff", getFontNum(allFontNames[0], 8));
		}

		colorTable = new AtomTable();
		// Colors are keyed by their position in colortbl, which is the index that chrfmt.cf and
		// chrfmt.cb refer to.
		int i = 0;
		while (colortbl != null && i < colortbl.size()) {
			int[] rgb = new int[3];
			Obj colordef = colortbl.getSubProp(i);
			rgb[0] = colordef.getIntValue("red");
			rgb[1] = colordef.getIntValue("green");
			rgb[2] = colordef.getIntValue("blue");
			colorTable.addAtom(i, new Color(rgb[0], rgb[1], rgb[2]));
			++i;
		}
	}
	public final Color getColor(int i) {
		return (Color) colorTable.getName(i);
	}
	/**
	 * Returns the existing index for an equal color. Otherwise it adds a colordef to the RTF color
	 * table under the next free index and records it.
	 */
	public int getColorIndex(Color color) {
		int colorIndex = colorTable.getAtom(color);
		if (colorIndex == -1) {
			colorIndex = colorTable.getNextAvailableAtom();
			Obj colorDef = ObjTmpl.makeInst("colordef");
			colorDef.setIntValue("red", color.getRed());
			colorDef.setIntValue("green", color.getGreen());
			colorDef.setIntValue("blue", color.getBlue());
			((Vect) rtf.getObjValue("colortbl")).addProp(colorDef);
			colorTable.addAtom(colorIndex, color);
		}
		return colorIndex;
	}
	public String getFontName(int i) {
		Obj fontinfo = (Obj) fontTable.getName(i);
		return mapFontinfoToAwtName(fontinfo);
	}
	/**
	 * Compares names case-insensitively after stripping the ';' terminator. An unknown name is
	 * added as a new fontinfo with the next free font number and the given family.
	 */
	public int getFontNum(String fontName, int fontFamily) {
		Obj fontinfo = null;
		Enumeration en = fontTable.names();
		while (en.hasMoreElements()) {
			fontinfo = (Obj) en.nextElement();
			if (fontName.equalsIgnoreCase(mapFontinfoToAwtName(fontinfo))) {
				return fontTable.getAtom(fontinfo);
			}
		}
		int fnumber = fontTable.getNextAvailableAtom();
		Obj fontdef = ObjTmpl.makeInst("fontinfo");
		fontdef.setIntValue("f", fnumber);
		fontdef.setCharsValue("fontname", fontName);
		fontdef.setIntValue("fontfamily", fontFamily);
		rtf.getObjValue("fonttbl").addProp(fontdef);
		fontTable.addAtom(fnumber, fontdef);
		return fnumber;
	}
	public ChrMtrc getChrMtrc(Obj chrfmt) {
		int fnum;
		if (chrfmt.hasValue("f")) {
			fnum = chrfmt.getIntValue("f");
		}
		else {
			fnum = rtf.getIntValue("deff");
		}
		String fname = getFontName(fnum);
		int style = 0;
		if (chrfmt.hasValue("b") && chrfmt.getBooleanValue("b")) {
			++style;
		}
		if (chrfmt.hasValue("i") && chrfmt.getBooleanValue("i")) {
			style += 2;
		}
		// RTF "fs" is in half-points, so fs 24 gives 12 points. A missing or zero result falls
		// back to the default size.
		int fsize = chrfmt.hasValue("fs") ? chrfmt.getIntValue("fs") / 2 : defaultFontSize;
		if (fsize == 0) {
			fsize = defaultFontSize;
		}
		// cache key packs size, font number and style
		int key = (fsize << 16) + (fnum << 2) + style;
		ChrMtrc mtrc;
		// The key puts the size in the high 16 bits, the font number above bit 2 and the
		// bold/italic style in the low two bits. A 12-point font 3 in bold italic gives 786432 +
		// 12 + 3 = 786447, so equal formats share one ChrMtrc.
		if ((mtrc = ((ChrMtrc) metricsCache.get(key))) == null) {
			mtrc = new ChrMtrc(this, fname, style, fsize, toolkit);
			metricsCache.put(key, mtrc);
		}
		return mtrc;
	}
	public String mapFontinfoToAwtName(Obj fontinfo) {
		String fontName = fontinfo.getCharsValue("fontname").toString();
		// The font table's ';' ends the name.
		int semicolon = fontName.indexOf(';');
		return semicolon >= 0 ? fontName.substring(0, semicolon) : fontName;
	}
}
