/*
 * Stores what a database supports, such as owner and qualifier use, key and alias support, quote
 * and separator characters, function lists and extra keywords, as named Jet properties.
 * loadSupportInfo copies these from a PsqlJdbcDSInfo built over an open connection and then
 * rebuilds the type list. The type list is the object's own children: loadTypeInfo removes every
 * child and adds one JetUJDBCTypeInfo per row of the driver's type information, and getTypeInfo
 * returns the children.
 */
package jet.universe;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetSet;
import jet.controls.JetString;

import toolkit.db.PsqlJdbcDSInfo;
import toolkit.db.SqlSupportInfo;

public class JetUJdbcSupportInfo extends JetSet implements SqlSupportInfo{
	public JetBoolean bSuppOwner = new JetBoolean (this,"suppOwner");
	public JetBoolean bSuppQlf = new JetBoolean (this,"suppQlf");
  	public JetBoolean bSuppQlfStart = new JetBoolean (this,"suppQlfStart");
  	public JetBoolean bSuppQlfEnd = new JetBoolean (this,"suppQlfEnd");
  	public JetBoolean bSuppPKey = new JetBoolean (this,"suppPKey");
  	public JetBoolean bSuppFKey = new JetBoolean (this,"suppFKey");
  	public JetBoolean bSuppAlias = new JetBoolean (this,"suppAlias");
  	public JetBoolean bSuppCorr = new JetBoolean (this,"suppCorr");
  	public JetBoolean bSuppOuterJoin = new JetBoolean (this,"suppOuterJoin");
  	public JetString sQlfSep = new JetString (this,"qlfSep");
  	public JetString sQuoteChar = new JetString (this,"quoteChar");
	public JetString sExtraNameChar = new JetString (this,"extroNameChar");
  	public JetBoolean bSuppCatInProc = new JetBoolean (this,"suppCatInProc");
  	public JetBoolean bSuppSchInProc = new JetBoolean (this,"suppSchInProc");
  	public JetString sStringFuncs = new JetString (this,"stringFuncs");
  	public JetString sNumericFuncs = new JetString (this,"numericFuncs");
  	public JetString sTimeDateFuncs = new JetString (this,"timedateFuncs");
  	public JetString sDatabaseName = new JetString(this,"databaseName");
  	public JetString strExtraKeywords=new JetString(this, "ExtraKeywords");

