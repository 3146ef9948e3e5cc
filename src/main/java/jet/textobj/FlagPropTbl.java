/*
 * Builds, once at class load, named lookup tables that link a keyword, an integer ID and a mapping
 * name, and keeps them in a static registry keyed by table name. Callers get a table with
 * getFlagPropTbl and then convert among the three values with getId, getKwd and getMappingName.
 * Each of these goes through one of the two getItem lookups, which read the keyword map or the ID
 * map of that table. A lookup that finds nothing returns -1 for an ID and null for a string. The
 * public static field tbl serves as the working variable while the tables are built; afterwards it
 * refers to the last one built, "chpat".
 */
package jet.textobj;

import jet.util.HashVector;

/**
 Table of string keywords and their associated numerical ID and string values.
 The get methods, in addition to finding an ID/keyword/mappingName, convert between
 ID and mappingName.
 */
public class FlagPropTbl {
    
    /*
     * Mapping of keyword to table item
     */
    HashVector kwdItems = new HashVector();
    
    /*
     * Mapping of ID to table item
     */
    HashVector idItems = new HashVector();
    
    /*
     * Name of this group
     */
    String propName;
    
    /**
     Get the ID for a keyword
     @param s The keyword to look for
     @return The ID or -1 if not found
     */
    public int getId(String s) {
        // Goes through the keyword map. Several tables use 0 as a real ID, so -1 is the only miss
        // signal; for example, in "charset" "ansi" gives 0, "mac" gives 1, and an unknown keyword
        // gives -1. No table built here uses -1 as an ID.
        FlagPropTblItem item = getItem(s);
        if (item == null)
            return -1;
        else
            return item.getId();
    }
    
    /**
     Get the keyword for an ID
     @param i The ID to look for
     @return The keyword or null if not found
     */
    public String getKwd(int i) {
        // Goes through the ID map, so the ID must be exactly one stored value. In "charset", 2
        // gives "pc"; in a table whose IDs start at 1, such as "ulstyle", 0 gives null.
        FlagPropTblItem item = getItem(i);
        if (item == null)
            return null;
        else
            return item.getKwd();
    }
    
    /*
     * Lookup an item by keyword
     */
    FlagPropTblItem getItem(String s) {
        // The map holds only what addItem put there, keyed by the item's keyword, so the cast
        // expects a FlagPropTblItem. A keyword that was never added yields null, and the public
        // callers turn that into -1 or null.
        return (FlagPropTblItem)kwdItems.get(s);
    }
    
    /*
     * Lookup an item by ID
     */
    FlagPropTblItem getItem(int i) {
        // The int is boxed to an Integer, the same kind of key addItem stores, because the ID map
        // is keyed by Integer objects and not by raw ints.
        return (FlagPropTblItem)idItems.get(new Integer(i));
    }
    
    /*
     * Table registry, keyed by property name
     */
    static HashVector tableRegistry = new HashVector();
    
    /*
     * Constructor
     */
    public FlagPropTbl(String propName) {
        // Only the name is stored; the new table is not registered. The static block puts each
        // table into tableRegistry itself, and a table made anywhere else stays out of reach of
        // getFlagPropTbl unless it is put there too.
        this.propName = propName;
    }
    
    /**
     Get the mapping name for an ID
     @param id The ID to look for
     @return The mapping name or null if not found
     */
    public String getMappingName(int id) {
        // Converts an ID to its mapping name through the ID map; for example, in "txtvalign" ID 2
        // gives "centered vertically". In most tables the mapping name is the keyword itself.
        FlagPropTblItem item = getItem(id);
        if (item == null)
            return null;
        else
            return item.getMappingName();
    }
    
    /**
     Get the mapping name for a keyword
     @param kwd The keyword to look for
     @return The mapping name or null if not found
     */
    public String getMappingName(String kwd) {
        // Converts a keyword to its mapping name through the keyword map; for example, in
        // "paraalign" "qc" gives "Centered", while in "charset" "pc" gives "pc".
        FlagPropTblItem item = getItem(kwd);
        if (item == null)
            return null;
        else
            return item.getMappingName();
    }
    
    
    /**
     Get the table corresponding to a flag property
     @param propName The name of the property e.g. "charset"
     @return The table or null if not found
     */
    public static FlagPropTbl getFlagPropTbl(String propName) {
        // Java runs the static block before any static method of the class can run, so this lookup
        // always sees every table built below. The key is the exact name passed to the
        // constructor: "Style" has a capital S, and two tables are registered as "pnul" and
        // "brdrk", not under the longer words in their section headings.
        return (FlagPropTbl)tableRegistry.get(propName);
    }
    
    /*
     * Add a table item
     */
    public void addItem(FlagPropTblItem item) {
        // The same item goes into both maps, so keyword lookups and ID lookups reach the same
        // object. Each lookup returns a single item, so a keyword or ID should appear only once
        // per table. Every table built here follows that rule except "pgnstartat", where ID 1
        // belongs to both "pgnrestart" and "pgndec" and an ID lookup gives "pgndec".
        kwdItems.put(item.getKwd(), item);
        idItems.put(new Integer(item.getId()), item);
    }
    
