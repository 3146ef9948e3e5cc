/*
 * Holds what a SQL data source supports and how names and functions are written for it: boolean
 * flags for owners, qualifiers, keys, aliases, outer joins and catalogs or schemas in procedure
 * calls, plus the qualifier separator, quote string, extra name characters, keyword and function
 * lists and a database name. Values are set one by one through setters, or in bulk by
 * getFromPsqlJdbcDSInfo, and read back through the SqlSupportInfo getters. getScalarFunctions is
 * the one derived value, built from the three function lists.
 */
package toolkit.db;

public  class JdbcSupportInfo implements SqlSupportInfo
{
    boolean bSuppOwner;
    boolean bSuppQlf;
    boolean bSuppQlfStart;
    boolean bSuppQlfEnd;
    boolean bSuppPKey;
    boolean bSuppFKey;
    boolean bSuppAlias;
    boolean bSuppCorr;
    boolean bSuppOuterJoin;

    String sQlfSep;
    String sQuoteChar;
    String sExtraNameChar;
    String strExtraKeywords;

    String sStringFuncs;
    String sNumericFuncs;
    String sTimeDateFuncs;
    String sDatabaseName;

    /**
     * These two start false at declaration rather than in the constructor. They change only
     * through their setters or getFromPsqlJdbcDSInfo.
     */
    boolean supportCatalogInProc = false;
    boolean supportSchemaInProc = false;
    
    /**
     * The defaults describe a source with no optional features: every flag false, names qualified
     * with a dot and quoted with a double quote, and no extra name characters or keywords.
     */
    public JdbcSupportInfo() {
        bSuppOwner = false;
        bSuppQlf = false;
        bSuppQlfStart = false;
        bSuppQlfEnd = false;
        bSuppPKey = false;
        bSuppFKey = false;
        bSuppAlias = false;
        bSuppCorr = false;
        bSuppOuterJoin = false;
        sQlfSep = ".";
        sQuoteChar = "\"";
        sExtraNameChar = "";
        strExtraKeywords = "";
        // The function lists and database name start null, not empty, so their getters return null
        // until set. getScalarFunctions treats null like an empty list.
        sStringFuncs = null;
        sNumericFuncs = null;
        sTimeDateFuncs = null;
        sDatabaseName = null;
    }

    public String getQuoteChar()
    {
        return sQuoteChar;
    }
    public void setQuoteChar( String s )
    {
        sQuoteChar = s;
    }
    public boolean isSupportOuterJoin()
    {
        return bSuppOuterJoin;
    }
    public boolean supportsCatalogsInProcedureCalls() {
    	return supportCatalogInProc;
    }
    public boolean supportsSchemasInProcedureCalls() {
    	return supportSchemaInProc;
    }
    
    
    public boolean  isQualifierAtStart()
    {
        return bSuppQlfStart;
    }
    public String getNumericFunctions()
    {
        return sNumericFuncs;
    }
    public void setSupportCorrelation( boolean flag )
    {
        bSuppCorr = flag;
    }
    public void setNumericFunctions( String s )
    {
        sNumericFuncs = s;
    }
    public String getExtraNameChar()
    {
        return sExtraNameChar;
    }

