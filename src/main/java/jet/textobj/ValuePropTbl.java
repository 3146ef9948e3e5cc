/*
 * Holds named lookup tables that map integer codes to ValuePropTblItem entries, and builds the
 * shipped tables in a static initializer that registers each one in a shared registry under its
 * property name. Callers fetch a table through getValuePropTbl, then resolve a code to its item,
 * description or mapping name; each of these lookups goes through getItem, which searches by an
 * Integer key. ValueProp instead walks getValues by position to build its list of names. Calling
 * the static getValuePropTbl first triggers class initialization, so the static block has run and
 * filled the registry before the lookup happens.
 */
package jet.textobj;

import jet.util.HashVector;

public class ValuePropTbl {
    /**
     * Key under which the static block registers this table in tables; only the constructor
     * assigns it.
     */
    String                      propName;

    /**
     * Per-table store from an Integer code to its item; lookups by code through getItem and walks
     * by position through getValues both use this one structure.
     */
    HashVector                  values = new HashVector();
    /**
     * Declared before the static block, so Java's textual initialization order creates it before
     * the block puts tables into it.
     */
    static HashVector           tables = new HashVector();                                                                  // list of ValueProp tables

    /**
     * Scratch reference that the static block reuses for each table it builds; once initialization
     * finishes, it points at the last table built, levelnorestart.
     */
    static ValuePropTbl tbl;

    /**
     * Looks up a registered table by the name passed to its constructor, for example fprq or cpg,
     * straight from the shared HashVector with no check of its own.
     */
    public static
    ValuePropTbl getValuePropTbl(String name) {
        return (ValuePropTbl)tables.get(name);
    }


    /**
     * Resolves the code through getItem and returns null when no item comes back; for example,
     * getDescription(1031) on the deflang table builds the key 1031 and reaches the item added
     * with that code.
     */
    public
    String getDescription(int val) {
        ValuePropTblItem tableItem = getItem(val);
        if (tableItem == null) return null;
        return (tableItem).getDescription();
    }

    public
    ValuePropTblItem getItem(int val) {
        // Wraps the int in an Integer to form the same kind of key that addItem stored, new
        // Integer(getValue()).
        return  (ValuePropTblItem)values.get(new Integer(val));
    }

    /**
     * Creates an empty table that is not yet in the registry; the static block puts each new table
     * into tables right after constructing it.
     */
    public
    ValuePropTbl(String prop) {
        propName = prop;
    }


    /**
     * Uses the same lookup and the same null rule as getDescription, but returns the item's
     * mapping name, the text that ValueProp copies into its list items.
     */
    public
    String getMappingName(int val) {
        ValuePropTblItem tableItem = getItem(val);
        if (tableItem == null) return null;
        return (tableItem).getMappingName();
    }


    public
    HashVector getValues() {
        // Returns the field itself rather than a copy, so items added later through addItem appear
        // in the next lookup.
        return values;
    }


    public
    void addItem(ValuePropTblItem v) {
        // The key always comes from the item itself, so an item can only be found under the code
        // it was created with.
        values.put(new Integer(v.getValue()), v);
    }


    public
    String getPropName() {
        // The static block reads the name back through this getter instead of repeating each name
        // string when registering.
        return propName;
    }



