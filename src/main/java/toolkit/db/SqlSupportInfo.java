package toolkit.db;

/**
 * What a data source supports in SQL text: name quoting, qualifiers and owners, correlation
 * names and procedure calls.
 */
public interface SqlSupportInfo {
	public String getQuoteChar();
	public String getExtraNameChar();
	public String getExtraKeywords();
	public String getQualifierSeparator();
	public boolean isQualifierAtStart();
	public boolean isQualifierAtEnd();
	public boolean isSupportQualifier();
	public boolean isSupportOwner();
	public boolean isSupportCorrelation();
	public boolean supportsCatalogsInProcedureCalls();
	public boolean supportsSchemasInProcedureCalls();
}