    /**
     * A null argument leaves every current value in place. Otherwise each copied field is
     * overwritten, null strings included. bSuppCorr and strExtraKeywords are not copied and keep
     * their values.
     */
    public void getFromPsqlJdbcDSInfo( PsqlJdbcDSInfo dsInfo )
    {
        if( dsInfo == null )
            return;
        bSuppOwner = dsInfo.bSuppOwner;
        bSuppQlf = dsInfo.bSuppQlf;
        bSuppQlfStart = dsInfo.bSuppQlfStart;
        bSuppQlfEnd = dsInfo.bSuppQlfEnd;
        bSuppPKey = dsInfo.bSuppPKey;
        bSuppFKey = dsInfo.bSuppFKey;
        bSuppAlias = dsInfo.bSuppAlias;
        this.supportCatalogInProc = dsInfo.bSuppCatInProc;
        this.supportSchemaInProc = dsInfo.bSuppSchInProc;
        bSuppOuterJoin = dsInfo.bSuppOuterJoin;

        sQlfSep = dsInfo.sQlfSep;
        sQuoteChar = dsInfo.sQuoteChar;
        sExtraNameChar = dsInfo.sExtraNameChar;

        sStringFuncs = dsInfo.sStringFuncs;
        sNumericFuncs = dsInfo.sNumericFuncs;
        sTimeDateFuncs = dsInfo.sTimeDateFuncs;
        // The database name comes from the source's getDatabaseName() accessor, not from a field
        // like the other values.
        sDatabaseName = dsInfo.getDatabaseName();
    }
    public void setSupportCatalogInProc(boolean support)
    {
    	this.supportCatalogInProc = support;
    }
    public void setSupportSchemaInProc(boolean support)
    {
    	this.supportSchemaInProc = support;
    }
    public void setSupportFKey( boolean flag )
    {
        bSuppFKey = flag;
    }
    public boolean  isSupportQualifier()
    {
        return bSuppQlf;
    }
    public String  getExtraKeywords()
    {
        return strExtraKeywords;
    }
    public String  getStringFunctions()
    {
        return sStringFuncs;
    }

    public void setSupportOuterJoin( boolean flag )
    {
        bSuppOuterJoin = flag;
    }
    public void setStringFunctions( String s )
    {
        sStringFuncs = s;
    }
    public boolean  isSupportAlias()
    {
        return bSuppAlias;
    }
    public boolean  isSupportPKey()
    {
        return bSuppPKey;
    }

    public boolean  isQualifierAtEnd()
    {
        return bSuppQlfEnd;
    }
    public void setSupportOwner( boolean flag )
    {
        bSuppOwner = flag;
    }

    public  String  getDatabaseName()
    {
        return sDatabaseName;
    }

    public boolean  isSupportOwner()
    {
        return bSuppOwner;
    }
    public void setSupportQualifier( boolean flag )
    {
        bSuppQlf = flag;
    }
    public String  getTimeDateFunctions()
    {
        return sTimeDateFuncs;
    }

    public boolean  isSupportCorrelation()
    {
        return false;
    }
    /**
     * Joins the string, numeric and time/date lists with a comma between them. A list that
     * is null or empty is skipped.
     */
    public String  getScalarFunctions()
    {
        StringBuffer buf = new StringBuffer();
        String[] lists = { sStringFuncs, sNumericFuncs, sTimeDateFuncs };
        for ( int i = 0; i < lists.length; i++ )
        {
            // Skipping null and empty lists keeps the result free of leading, trailing or doubled
            // commas.
            if ( lists[i] == null || lists[i].length() == 0 )
                continue;
            // A comma goes before every kept list after the first. For example, string "A,B",
            // numeric null and time/date "C" give "A,B,C"; three empty lists give "".
            if ( buf.length() > 0 )
                buf.append( ',' );
            buf.append( lists[i] );
        }

        return  buf.toString();
    }
    public void setTimeDateFunctions( String s )
    {
        sTimeDateFuncs = s;
    }

    public void setSupportAlias( boolean flag )
    {
        bSuppAlias = flag;
    }

    public boolean  isSupportFKey()
    {
        return bSuppFKey;
    }
    public void setSupportPKey( boolean flag )
    {
        bSuppPKey = flag;
    }

    public void setQualifierAtEnd( boolean flag )
    {
        bSuppQlfEnd = flag;
    }

    public String  getQualifierSeparator()
    {
        return sQlfSep;
    }
    public void setQualifierSeparator( String s )
    {
        sQlfSep = s;
    }
    public void setQualifierAtStart( boolean flag )
    {
        bSuppQlfStart = flag;
    }
}