	public String getQuoteChar(){ return sQuoteChar.get(); }
  	public void setQuoteChar(String v){sQuoteChar.set(v); }
  	public boolean isSupportOuterJoin(){ return bSuppOuterJoin.get(); }
  	public boolean supportsCatalogsInProcedureCalls(){ return bSuppCatInProc.get(); }
  	public boolean supportsSchemasInProcedureCalls(){ return bSuppSchInProc.get(); }
  	public boolean isQualifierAtStart(){ return bSuppQlfStart.get(); }
	/**
	 * Returns the added object so callers can chain on it.
	 */
	public JetObject add(JetObject obj,int index){
		super.add(obj,index);
		return obj;
	}
	public String getNumericFunctions(){return sNumericFuncs.get(); }
	public void setSupportCorrelation(boolean v){ bSuppCorr.set(v); }
	public void setNumericFunctions(String str){sNumericFuncs.set(str); }
	public String getExtraNameChar() { return sExtraNameChar.get();}
  	/**
  	 * Package-private; the caller must pass an open connection. The separator and quote defaults
  	 * are set first, and the copy below sets them again from the driver data.
  	 */
  	void loadSupportInfo (Connection conn) {
    		sQlfSep.set(".");
    		sQuoteChar.set("\"");
        	getFromPsqlJdbcDSInfo(new PsqlJdbcDSInfo (conn));
        	loadTypeInfo(conn);
    	}
  	void loadTypeInfo (Connection conn){
    		// Works on a copy of the child list, because removing children from the live list
    		// while indexing it would shift the remaining entries and skip some.
    		Vector children = (Vector)getChildren().clone();
    		int childCount = children.size();
    		for(int j = 0; j < childCount; j++) remove((JetObject)children.elementAt(j));
    		// An SQLException ends the load; the rows added before it stay and the rest are
    		// missing, possibly leaving the list empty.
    		try {
      			DatabaseMetaData dbmd = conn.getMetaData();
      			ResultSet rs = dbmd.getTypeInfo ();
      			try {
      				while (rs.next ())
        				add (new JetUJDBCTypeInfo (rs));
      			} finally {
      				rs.close ();
      			}
    		}catch (SQLException se){
    		}
    	}	  	
	public void getFromPsqlJdbcDSInfo(PsqlJdbcDSInfo ds){
    		// A null source leaves every stored value unchanged.
    		if(ds == null) return;
		bSuppOwner.set(ds.bSuppOwner);
		bSuppQlf.set(ds.bSuppQlf);
    		bSuppQlfStart.set(ds.bSuppQlfStart);
    		bSuppQlfEnd.set(ds.bSuppQlfEnd);
    		bSuppPKey.set(ds.bSuppPKey);
    		bSuppFKey.set(ds.bSuppFKey);
    		bSuppAlias.set(ds.bSuppAlias);
		bSuppCatInProc.set(ds.bSuppCatInProc);
		bSuppSchInProc.set(ds.bSuppSchInProc);
		bSuppOuterJoin.set(ds.bSuppOuterJoin);
    		sQlfSep.set(ds.sQlfSep);
    		sQuoteChar.set(ds.sQuoteChar);
        	sExtraNameChar.set(ds.sExtraNameChar);
    		sStringFuncs.set(ds.sStringFuncs);
    		sNumericFuncs.set(ds.sNumericFuncs);
    		sTimeDateFuncs.set(ds.sTimeDateFuncs);
    		sDatabaseName.set(ds.getDatabaseName());
    		strExtraKeywords.set(ds.strExtraKeywords);
	}		
  	/**
  	 * Every flag starts false, the separator as ".", the quote as a double quote, and the extra
  	 * name character and keywords as empty strings until loadSupportInfo fills them.
  	 */
  	public JetUJdbcSupportInfo(){
    		bSuppOwner.set(false);
    		bSuppQlf.set(false);
		bSuppQlfStart.set(false);
    		bSuppQlfEnd.set(false);
    		bSuppPKey.set(false);
		bSuppFKey.set(false);
		bSuppAlias.set(false);
		bSuppCorr.set(false);
		bSuppOuterJoin.set(false);
		bSuppCatInProc.set(false);
		bSuppSchInProc.set(false);
    		sQlfSep.set(".");
    		sQuoteChar.set("\"");
        	sExtraNameChar.set("");
    		strExtraKeywords.set("");
  	}	  	
  	public void setExtraNameChar(String v) {sExtraNameChar.set(v);}
  	public boolean isSupportQualifier() { return bSuppQlf.get(); }
  	public Vector getTypeInfo () { return getChildren(); }
  	public String getExtraKeywords() { return strExtraKeywords.get(); }
  	public String getStringFunctions() { return sStringFuncs.get(); }
  	public void setSupportFKey(boolean v) { bSuppFKey.set(v); }
  	public void setSupportOuterJoin(boolean v) { bSuppOuterJoin.set(v); }
  	public void setStringFunctions(String v) { sStringFuncs.set(v); }
  	public boolean isSupportAlias() { return bSuppAlias.get(); }
  	public boolean isSupportPKey() { return bSuppPKey.get(); }
  	public boolean isQualifierAtEnd() { return bSuppQlfEnd.get(); }
  	public void setSupportOwner(boolean v) { bSuppOwner.set(v); }
  	public boolean isSupportOwner() { return bSuppOwner.get(); }
  	public void setSupportQualifier(boolean v) { bSuppQlf.set(v); }
  	public String getTimeDateFunctions() { return sTimeDateFuncs.get(); }
  	public boolean isSupportCorrelation() { return false; }
  	/**
  	 * Joins the three lists with commas, skipping empty ones: "LENGTH,UPPER", "" and "NOW" give
  	 * "LENGTH,UPPER,NOW".
  	 */
  	public String getScalarFunctions() { return joinList(joinList(sStringFuncs.get(), sNumericFuncs.get()), sTimeDateFuncs.get()); }
  	/**
  	 * Returns the other argument when one is null or empty, so two nulls give null and two empty
  	 * strings give "".
  	 */
  	private static String joinList(String a, String b) {
  		if (a == null || a.length() == 0) return b;
  		if (b == null || b.length() == 0) return a;
  		return a + "," + b;
  	}
  	public void setTimeDateFunctions(String v) {sTimeDateFuncs.set(v); }
  	public void setSupportAlias(boolean v) {bSuppAlias.set(v); }
  	public boolean isSupportFKey() { return bSuppFKey.get(); }
  	public void setSupportPKey(boolean v) { bSuppPKey.set(v); }
  	public void setQualifierAtEnd(boolean v) { bSuppQlfEnd.set(v); }
  	public String getDatabaseName(){ return sDatabaseName.get(); }
  	public String getQualifierSeparator() { return sQlfSep.get(); }
  	public void setQualifierSeparator(String v) { sQlfSep.set(v); }
  	public void setQualifierAtStart(boolean v) { bSuppQlfStart.set(v); }	
}
