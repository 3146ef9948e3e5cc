package jet.textobj;

import java.util.Hashtable;

/**
 * The table of RTF control words the parser understands. Each entry has the control word (img),
 * an id that the parser and the layout code test for, a set of type bits, the code of the object
 * that takes it (owner, see RTFParser.setOwner and addProp) and the name of the property or
 * object template it stands for. Control words not in the table are dropped by the lexer.
 */
public class Kwd {
	/** A symbol written as a character (RTFParser.addSymbolChar). */
	public static final int SYMBOL = 1;
	/** Starts a destination: a template object named after the keyword. */
	public static final int DEST = 2;
	/** Creates an object of template name outside a group. */
	public static final int OBJ = 4;
	/** Sets the property name of the object given by owner. */
	public static final int PROP = 8;
	/** A destination that is not kept; the lexer skips its group. */
	public static final int SKIPDEST = 16;
	/** Inside the font table it starts a font entry. */
	public static final int FONTNUM = 32;
	/** Stands for text: a hex byte or a unicode character. */
	public static final int TEXT = 64;
	/** Changes the parser state (paragraph, section, tab, format resets). */
	public static final int ACTION = 128;

	String img;
	int id;
	int type;
	int owner;
	String name;

	static Hashtable kwds = new Hashtable();

	Kwd(String img, int id, int type, int owner, String name) {
		this.img = img;
		this.id = id;
		this.type = type;
		this.owner = owner;
		this.name = name;
	}

	/**
	 * The entry of a control word, without its backslash and parameter; null if it is not in the
	 * table.
	 */
	public static Kwd getKwd(String img) {
		return (Kwd)kwds.get(img);
	}

	public final String getImg() {
		return img;
	}

	public final int getId() {
		return id;
	}

	public final int getType() {
		return type;
	}

	public final boolean isType(int t) {
		return (type & t) != 0;
	}

	public final int getOwner() {
		return owner;
	}

	public final String getName() {
		return name;
	}

	public String toString() {
		return "Kwd:" + img + ",id:" + id;
	}

	static void add(String img, int id, int type, int owner, String name) {
		kwds.put(img, new Kwd(img, id, type, owner, name));
	}