    static {
        // two-byte language id's.
        tbl = new ValuePropTbl("deflang");
        // Registering before any items are added works because the registry holds the same object
        // that the following addItem calls fill.
        tables.put(tbl.getPropName(), tbl);
        // Each entry pairs a code with two strings, and the two strings are identical in every row
        // of these tables; codes in this table are four-digit integers, such as 1024 for No
        // language and 1033 for English (U.S.).
        tbl.addItem(new ValuePropTblItem(1024 , "No language" , "No language"));
        tbl.addItem(new ValuePropTblItem(1052 , "Albanian" , "Albanian"));
        tbl.addItem(new ValuePropTblItem(1025 , "Arabic" , "Arabic"));
        tbl.addItem(new ValuePropTblItem(1057 , "Bahasa" , "Bahasa"));
        tbl.addItem(new ValuePropTblItem(2067 , "Belgian Dutch" , "Belgian Dutch"));
        tbl.addItem(new ValuePropTblItem(2060 , "Belgian French" , "Belgian French"));
        tbl.addItem(new ValuePropTblItem(1046 , "Brazilian Portuguese" , "Brazilian Portuguese"));
        tbl.addItem(new ValuePropTblItem(1026 , "Bulgarian" , "Bulgarian"));
        tbl.addItem(new ValuePropTblItem(1027 , "Catalan" , "Catalan"));
        tbl.addItem(new ValuePropTblItem(1050 , "Croato-Serbian (Latin)" , "Croato-Serbian (Latin)"));
        tbl.addItem(new ValuePropTblItem(1029 , "Czech" , "Czech"));
        tbl.addItem(new ValuePropTblItem(1030 , "Danish" , "Danish"));
        tbl.addItem(new ValuePropTblItem(1043 , "Dutch" , "Dutch"));
        tbl.addItem(new ValuePropTblItem(3081 , "English (Australian)" , "English (Australian)"));
        tbl.addItem(new ValuePropTblItem(2057 , "English (U.K.)" , "English (U.K.)"));
        tbl.addItem(new ValuePropTblItem(1033 , "English (U.S.)" , "English (U.S.)"));
        tbl.addItem(new ValuePropTblItem(1035 , "Finnish" , "Finnish"));
        tbl.addItem(new ValuePropTblItem(1036 , "French" , "French"));
        tbl.addItem(new ValuePropTblItem(3084 , "French (Canadian)" , "French (Canadian)"));
        tbl.addItem(new ValuePropTblItem(1031 , "German" , "German"));
        tbl.addItem(new ValuePropTblItem(1032 , "Greek" , "Greek"));
        tbl.addItem(new ValuePropTblItem(1037 , "Hebrew" , "Hebrew"));
        tbl.addItem(new ValuePropTblItem(1038 , "Hungarian" , "Hungarian"));
        tbl.addItem(new ValuePropTblItem(1039 , "Icelandic" , "Icelandic"));
        tbl.addItem(new ValuePropTblItem(1040 , "Italian" , "Italian"));
        tbl.addItem(new ValuePropTblItem(1041 , "Japanese" , "Japanese"));
        tbl.addItem(new ValuePropTblItem(1042 , "Korean" , "Korean"));
        tbl.addItem(new ValuePropTblItem(1044 , "Norwegian (Bokmal)" , "Norwegian (Bokmal)"));
        tbl.addItem(new ValuePropTblItem(2068 , "Norwegian (Nynorsk)" , "Norwegian (Nynorsk)"));
        tbl.addItem(new ValuePropTblItem(1045 , "Polish" , "Polish"));
        tbl.addItem(new ValuePropTblItem(2070 , "Portuguese" , "Portuguese"));
        tbl.addItem(new ValuePropTblItem(1047 , "Rhaeto-Romanic" , "Rhaeto-Romanic"));
        tbl.addItem(new ValuePropTblItem(1048 , "Romanian" , "Romanian"));
        tbl.addItem(new ValuePropTblItem(1049 , "Russian" , "Russian"));
        tbl.addItem(new ValuePropTblItem(2074 , "Serbo-Croatian (Cyrillic)" , "Serbo-Croatian (Cyrillic)"));
        tbl.addItem(new ValuePropTblItem(2052 , "Simplified Chinese" , "Simplified Chinese"));
        tbl.addItem(new ValuePropTblItem(1051 , "Slovak" , "Slovak"));
        tbl.addItem(new ValuePropTblItem(1034 , "Spanish (Castilian)" , "Spanish (Castilian)"));
        tbl.addItem(new ValuePropTblItem(2058 , "Spanish (Mexican)" , "Spanish (Mexican)"));
        tbl.addItem(new ValuePropTblItem(1053 , "Swedish" , "Swedish"));
        tbl.addItem(new ValuePropTblItem(4108 , "Swiss French" , "Swiss French"));
        tbl.addItem(new ValuePropTblItem(2055 , "Swiss German" , "Swiss German"));
        tbl.addItem(new ValuePropTblItem(2064 , "Swiss Italian" , "Swiss Italian"));
        tbl.addItem(new ValuePropTblItem(1054 , "Thai" , "Thai"));
        tbl.addItem(new ValuePropTblItem(1028 , "Traditional Chinese" , "Traditional Chinese"));
        tbl.addItem(new ValuePropTblItem(1055 , "Turkish" , "Turkish"));
        tbl.addItem(new ValuePropTblItem(1056 , "Urdu" , "Urdu"));
        tbl.addItem(new ValuePropTblItem(1072 , "Sesotho (Sotho)" , "Sesotho (Sotho)"));
        tbl.addItem(new ValuePropTblItem(1078 , "Afrikaans" , "Afrikaans"));
        tbl.addItem(new ValuePropTblItem(1077 , "Zulu" , "Zulu"));
        tbl.addItem(new ValuePropTblItem(1076 , "Xhosa" , "Xhosa"));
        tbl.addItem(new ValuePropTblItem(1075 , "Venda" , "Venda"));
        tbl.addItem(new ValuePropTblItem(1074 , "Tswana" , "Tswana"));
        tbl.addItem(new ValuePropTblItem(1073 , "Tsonga" , "Tsonga"));
        tbl.addItem(new ValuePropTblItem(1061 , "Farsi (Persian)" , "Farsi (Persian)"));
        // one-byte charset id's.
        tbl = new ValuePropTbl("fcharset");
        // Codes in this table run from 0 to 255 with wide gaps, so each table is a sparse map
        // searched by key, not an array indexed by code.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new ValuePropTblItem(     0		,"ANSI_CHARSET"                  ,         "ANSI_CHARSET")      );	
        tbl.addItem(new ValuePropTblItem(     2		,"SYMBOL_CHARSET"                ,         "SYMBOL_CHARSET")    );	
        tbl.addItem(new ValuePropTblItem(128	,"SHIFTJIS_CHARSET"              ,         "SHIFTJIS_CHARSET")  );	
        tbl.addItem(new ValuePropTblItem(161	,"GREEK_CHARSET"                 ,         "GREEK_CHARSET")     );	
        tbl.addItem(new ValuePropTblItem(162	,"TURKISH_CHARSET"               ,         "TURKISH_CHARSET")   );		
        tbl.addItem(new ValuePropTblItem(177	,"HEBREW_CHARSET"                ,         "HEBREW_CHARSET")    );	
        tbl.addItem(new ValuePropTblItem(178	,"ARABICSIMPLIFIED_CHARSET"      ,         "ARABICSIMPLIFIED_CHARSET"));	
        tbl.addItem(new ValuePropTblItem(179	,"ARABICTRADITIONAL_CHARSET"     ,         "ARABICTRADITIONAL_CHARSET"));	
        tbl.addItem(new ValuePropTblItem(180	,"ARABICUSER_CHARSET"            ,         "ARABICUSER_CHARSET")); 	
        tbl.addItem(new ValuePropTblItem(181	,"HEBREWUSER_CHARSET"            ,         "HEBREWUSER_CHARSET")); 	
        tbl.addItem(new ValuePropTblItem(186	,"This is unknown fcharset"      ,         "This is unknown fcharset"));	
        tbl.addItem(new ValuePropTblItem(204	,"CYRILLIC_CHARSET"              ,         "CYRILLIC_CHARSET")); 	
        tbl.addItem(new ValuePropTblItem(238	,"EASTERNEUROPE_CHARSET"         ,         "EASTERNEUROPE_CHARSET")); 	
        tbl.addItem(new ValuePropTblItem(254	,"PC437_CHARSET"                 ,      "PC437_CHARSET")); 	
        tbl.addItem(new ValuePropTblItem(255	,"OEM_CHARSET"                   ,      "OEM_CHARSET"));	
        tbl.addItem(new ValuePropTblItem(255	,"OEM_CHARSET",                         "OEM_CHARSET"));

        tbl = new ValuePropTbl("fprq");
        // Three codes, 0 to 2; for example, getMappingName(1) on this table builds the key 1 and
        // reaches the fixpitch entry.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new ValuePropTblItem(0, "defpitch", "defpitch"));
        tbl.addItem(new ValuePropTblItem(1, "fixpitch", "fixpitch"));
        tbl.addItem(new ValuePropTblItem(2, "varpitch", "varpitch"));


        // code page id's.
        tbl = new ValuePropTbl("cpg");
        // Code page entries use codes from 437 up to 1251 with gaps between them, so a code
        // outside the listed ones, such as 438, asks for a key that no entry was added under.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new ValuePropTblItem(  437, "United States IBM",                             "United States IBM"                     ));
        tbl.addItem(new ValuePropTblItem(  708, "Arabic (ASMO 708)",                            "Arabic (ASMO 708)"                     ));
        tbl.addItem(new ValuePropTblItem(  709, "Arabic (ASMO 449+, BCON V4)"              ,    "Arabic (ASMO 449+, BCON V4)"              ));
        tbl.addItem(new ValuePropTblItem(  710, "Arabic (transparent Arabic)"              ,    "Arabic (transparent Arabic)"              ));
        tbl.addItem(new ValuePropTblItem(  711, "Arabic (Nafitha Enhanced)"                ,    "Arabic (Nafitha Enhanced)"                ));
        tbl.addItem(new ValuePropTblItem(  720, "Arabic (transparent ASMO)"                ,    "Arabic (transparent ASMO)"                ));
        tbl.addItem(new ValuePropTblItem(  819, "Windows 3.1 (United States and Western Europe)"                   , "Windows 3.1 (United States and Western Europe)"                  ));
        tbl.addItem(new ValuePropTblItem(  850, "IBM multilingual"                         ,    "IBM multilingual"                         ));
        tbl.addItem(new ValuePropTblItem(  852, "Eastern European"                                  ,"Eastern European"                        ));
        tbl.addItem(new ValuePropTblItem(  860, "Portuguese"                               ,    "Portuguese"                               ));
        tbl.addItem(new ValuePropTblItem(  862, "Hebrew"                                   ,    "Hebrew"                                   ));
        tbl.addItem(new ValuePropTblItem(  863, "French Canadian"                                   ,"French Canadian"                              ));
        tbl.addItem(new ValuePropTblItem(  864, "Arabic"                                   ,    "Arabic"                                   ));
        tbl.addItem(new ValuePropTblItem(  865, "Norwegian"                                ,    "Norwegian"                                ));
        tbl.addItem(new ValuePropTblItem(  866, "Soviet Union"                                      ,"Soviet Union"                                    ));
        tbl.addItem(new ValuePropTblItem(  932, "Japanese"                                 ,    "Japanese"                                 ));
        tbl.addItem(new ValuePropTblItem( 1250, "Windows 3.1 (Eastern European)"                    ,"Windows 3.1 (Eastern European)"                   ));
        tbl.addItem(new ValuePropTblItem( 1251, "Windows 3.1 (Cyrillic)"                   ,    "Windows 3.1 (Cyrillic)"                   ));

        tbl = new ValuePropTbl("proptype");
        // Codes here are spaced out as 3, 5, 7, 11 and 30; a lookup of 4 therefore finds nothing,
        // and getDescription and getMappingName return null for it.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new ValuePropTblItem(3,  "Integer", "Integer"));
        tbl.addItem(new ValuePropTblItem(5,  "Real", "Real"));
        tbl.addItem(new ValuePropTblItem(7,  "Date",  "Date"));
        tbl.addItem(new ValuePropTblItem(11, "Boolean", "Boolean"));
        tbl.addItem(new ValuePropTblItem(30, "Text", "Text"));


        tbl = new ValuePropTbl("revprop");
        // Code 0 means no properties are shown, and codes 1 to 4 each name a single text style.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new ValuePropTblItem(0, "no properties shown", "no properties shown"));
        tbl.addItem(new ValuePropTblItem(1, "Bold", "Bold"));
        tbl.addItem(new ValuePropTblItem(2, "Italic", "Italic"));
        tbl.addItem(new ValuePropTblItem(3, "Underline", "Underline"));
        tbl.addItem(new ValuePropTblItem(4, "double underline", "double underline"));


        tbl = new ValuePropTbl("revbar");
        // Four codes from 0 to 3 for where a marking is placed, with 0 meaning no marking.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new ValuePropTblItem(0, "no marking", "no marking"));
        tbl.addItem(new ValuePropTblItem(1, "left margin", "left margin"));
        tbl.addItem(new ValuePropTblItem(2, "right margin",  "right margin"));
        tbl.addItem(new ValuePropTblItem(3, "outside",  "outside"));


        tbl = new ValuePropTbl("doctype");
        // Three document kinds keyed 0 to 2.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new ValuePropTblItem(0, "General Document", "General Document"));
        tbl.addItem(new ValuePropTblItem(1, "Letter",  "Letter"));
        tbl.addItem(new ValuePropTblItem(2, "E-mail",  "E-mail"));


        tbl = new ValuePropTbl("viewkind");
        // Six view kinds keyed 0 to 5, where 0 is None.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new ValuePropTblItem(0, "None", "None"));
        tbl.addItem(new ValuePropTblItem(1, "Page Layout view", "Page Layout view"));
        tbl.addItem(new ValuePropTblItem(2, "Outline view", "Outline view"));
        tbl.addItem(new ValuePropTblItem(3, "Master Document view",  "Master Document view"));
        tbl.addItem(new ValuePropTblItem(4, "Normal view",  "Normal view"));
        tbl.addItem(new ValuePropTblItem(5, "Online Layout view",  "Online Layout view"));


        tbl = new ValuePropTbl("viewzk");
        // Three zoom kinds keyed 0 to 2, where 0 is None.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new ValuePropTblItem(0, "None", "None"));
        tbl.addItem(new ValuePropTblItem(1, "Full page", "Full page"));
        tbl.addItem(new ValuePropTblItem(2, "Best fit", "Best fit"));

        tbl = new ValuePropTbl("fet");
        // Three codes from 0 to 2, covering footnotes, endnotes, or both.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new ValuePropTblItem(0, "Footnotes only or nothing at all", "Footnotes only or nothing at all"));
        tbl.addItem(new ValuePropTblItem(1, "Endnotes only", "Endnotes only"));
        tbl.addItem(new ValuePropTblItem(2, "Footnotes and endnotes both", "Footnotes and endnotes both"));

        tbl = new ValuePropTbl("pgbrdropt");
        // Only the codes 8, 32 and 40 have entries, and each description is a full sentence rather
        // than a short name; a lookup of any other code, such as 0, finds no item.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new ValuePropTblItem( 8, "Page border measure from text. Always display in front option is set to off." ,
            "Page border measure from text. Always display in front option is set to off."
            ));
        tbl.addItem(new ValuePropTblItem( 32, "Page border measure from edge of page. Always display in front option is set to on." ,
            "Page border measure from edge of page. Always display in front option is set to on."
        ));
        tbl.addItem(new ValuePropTblItem(40,
                                            "Page border measure from edge of page. Always display in front option is set to off."  ,
                                            "Page border measure from edge of page. Always display in front option is set to off."
        ));
        /******************************
         * ListLevel properties
         * ****************************/

        tbl = new ValuePropTbl("levelnfc");
        // Codes 0 to 7 are numbered formats, followed by 22, 23 and 255; for example,
        // getDescription(3) reaches the uppercase-letter entry, while 8 has no entry.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new ValuePropTblItem(  0,   "Arabic (1, 2, 3)" ,                         "Arabic (1, 2, 3)"));
        tbl.addItem(new ValuePropTblItem(  1,   "Uppercase Roman numeral (I, II, III)",      "Uppercase Roman numeral (I, II, III)"));
        tbl.addItem(new ValuePropTblItem(  2,   "Lowercase Roman numeral (i, ii, iii)",      "Lowercase Roman numeral (i, ii, iii)"));
        tbl.addItem(new ValuePropTblItem(  3,   "Uppercase letter (A, B, C)" ,               "Uppercase letter (A, B, C)"));
        tbl.addItem(new ValuePropTblItem(  4,   "Lowercase letter (a, b, c)",                "Lowercase letter (a, b, c)"));
        tbl.addItem(new ValuePropTblItem(  5,   "Ordinal number (1st, 2nd, 3rd)",            "Ordinal number (1st, 2nd, 3rd)"));
        tbl.addItem(new ValuePropTblItem(  6,   "Cardinal text number (One, Two Three)" ,    "Cardinal text number (One, Two Three)"));
        tbl.addItem(new ValuePropTblItem(  7,   "Ordinal text number (First, Second, Third)"     , "Ordinal text number (First, Second, Third)"));
        tbl.addItem(new ValuePropTblItem(  22,  "Arabic with leading zero (01, 02, 03, ..., 10, 11)", "Arabic with leading zero (01, 02, 03, ..., 10, 11)"));
        tbl.addItem(new ValuePropTblItem(  23,  "Bullet (no number at all)" ,                           "Bullet (no number at all)"                              ));
        tbl.addItem(new ValuePropTblItem(255,   "No number",                                 "No number"                                ));

        tbl = new ValuePropTbl("leveljc");
        // Three alignment codes from 0 to 2, in ascending order.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new ValuePropTblItem(  0,   "Left justified" ,    "Left justified"));
        tbl.addItem(new ValuePropTblItem(  1,   "Center justified",   "Center justified"));
        tbl.addItem(new ValuePropTblItem(  2,   "Right justified",    "Right justified"));

        tbl = new ValuePropTbl("levelold");
        tables.put(tbl.getPropName(), tbl);
        // Code 1 is added before code 0; lookups go by key, so this order matters only to callers
        // that walk getValues by position, such as ValueProp when it builds its list of names.
        tbl.addItem(new ValuePropTblItem( 1,   "Word 6.0 or 7.0",         "Word 6.0 or 7.0"));
        tbl.addItem(new ValuePropTblItem( 0,   "Word 97" ,                "Word 97"));

        tbl = new ValuePropTbl("levelprev");
        // This and the following two-state tables all use codes 1 and 0, added in that order, with
        // 1 describing the level that includes or keeps something from the previous level.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new ValuePropTblItem( 1,   "this level includes the text from the previous level" , "this level includes the text from the previous level"));
        tbl.addItem(new ValuePropTblItem( 0,   "this level not include the text from the previous level", "this level not include the text from the previous level"));


        tbl = new ValuePropTbl("levelprevspace");
        // Same 1 and 0 layout as levelprev, here describing the indentation carried over from the
        // previous level.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new ValuePropTblItem( 1,   "this level includes the indentation from the previous level" , "this level includes the indentation from the previous level"));
        tbl.addItem(new ValuePropTblItem( 0,   "this level not include the indentation from the previous level", "this level not include the indentation from the previous level"));


        tbl = new ValuePropTbl("levelfollow");
        // Three codes from 0 to 2 naming what follows the level's number: a tab, a space or
        // nothing.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new ValuePropTblItem( 0,   "Tab" , "Tab"));
        tbl.addItem(new ValuePropTblItem( 1,   "Space" , "Space"));
        tbl.addItem(new ValuePropTblItem( 2,   "Nothing" , "Nothing"));


        tbl = new ValuePropTbl("levellegal");
        // Code 1 converts numbers from previous levels to arabic numbers, and code 0 leaves them
        // in their own level's format.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new ValuePropTblItem( 1,   "any list numbers from previous levels should be converted to arabic numbers", "any list numbers from previous levels should be converted to arabic numbers"));
        tbl.addItem(new ValuePropTblItem( 0,   "they should be left with the format specified by their own level's definition", "they should be left with the format specified by their own level's definition"));

        tbl = new ValuePropTbl("levelnorestart");
        // Last table built; code 1 keeps the count running across higher-level numbers, and code 0
        // restarts it.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new ValuePropTblItem( 1,   "this level does not restart its count each time a number of a higher level is reached", "this level does not restart its count each time a number of a higher level is reached"));
        tbl.addItem(new ValuePropTblItem( 0,   "this level does restart its count each time a number of a higher level is reached.", "this level does restart its count each time a number of a higher level is reached."));
    }
}