    /**
     * The name given to the constructor; the static block uses it as the registry key.
     */
    public String getPropName() {
        return propName;
    }
    
    
    /**
     * Returns the keyword map field itself, not a copy, so any change made through it also changes
     * what getId and getMappingName(String) find.
     */
    public HashVector getKwdTbl() {
        return kwdItems;
    }
    
    /**
     * Returns the ID map field itself, so any change made through it also changes what getKwd and
     * getMappingName(int) find.
     */
    public HashVector getIdTbl() {
        return idItems;
    }
    
    /**
     * Public and not final, so other code can reassign it. Once the static block finishes, it
     * holds the "chpat" table and not the registry as a whole.
     */
    static public FlagPropTbl tbl;
    
    static {
        /*
         * charset
         */
        tbl = new FlagPropTbl("charset");
        // The registry keeps a reference to the table, so the items added after this put are still
        // reached through getFlagPropTbl("charset"). The same register-then-fill order repeats for
        // every table below.
        tableRegistry.put(tbl.getPropName(), tbl);
        // The IDs run 0 to 3, so getKwd(0) here gives "ansi" and not null.
        tbl.addItem(new FlagPropTblItem("ansi", "ansi", 0));
        tbl.addItem(new FlagPropTblItem("mac", "mac", 1));
        tbl.addItem(new FlagPropTblItem("pc", "pc", 2));
        tbl.addItem(new FlagPropTblItem("pca", "pca", 3));
        /*
         * fontfamily
         */
        tbl = new FlagPropTbl("fontfamily");
        tableRegistry.put(tbl.getPropName(), tbl);
        // The IDs run 0 to 8 with no gaps; getKwd(9) returns null.
        tbl.addItem(new FlagPropTblItem("fnil", "fnil", 0));
        tbl.addItem(new FlagPropTblItem("froman", "froman", 1));
        tbl.addItem(new FlagPropTblItem("fswiss", "fswiss", 2));
        tbl.addItem(new FlagPropTblItem("fmodern", "fmodern", 3));
        tbl.addItem(new FlagPropTblItem("fscript", "fscript", 4));
        tbl.addItem(new FlagPropTblItem("fdecor", "fdecor", 5));
        tbl.addItem(new FlagPropTblItem("ftech", "ftech", 6));
        tbl.addItem(new FlagPropTblItem("fbidi", "fbidi", 7));
        tbl.addItem(new FlagPropTblItem("fawt", "fawt", 8));
        /*
         * filesource
         */
        tbl = new FlagPropTbl("filesource");
        tableRegistry.put(tbl.getPropName(), tbl);
        // These IDs are powers of two (1, 2, 4, 8, 16), not a run. Only a single stored value
        // matches, so getKwd(3) returns null, because no item has ID 3.
        tbl.addItem(new FlagPropTblItem("fvalidmac", "fvalidmac", 1));
        tbl.addItem(new FlagPropTblItem("fvaliddos", "fvaliddos", 2));
        tbl.addItem(new FlagPropTblItem("fvalidntfs", "fvalidntfs", 4));
        tbl.addItem(new FlagPropTblItem("fvalidhpfs", "fvalidhpfs", 8));
        tbl.addItem(new FlagPropTblItem("fnetwork", "fnetwork", 16));
        /*
         * Style
         */
        tbl = new FlagPropTbl("Style");
        tableRegistry.put(tbl.getPropName(), tbl);
        // Registered as "Style", so getFlagPropTbl("style") does not find this table. Its IDs
        // start at 1.
        tbl.addItem(new FlagPropTblItem("s", "s", 1));
        tbl.addItem(new FlagPropTblItem("cs", "cs", 2));
        tbl.addItem(new FlagPropTblItem("ds", "ds", 3));
        /*
         * fonttype
         */
        tbl = new FlagPropTbl("fonttype");
        tableRegistry.put(tbl.getPropName(), tbl);
        // The IDs are 0 and 1; the "ftdocplace" and "aftdocplace" tables below follow the same
        // 0-and-1 pattern.
        tbl.addItem(new FlagPropTblItem("ftnil", "ftnil", 0));
        tbl.addItem(new FlagPropTblItem("fttruetype", "fttruetype", 1));
        /*
         * ftdocplace
         */
        tbl = new FlagPropTbl("ftdocplace");
        tableRegistry.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("endnotes", "endnotes", 0));
        tbl.addItem(new FlagPropTblItem("enddoc", "enddoc", 1));
        /*
         * ftpgplace
         */
        tbl = new FlagPropTbl("ftpgplace");
        tableRegistry.put(tbl.getPropName(), tbl);
        // This table starts at 1, unlike "ftdocplace" above, so getKwd(0) here returns null.
        tbl.addItem(new FlagPropTblItem("ftntj", "ftntj", 1));
        tbl.addItem(new FlagPropTblItem("ftnbj", "ftnbj", 2));
        /*
         * aftdocplace
         */
        tbl = new FlagPropTbl("aftdocplace");
        tableRegistry.put(tbl.getPropName(), tbl);
        // Each keyword is the matching "ftdocplace" keyword with an "a" prefix, and the IDs are
        // the same. The two are still separate tables with separate maps.
        tbl.addItem(new FlagPropTblItem("aendnotes", "aendnotes", 0));
        tbl.addItem(new FlagPropTblItem("aenddoc", "aenddoc", 1));
        /*
         * aftpgplace
         */
        tbl = new FlagPropTbl("aftpgplace");
        tableRegistry.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("aftntj", "aftntj", 1));
        tbl.addItem(new FlagPropTblItem("aftnbj", "aftnbj", 2));
        /*
         * ftnumbering
         */
        tbl = new FlagPropTbl("ftnumbering");
        tableRegistry.put(tbl.getPropName(), tbl);
        // Runs 0 to 2. The matching "aftnumbering" table below has only two entries, with
        // "aftnrestart" at 1 where "ftnrestart" here is 2, so the IDs don't carry over between the
        // two tables.
        tbl.addItem(new FlagPropTblItem("ftnrstcont", "ftnrstcont", 0));
        tbl.addItem(new FlagPropTblItem("ftnrstpg", "ftnrstpg", 1));
        tbl.addItem(new FlagPropTblItem("ftnrestart", "ftnrestart", 2));
        /*
         * aftnumbering
         */
        tbl = new FlagPropTbl("aftnumbering");
        tableRegistry.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("aftnrstcont", "aftnrstcont", 0));
        tbl.addItem(new FlagPropTblItem("aftnrestart", "aftnrestart", 1));
        /*
         * ftnumfmt
         */
        tbl = new FlagPropTbl("ftnumfmt");
        tableRegistry.put(tbl.getPropName(), tbl);
        // The IDs run 1 to 6 and match position for position with "aftnumfmt" below.
        tbl.addItem(new FlagPropTblItem("ftnnar", "ftnnar", 1));
        tbl.addItem(new FlagPropTblItem("ftnnalc", "ftnnalc", 2));
        tbl.addItem(new FlagPropTblItem("ftnnauc", "ftnnauc", 3));
        tbl.addItem(new FlagPropTblItem("ftnnrlc", "ftnnrlc", 4));
        tbl.addItem(new FlagPropTblItem("ftnnruc", "ftnnruc", 5));
        tbl.addItem(new FlagPropTblItem("ftnnchi", "ftnnchi", 6));
        /*
         * aftnumfmt
         */
        tbl = new FlagPropTbl("aftnumfmt");
        tableRegistry.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("aftnnar", "aftnnar", 1));
        tbl.addItem(new FlagPropTblItem("aftnnalc", "aftnnalc", 2));
        tbl.addItem(new FlagPropTblItem("aftnnauc", "aftnnauc", 3));
        tbl.addItem(new FlagPropTblItem("aftnnrlc", "aftnnrlc", 4));
        tbl.addItem(new FlagPropTblItem("aftnnruc", "aftnnruc", 5));
        tbl.addItem(new FlagPropTblItem("aftnnchi", "aftnnchi", 6));
        /*
         * docbicntl
         */
        tbl = new FlagPropTbl("docbicntl");
        tableRegistry.put(tbl.getPropName(), tbl);
        // Here "ltrdoc" is 0 and "rtldoc" is 1. "secbicntl" below uses the opposite order, so any
        // code comparing IDs must use each table's own values.
        tbl.addItem(new FlagPropTblItem("ltrdoc", "ltrdoc", 0));
        tbl.addItem(new FlagPropTblItem("rtldoc", "rtldoc", 1));
        /*
         * sectstartat
         */
        tbl = new FlagPropTbl("sectstartat");
        tableRegistry.put(tbl.getPropName(), tbl);
        // The IDs run 0 to 3; "sbkpage" at 0 is the value getId returns for that keyword.
        tbl.addItem(new FlagPropTblItem("sbkpage", "sbkpage", 0));
        tbl.addItem(new FlagPropTblItem("sbkcol",  "sbkcol", 1));
        tbl.addItem(new FlagPropTblItem("sbkeven", "sbkeven", 2));
        tbl.addItem(new FlagPropTblItem("sbkodd", "sbkodd", 3));
        /*
         * linestartat
         */
        tbl = new FlagPropTbl("linestartat");
        tableRegistry.put(tbl.getPropName(), tbl);
        // Runs 1 to 3, so getKwd(0) returns null in this table.
        tbl.addItem(new FlagPropTblItem("linerestart", "linerestart", 1));
        tbl.addItem(new FlagPropTblItem("lineppage",  "lineppage", 2));
        tbl.addItem(new FlagPropTblItem("linecont", "linecont", 3));
        /*
         * pgnstartat
         */
        tbl = new FlagPropTbl("pgnstartat");
        tableRegistry.put(tbl.getPropName(), tbl);
        // These first two items of "pgnstartat" take IDs 0 and 1; the block that follows adds more
        // items to this same table.
        tbl.addItem(new FlagPropTblItem("pgncont", "pgncont", 0));
        tbl.addItem(new FlagPropTblItem("pgnrestart",  "pgnrestart", 1));
        /*
         * pgnstartat
         */
        tbl = getFlagPropTbl("pgnstartat");
        // These keywords go into the same "pgnstartat" table built just above, with IDs 1 to 5.
        // ID 1 is shared with "pgnrestart", so a lookup of ID 1 in this table gives "pgndec".
        tableRegistry.put(tbl.getPropName(), tbl);
        // The put just above stores "pgnstartat" under the same name again with the same table, so
        // the registry entry is unchanged.
        tbl.addItem(new FlagPropTblItem("pgndec", "pgndec", 1));
        tbl.addItem(new FlagPropTblItem("pgnucrm",  "pgnucrm", 2));
        tbl.addItem(new FlagPropTblItem("pgnlcrm", "pgnlcrm", 3));
        tbl.addItem(new FlagPropTblItem("pgnucltr", "pgnucltr", 4));
        tbl.addItem(new FlagPropTblItem("pgnlcltr", "pgnlcltr", 5));
        /*
         * pgnseps
         */
        tbl = new FlagPropTbl("pgnseps");
        tableRegistry.put(tbl.getPropName(), tbl);
        // The IDs run 1 to 5 with no gaps.
        tbl.addItem(new FlagPropTblItem("pgnhnsh", "pgnhnsh", 1));
        tbl.addItem(new FlagPropTblItem("pgnhnsp",  "pgnhnsp", 2));
        tbl.addItem(new FlagPropTblItem("pgnhnsc", "pgnhnsc", 3));
        tbl.addItem(new FlagPropTblItem("pgnhnsm", "pgnhnsm", 4));
        tbl.addItem(new FlagPropTblItem("pgnhnsn", "pgnhnsn", 5));
        /*
         * txtvalign
         */
        tbl = new FlagPropTbl("txtvalign");
        tableRegistry.put(tbl.getPropName(), tbl);
        // The mapping names here are readable phrases and differ from the keywords, so
        // getMappingName("vertalt") gives "top-aligned" while getKwd(0) gives "vertalt".
        tbl.addItem(new FlagPropTblItem("vertalt", "top-aligned", 0));
        tbl.addItem(new FlagPropTblItem("vertalb",  "bottom-aligned", 1));
        tbl.addItem(new FlagPropTblItem("vertalc", "centered vertically", 2));
        /*
         * secbicntl
         */
        tbl = new FlagPropTbl("secbicntl");
        tableRegistry.put(tbl.getPropName(), tbl);
        // Here "rtlsect" is 0 and "ltrsect" is 1, the reverse of "docbicntl", "parabicntl",
        // "chbicntl" and "rowwrite".
        tbl.addItem(new FlagPropTblItem("rtlsect", "rtlsect", 0));
        tbl.addItem(new FlagPropTblItem("ltrsect", "ltrsect", 1));
        /*
         * paraalign
         */
        tbl = new FlagPropTbl("paraalign");
        tableRegistry.put(tbl.getPropName(), tbl);
        // The IDs are 0, 1 and 3 and no item has ID 2, so getKwd(2) and getMappingName(2) both
        // return null for this table.
        tbl.addItem(new FlagPropTblItem("ql", "Left-aligned", 0));
        tbl.addItem(new FlagPropTblItem("qr", "Right-aligned", 1));
        tbl.addItem(new FlagPropTblItem("qc", "Centered", 3));
        /*
         * parabicntl
         */
        tbl = new FlagPropTbl("parabicntl");
        tableRegistry.put(tbl.getPropName(), tbl);
        // 0 is "ltrpar" and 1 is "rtlpar", the same order as "docbicntl".
        tbl.addItem(new FlagPropTblItem("ltrpar", "ltrpar", 0));
        tbl.addItem(new FlagPropTblItem("rtlpar", "rtlpar", 1));
        /*
         * ulstyle
         */
        tbl = new FlagPropTbl("ulstyle");
        tableRegistry.put(tbl.getPropName(), tbl);
        // The IDs start at 1; getKwd(0) returns null.
        tbl.addItem(new FlagPropTblItem("uld", "uld", 1));
        tbl.addItem(new FlagPropTblItem("uldb", "uldb", 2));
        tbl.addItem(new FlagPropTblItem("ulw",  "ulw", 3));
        /*
         * chbicntl
         */
        tbl = new FlagPropTbl("chbicntl");
        tableRegistry.put(tbl.getPropName(), tbl);
        // 0 is "ltrch" and 1 is "rtlch".
        tbl.addItem(new FlagPropTblItem("ltrch", "ltrch", 0));
        tbl.addItem(new FlagPropTblItem("rtlch", "rtlch", 1));
        /*
         * hdrftr
         */
        tbl = new FlagPropTbl("hdrftr");
        tableRegistry.put(tbl.getPropName(), tbl);
        // Eight entries with IDs 1 to 8.
        tbl.addItem(new FlagPropTblItem("header", "header", 1));
        tbl.addItem(new FlagPropTblItem("footer",  "footer", 2));
        tbl.addItem(new FlagPropTblItem("headerl", "headerl", 3));
        tbl.addItem(new FlagPropTblItem("headerr", "headerr", 4));
        tbl.addItem(new FlagPropTblItem("headerf", "headerf", 5));
        tbl.addItem(new FlagPropTblItem("footerl", "footerl", 6));
        tbl.addItem(new FlagPropTblItem("footerr", "footerr", 7));
        tbl.addItem(new FlagPropTblItem("footerf", "footerf", 8));
        /*
         * fieldmod
         */
        tbl = new FlagPropTbl("fieldmod");
        tableRegistry.put(tbl.getPropName(), tbl);
        // The IDs run 1 to 4.
        tbl.addItem(new FlagPropTblItem("flddirty", "flddirty", 1));
        tbl.addItem(new FlagPropTblItem("fldedit",  "fldedit", 2));
        tbl.addItem(new FlagPropTblItem("fldlock", "fldlock", 3));
        tbl.addItem(new FlagPropTblItem("fldpriv", "fldpriv", 4));
        /*
         * pnlevel
         */
        tbl = new FlagPropTbl("pnlevel");
        tableRegistry.put(tbl.getPropName(), tbl);
        // The IDs run 1 to 4.
        tbl.addItem(new FlagPropTblItem("pnlvl", "pnlvl", 1));
        tbl.addItem(new FlagPropTblItem("pnlvlblt", "pnlvlblt", 2));
        tbl.addItem(new FlagPropTblItem("pnlvlbody", "pnlvlbody", 3));
        tbl.addItem(new FlagPropTblItem("pnlvlcont", "pnlvlcont", 4));
        /*
         * pnnstyle
         */
        tbl = new FlagPropTbl("pnnstyle");
        tableRegistry.put(tbl.getPropName(), tbl);
        // The IDs run 1 to 8. These keywords differ from the "pgnstartat" ones, so, for example,
        // "pndec" is 2 here while "pgndec" is 1 in "pgnstartat".
        tbl.addItem(new FlagPropTblItem("pncard", "pncard", 1));
        tbl.addItem(new FlagPropTblItem("pndec", "pndec", 2));
        tbl.addItem(new FlagPropTblItem("pnucltr", "pnucltr", 3));
        tbl.addItem(new FlagPropTblItem("pnucrm",  "pnucrm", 4));
        tbl.addItem(new FlagPropTblItem("pnlcltr", "pnlcltr", 5));
        tbl.addItem(new FlagPropTblItem("pnlcrm", "pnlcrm", 6));
        tbl.addItem(new FlagPropTblItem("pnord", "pnord", 7));
        tbl.addItem(new FlagPropTblItem("pnordt", "pnordt", 8));
        /*
         * pnunderline
         */
        tbl = new FlagPropTbl("pnul");
        // The table name "pnul" is also the keyword of its first item, but the registry and the
        // keyword map are separate, so getFlagPropTbl("pnul") returns the table and getId("pnul")
        // on that table returns 1.
        tableRegistry.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("pnul", "pnul", 1));
        tbl.addItem(new FlagPropTblItem("pnuld",  "pnuld", 2));
        tbl.addItem(new FlagPropTblItem("pnuldb", "pnuldb", 3));
        tbl.addItem(new FlagPropTblItem("pnulnone", "pnulnone", 4));
        tbl.addItem(new FlagPropTblItem("pnulw", "pnulw", 5));
        /*
         * pnjust
         */
        tbl = new FlagPropTbl("pnjust");
        tableRegistry.put(tbl.getPropName(), tbl);
        // The IDs run 1 to 3.
        tbl.addItem(new FlagPropTblItem("pnqc", "pnqc", 1));
        tbl.addItem(new FlagPropTblItem("pnql",  "pnql", 2));
        tbl.addItem(new FlagPropTblItem("pnqr", "pnqr", 3));
        /*
         * brdrseg
         */
        tbl = new FlagPropTbl("brdrseg");
        tableRegistry.put(tbl.getPropName(), tbl);
        // The IDs run 1 to 7, with "box" last at 7.
        tbl.addItem(new FlagPropTblItem("brdrt", "brdrt", 1));
        tbl.addItem(new FlagPropTblItem("brdrb",  "brdrb", 2));
        tbl.addItem(new FlagPropTblItem("brdrl", "brdrl", 3));
        tbl.addItem(new FlagPropTblItem("brdrr", "brdrr", 4));
        tbl.addItem(new FlagPropTblItem("brdrbtw", "brdrbtw", 5));
        tbl.addItem(new FlagPropTblItem("brdrbar", "brdrbar", 6));
        tbl.addItem(new FlagPropTblItem("box", "box", 7));        
        /*
         * brdrkind
         */
        tbl = new FlagPropTbl("brdrk");
        // Registered as "brdrk", not as the longer word in the section heading.
        tableRegistry.put(tbl.getPropName(), tbl);
        // Twenty-five entries with IDs 1 to 25 and no gaps.
        tbl.addItem(new FlagPropTblItem("brdrs", "brdrs", 1));
        tbl.addItem(new FlagPropTblItem("brdrth",  "brdrth", 2));
        tbl.addItem(new FlagPropTblItem("brdrsh", "brdrsh", 3));
        tbl.addItem(new FlagPropTblItem("brdrdb", "brdrdb", 4));
        tbl.addItem(new FlagPropTblItem("brdrdot", "brdrdot", 5));
        tbl.addItem(new FlagPropTblItem("brdrdash", "brdrdash", 6));
        tbl.addItem(new FlagPropTblItem("brdrhair", "brdrhair", 7));
        tbl.addItem(new FlagPropTblItem("brdrdashsm", "brdrdashsm", 8));
        tbl.addItem(new FlagPropTblItem("brdrdashd", "brdrdashd", 9));
        tbl.addItem(new FlagPropTblItem("brdrdashdd", "brdrdashdd", 10));
        tbl.addItem(new FlagPropTblItem("brdrtriple", "brdrtriple", 11));
        tbl.addItem(new FlagPropTblItem("brdrtnthsg", "brdrtnthsg", 12));
        tbl.addItem(new FlagPropTblItem("brdrthtnsg", "brdrthtnsg", 13));
        tbl.addItem(new FlagPropTblItem("brdrtnthtnsg", "brdrtnthtnsg", 14));
        tbl.addItem(new FlagPropTblItem("brdrtnthmg", "brdrtnthmg", 15));
        tbl.addItem(new FlagPropTblItem("brdrthtnmg", "brdrthtnmg", 16));
        tbl.addItem(new FlagPropTblItem("brdrtnthtnmg", "brdrtnthtnmg", 17));
        tbl.addItem(new FlagPropTblItem("brdrtnthlg", "brdrtnthlg", 18));
        tbl.addItem(new FlagPropTblItem("brdrthtnlg", "brdrthtnlg", 19));
        tbl.addItem(new FlagPropTblItem("brdrtnthtnlg", "brdrtnthtnlg", 20));
        tbl.addItem(new FlagPropTblItem("brdrwavy", "brdrwavy", 21));
        tbl.addItem(new FlagPropTblItem("brdrwavydb", "brdrwavydb", 22));
        tbl.addItem(new FlagPropTblItem("brdrdashdotstr", "brdrdashdotstr", 23));
        tbl.addItem(new FlagPropTblItem("brdremboss", "brdremboss", 24));
        tbl.addItem(new FlagPropTblItem("brdrengrave", "brdrengrave", 25));
        /*
         * picttype
         */
        tbl = new FlagPropTbl("picttype");
        tableRegistry.put(tbl.getPropName(), tbl);
        // The IDs run 1 to 8.
        tbl.addItem(new FlagPropTblItem("emfblip", "emfblip", 1));
        tbl.addItem(new FlagPropTblItem("pngblip",  "pngblip", 2));
        tbl.addItem(new FlagPropTblItem("jpegblip", "jpegblip", 3));
        tbl.addItem(new FlagPropTblItem("macpict", "macpict", 4));
        tbl.addItem(new FlagPropTblItem("pmmetafile", "pmmetafile", 5));
        tbl.addItem(new FlagPropTblItem("wmetafile", "wmetafile", 6));
        tbl.addItem(new FlagPropTblItem("dibitmap", "dibitmap", 7));
        tbl.addItem(new FlagPropTblItem("wbitmap", "wbitmap", 8));
        /*
         * pat
         */
        tbl = new FlagPropTbl("pat");
        tableRegistry.put(tbl.getPropName(), tbl);
        // "shading" takes ID 1, so the patterns start at 2 ("bghoriz"). "cellpat" has no shading
        // entry and starts its patterns at 1, so matching patterns have different IDs in the two
        // tables.
        tbl.addItem(new FlagPropTblItem("shading", "shading", 1));
        tbl.addItem(new FlagPropTblItem("bghoriz", "bghoriz", 2));
        tbl.addItem(new FlagPropTblItem("bgvert", "bgvert", 3));
        tbl.addItem(new FlagPropTblItem("bgfdiag", "bgfdiag", 4));
        tbl.addItem(new FlagPropTblItem("bgbdiag", "bgbdiag", 5));
        tbl.addItem(new FlagPropTblItem("bgcross", "bgcross", 6));
        tbl.addItem(new FlagPropTblItem("bgdcross", "bgdcross", 7));
        tbl.addItem(new FlagPropTblItem("bgdkhoriz", "bgdkhoriz", 8));
        tbl.addItem(new FlagPropTblItem("bgdkvert", "bgdkvert", 9));
        tbl.addItem(new FlagPropTblItem("bgdkfdiag", "bgdkfdiag", 10));
        tbl.addItem(new FlagPropTblItem("bgdkbdiag", "bgdkbdiag", 11));
        tbl.addItem(new FlagPropTblItem("bgdkcross", "bgdkcross", 12));
        tbl.addItem(new FlagPropTblItem("bgdkdcross", "bgdkdcross", 13));
         /*
         * objtype
         */
        tbl = new FlagPropTbl("objtype");
        tableRegistry.put(tbl.getPropName(), tbl);
        // The IDs run 1 to 8.
        tbl.addItem(new FlagPropTblItem("objemb", "objemb", 1));
        tbl.addItem(new FlagPropTblItem("objlink", "objlink", 2));
        tbl.addItem(new FlagPropTblItem("objautlink", "objautlink", 3));
        tbl.addItem(new FlagPropTblItem("objsub", "objsub", 4));
        tbl.addItem(new FlagPropTblItem("objpub", "objpub", 5));
        tbl.addItem(new FlagPropTblItem("objicemb", "objicemb", 6));
        tbl.addItem(new FlagPropTblItem("objhtml", "objhtml", 7));
        tbl.addItem(new FlagPropTblItem("objocx", "objocx", 8));
        /*
         * rslttype
         */
        tbl = new FlagPropTbl("rslttype");
        tableRegistry.put(tbl.getPropName(), tbl);
        // The IDs run 1 to 4.
        tbl.addItem(new FlagPropTblItem("rsltrtf", "rsltrtf", 1));
        tbl.addItem(new FlagPropTblItem("rslttxt", "rslttxt", 2));
        tbl.addItem(new FlagPropTblItem("rsltpict", "rsltpict", 3));
        tbl.addItem(new FlagPropTblItem("rsltbmp", "rsltbmp", 4));
       /*
         * cellpat
         */
        tbl = new FlagPropTbl("cellpat");
        tableRegistry.put(tbl.getPropName(), tbl);
        // The patterns start at 1 here, so "clbghoriz" is 1 while "bghoriz" in "pat" is 2.
        tbl.addItem(new FlagPropTblItem("clbghoriz", "clbghoriz", 1));
        tbl.addItem(new FlagPropTblItem("clbgvert", "clbgvert", 2));
        tbl.addItem(new FlagPropTblItem("clbgfdiag", "clbgfdiag", 3));
        tbl.addItem(new FlagPropTblItem("clbgbdiag", "clbgbdiag", 4));
        tbl.addItem(new FlagPropTblItem("clbgcross", "clbgcross", 5));
        tbl.addItem(new FlagPropTblItem("clbgdcross", "clbgdcross", 6));
        tbl.addItem(new FlagPropTblItem("clbgdkhor", "clbgdkhor", 7));
        tbl.addItem(new FlagPropTblItem("clbgdkvert", "clbgdkvert", 8));
        tbl.addItem(new FlagPropTblItem("clbgdkfdiag", "clbgdkfdiag", 9));
        tbl.addItem(new FlagPropTblItem("clbgdkbdiag", "clbgdkbdiag", 10));
        tbl.addItem(new FlagPropTblItem("clbgdkcross", "clbgdkcross", 11));
        tbl.addItem(new FlagPropTblItem("clbgdkdcross", "clbgdkdcross", 12));
        /*
         * tabkind
         */
         tbl = new FlagPropTbl("tabkind");
        tableRegistry.put(tbl.getPropName(), tbl);
        // The mapping names are readable phrases; getMappingName("tqdec") gives "Decimal tab". No
        // item has ID 0.
        tbl.addItem(new FlagPropTblItem("tqr", "Flush-right tab", 1));
        tbl.addItem(new FlagPropTblItem("tqc", "Centered tab", 2));
        tbl.addItem(new FlagPropTblItem("tqdec", "Decimal tab", 3));

        /*
         * tablead
         */
        tbl = new FlagPropTbl("tablead");
        tableRegistry.put(tbl.getPropName(), tbl);
        // The IDs run 1 to 5, and each has a readable mapping name.
        tbl.addItem(new FlagPropTblItem("tldot", "Leader dots", 1));
        tbl.addItem(new FlagPropTblItem("tlhyph", "Leader hyphens", 2));
        tbl.addItem(new FlagPropTblItem("tlul", "Leader underline", 3));
        tbl.addItem(new FlagPropTblItem("tlth", "Leader thick line", 4));
        tbl.addItem(new FlagPropTblItem("tleq", "Leader equal sign", 5));
        
        /*
         * tabstyle
         */
        tbl = new FlagPropTbl("tabstyle");
        tableRegistry.put(tbl.getPropName(), tbl);
        // Two entries, 1 and 2, with readable mapping names.
        tbl.addItem(new FlagPropTblItem("tx", "Normal Tab", 1));
        tbl.addItem(new FlagPropTblItem("tb", "Bar Tab", 2));
        
        /*
         * hframe
         */
        tbl = new FlagPropTbl("hframe");
        tableRegistry.put(tbl.getPropName(), tbl);
        // The IDs run 1 to 3.
        tbl.addItem(new FlagPropTblItem("phmrg", "phmrg", 1));
        tbl.addItem(new FlagPropTblItem("phpg", "phpg", 2));
        tbl.addItem(new FlagPropTblItem("phcol", "phcol", 3));
                
        /*
         * hdist
         */
        tbl = new FlagPropTbl("hdist");
        tableRegistry.put(tbl.getPropName(), tbl);
        // The IDs run 1 to 7.
        tbl.addItem(new FlagPropTblItem("posx", "posx", 1));
        tbl.addItem(new FlagPropTblItem("posnegx", "posnegx", 2));
        tbl.addItem(new FlagPropTblItem("posxc", "posxc", 3));
        tbl.addItem(new FlagPropTblItem("posxi", "posxi", 4));
        tbl.addItem(new FlagPropTblItem("posxo", "posxo", 5));
        tbl.addItem(new FlagPropTblItem("posxr", "posxr", 6));
        tbl.addItem(new FlagPropTblItem("posxl", "posxl", 7));

        /*
         * vdist
         */
        tbl = new FlagPropTbl("vdist");
        tableRegistry.put(tbl.getPropName(), tbl);
        // The IDs run 1 to 6.
        tbl.addItem(new FlagPropTblItem("posy", "posy", 1));
        tbl.addItem(new FlagPropTblItem("posnegy", "posnegy", 2));
        tbl.addItem(new FlagPropTblItem("posyil", "posyil", 3));
        tbl.addItem(new FlagPropTblItem("posyt", "posyt", 4));
        tbl.addItem(new FlagPropTblItem("posyc", "posyc", 5));
        tbl.addItem(new FlagPropTblItem("posyb", "posyb", 6));
        
        /*
         * vframe
         */
        tbl = new FlagPropTbl("vframe");
        tableRegistry.put(tbl.getPropName(), tbl);
        // The IDs run 1 to 3.
        tbl.addItem(new FlagPropTblItem("pvmrg", "pvmrg", 1));
        tbl.addItem(new FlagPropTblItem("pvpg", "pvpg", 2));
        tbl.addItem(new FlagPropTblItem("pvpara", "pvpara", 3));

        /*
         * rowwrite
         */
        tbl = new FlagPropTbl("rowwrite");
        tableRegistry.put(tbl.getPropName(), tbl);
        // 0 is "ltrrow" and 1 is "rtlrow".
        tbl.addItem(new FlagPropTblItem("ltrrow", "ltrrow", 0));
        tbl.addItem(new FlagPropTblItem("rtlrow", "rtlrow", 1));        


        /*
         * rowjust
         */
        tbl = new FlagPropTbl("rowjust");
        tableRegistry.put(tbl.getPropName(), tbl);
        // The IDs run 1 to 3.
        tbl.addItem(new FlagPropTblItem("trql", "trql", 1));
        tbl.addItem(new FlagPropTblItem("trqr", "trqr", 2));        
        tbl.addItem(new FlagPropTblItem("trqc", "trqc", 3));        

        
         /*
         * chpat
         */
        tbl = new FlagPropTbl("chpat");
        tableRegistry.put(tbl.getPropName(), tbl);
        // This is the last table built, so tbl keeps it after the static block ends. "chshdng"
        // takes 1 and the patterns start at 2, the same layout as "pat".
        tbl.addItem(new FlagPropTblItem("chshdng", "chshdng", 1));
        tbl.addItem(new FlagPropTblItem("chbghoriz", "chbghoriz", 2));
        tbl.addItem(new FlagPropTblItem("chbgvert", "chbgvert", 3));
        tbl.addItem(new FlagPropTblItem("chbgfdiag", "chbgfdiag", 4));
        tbl.addItem(new FlagPropTblItem("chbgbdiag", "chbgbdiag", 5));
        tbl.addItem(new FlagPropTblItem("chbgcross", "chbgcross", 6));
        tbl.addItem(new FlagPropTblItem("chbgdcross", "chbgdcross", 7));
        tbl.addItem(new FlagPropTblItem("chbgdkhoriz", "chbgdkhoriz", 8));
        tbl.addItem(new FlagPropTblItem("chbgdkvert", "chbgdkvert", 9));
        tbl.addItem(new FlagPropTblItem("chbgdkfdiag", "chbgdkfdiag", 10));
        tbl.addItem(new FlagPropTblItem("chbgdkbdiag", "chbgdkbdiag", 11));
        tbl.addItem(new FlagPropTblItem("chbgdkcross", "chbgdkcross", 12));
        tbl.addItem(new FlagPropTblItem("chbgdkdcross", "chbgdkdcross", 13));
    }
    
}