	static {
		add("'", 12, TEXT, 0, "");
		add("\\", 16, SYMBOL, 0, "");
		add("{", 18, SYMBOL, 0, "");
		add("}", 20, SYMBOL, 0, "");
		add("absh", 37, PROP, 13, "absh");
		add("abslock", 54, PROP, 13, "abslock");
		add("absw", 72, PROP, 13, "absw");
		add("b", 89, PROP, 11, "b");
		add("bin", 107, 0, 0, "");
		add("blue", 132, PROP, 1, "blue");
		add("bullet", 157, SYMBOL, 0, "");
		add("caps", 170, PROP, 11, "caps");
		add("cb", 184, PROP, 11, "cb");
		add("cf", 198, PROP, 11, "cf");
		add("colortbl", 212, DEST, 3, "colortbl");
		add("deff", 226, PROP, 3, "deff");
		add("deftab", 240, PROP, 8, "deftab");
		add("dfrmtxtx", 254, PROP, 13, "dfrmtxtx");
		add("dfrmtxty", 268, PROP, 13, "dfrmtxty");
		add("dibitmap", 282, PROP, 1, "picttype");
		add("docbk", 296, PROP, 8, "docbk");
		add("dropcapli", 310, PROP, 13, "dropcapli");
		add("dropcapt", 324, PROP, 13, "dropcapt");
		add("dxfrtext", 338, PROP, 13, "dxfrtext");
		add("emdash", 352, SYMBOL, 0, "");
		add("emfblip", 353, PROP, 1, "picttype");
		add("endash", 355, SYMBOL, 0, "");
		add("f", 358, PROP|FONTNUM, 11, "f");
		add("fawt", 362, PROP, 1, "fontfamily");
		add("fbidi", 366, PROP, 1, "fontfamily");
		add("fdecor", 370, PROP, 1, "fontfamily");
		add("fi", 374, PROP, 10, "fi");
		add("fid", 378, PROP, 1, "fid");
		add("field", 382, DEST, 7, "field");
		add("file", 386, DEST, 1, "file");
		add("filetbl", 390, DEST, 3, "filetbl");
		add("fldalt", 393, PROP, 1, "fldalt");
		add("flddirty", 397, PROP, 1, "fieldmod");
		add("fldedit", 401, PROP, 1, "fieldmod");
		add("fldinst", 405, DEST, 1, "fldinst");
		add("fldlock", 409, PROP, 1, "fieldmod");
		add("fldpriv", 413, PROP, 1, "fieldmod");
		add("fldrslt", 417, DEST, 1, "fldrslt");
		add("fmodern", 421, PROP, 1, "fontfamily");
		add("fnil", 425, PROP, 1, "fontfamily");
		add("fonttbl", 429, DEST, 3, "fonttbl");
		add("footer", 432, SKIPDEST, 0, "");
		add("footerf", 436, SKIPDEST, 0, "");
		add("footerl", 440, SKIPDEST, 0, "");
		add("footerr", 444, SKIPDEST, 0, "");
		add("footnote", 448, SKIPDEST, 0, "");
		add("frelative", 452, PROP, 1, "frelative");
		add("froman", 456, PROP, 1, "fontfamily");
		add("fs", 460, PROP, 11, "fs");
		add("fscript", 464, PROP, 1, "fontfamily");
		add("fswiss", 468, PROP, 1, "fontfamily");
		add("ftech", 471, PROP, 1, "fontfamily");
		add("green", 475, PROP, 1, "green");
		add("header", 479, SKIPDEST, 0, "");
		add("headerf", 483, SKIPDEST, 0, "");
		add("headerl", 487, SKIPDEST, 0, "");
		add("headerr", 491, SKIPDEST, 0, "");
		add("i", 495, PROP, 11, "i");
		add("info", 499, SKIPDEST, 0, "");
		add("jpegblip", 503, PROP, 1, "picttype");
		add("ldblquote", 507, SYMBOL, 0, "");
		add("li", 516, PROP, 10, "li");
		add("listoverridetable", 526, SKIPDEST, 0, "");
		add("listtable", 535, SKIPDEST, 0, "");
		add("lquote", 545, SYMBOL, 0, "");
		add("macpict", 552, PROP, 1, "picttype");
		add("margb", 560, PROP, 8, "margb");
		add("margl", 568, PROP, 8, "margl");
		add("margr", 575, PROP, 8, "margr");
		add("margt", 583, PROP, 8, "margt");
		add("nonshppict", 591, SKIPDEST, 0, "");
		add("nowrap", 599, PROP, 13, "nowrap");
		add("object", 606, SKIPDEST, 0, "");
		add("paperh", 614, PROP, 8, "paperh");
		add("paperw", 622, PROP, 8, "paperw");
		add("par", 630, ACTION, 0, "");
		add("pard", 631, ACTION|PROP, 10, "pard");
		add("phcol", 634, PROP, 13, "hframe");
		add("phmrg", 637, PROP, 13, "hframe");
		add("phpg", 641, PROP, 13, "hframe");
		add("picbmp", 644, PROP, 1, "picbmp");
		add("picbpp", 647, PROP, 1, "picbpp");
		add("piccropb", 651, PROP, 1, "piccropb");
		add("piccropl", 654, PROP, 1, "piccropl");
		add("piccropr", 657, PROP, 1, "piccropr");
		add("piccropt", 661, PROP, 1, "piccropt");
		add("pich", 664, PROP, 1, "pich");
		add("pichgoal", 667, PROP, 1, "pichgoal");
		add("picscaled", 671, PROP, 1, "picscaled");
		add("picscalex", 674, PROP, 1, "picscalex");
		add("picscaley", 677, PROP, 1, "picscaley");
		add("pict", 681, DEST, 7, "pict");
		add("picw", 684, PROP, 1, "picw");
		add("picwgoal", 687, PROP, 1, "picwgoal");
		add("plain", 691, ACTION, 0, "");
		add("pmmetafile", 695, PROP, 1, "picttype");
		add("pngblip", 700, PROP, 1, "picttype");
		add("posnegx", 704, PROP, 13, "hdist");
		add("posnegy", 709, PROP, 13, "vdist");
		add("posx", 713, PROP, 13, "hdist");
		add("posxc", 718, PROP, 13, "hdist");
		add("posxi", 722, PROP, 13, "hdist");
		add("posxl", 727, PROP, 13, "hdist");
		add("posxo", 731, PROP, 13, "hdist");
		add("posxr", 736, PROP, 13, "hdist");
		add("posy", 740, PROP, 13, "vdist");
		add("posyb", 745, PROP, 13, "vdist");
		add("posyc", 749, PROP, 13, "vdist");
		add("posyil", 754, PROP, 13, "vdist");
		add("posyt", 758, PROP, 13, "vdist");
		add("pvmrg", 763, PROP, 13, "vframe");
		add("pvpara", 767, PROP, 13, "vframe");
		add("pvpg", 772, PROP, 13, "vframe");
		add("qc", 776, PROP, 10, "paraalign");
		add("ql", 781, PROP, 10, "paraalign");
		add("qr", 785, PROP, 10, "paraalign");
		add("rdblquote", 790, SYMBOL, 0, "");
		add("red", 794, PROP, 1, "red");
		add("revtbl", 798, SKIPDEST, 0, "");
		add("ri", 802, PROP, 10, "ri");
		add("rquote", 806, SYMBOL, 0, "");
		add("rsidtbl", 811, SKIPDEST, 0, "");
		add("rtf", 816, DEST, 0, "rtf");
		add("sa", 822, PROP, 10, "sa");
		add("sb", 827, PROP, 10, "sb");
		add("sect", 833, ACTION, 0, "");
		add("sectd", 834, ACTION|PROP, 9, "sectd");
		add("sl", 844, PROP, 10, "sl");
		add("slmult", 854, PROP, 10, "slmult");
		add("strike", 864, PROP, 11, "strike");
		add("strikedl", 874, PROP, 11, "strikedl");
		add("stylesheet", 884, SKIPDEST, 0, "");
		add("tab", 895, ACTION, 0, "");
		add("tb", 896, ACTION, 12, "tabstyle");
		add("tldot", 899, PROP, 12, "tablead");
		add("tleq", 903, PROP, 12, "tablead");
		add("tlhyph", 907, PROP, 12, "tablead");
		add("tlth", 911, PROP, 12, "tablead");
		add("tlul", 915, PROP, 12, "tablead");
		add("tqc", 919, PROP, 12, "tabkind");
		add("tqdec", 923, PROP, 12, "tabkind");
		add("tqr", 927, PROP, 12, "tabkind");
		add("tx", 931, ACTION, 12, "tabstyle");
		add("u", 945, TEXT, 0, "");
		add("ul", 950, PROP, 11, "ul");
		add("vertalb", 956, PROP, 8, "txtvalign");
		add("vertalc", 961, PROP, 8, "txtvalign");
		add("vertalt", 967, PROP, 8, "txtvalign");
		add("wbitmap", 972, PROP, 1, "picttype");
		add("wbmbitspixel", 978, PROP, 1, "wbmbitspixel");
		add("wbmplanes", 983, PROP, 1, "wbmplanes");
		add("wbmwidthbytes", 989, PROP, 1, "wbmwidthbytes");
		add("wmetafile", 994, PROP, 1, "picttype");

		// A tab character in the text stands for \tab, an escaped line break for \par.
		kwds.put("\t", getKwd("tab"));
		kwds.put("\n", getKwd("par"));
		kwds.put("\r", getKwd("par"));
	}
}
