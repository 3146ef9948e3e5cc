/*
 * Describes one table in a generated SQL statement: its qualifier, owner, name and an optional
 * correlation name (alias), together with the quoting settings used to render them. The text
 * methods quote names through DbTools and qualify them through PsqlTable, both using the
 * name-char, quote-char and keyword settings. Join flags and a column-name list are kept alongside
 * for callers to read.
 */
package jet.connect;

import java.util.Vector;

import toolkit.db.DbTools;
import toolkit.db.PsqlTable;

public class DbTableLink
{
	private String strExtraNameChar = "";
	private String strQuoteChar = "\"";
	private String strExtraKeywords = "";
	private String qlf = null, owner = null, tableName = null, correlationName = null;
	private boolean isSelfJoined = false, isOuterJoined = false;
	private Vector columns = new Vector();

	/**
	 * Get Correlation name
	 * 
	 * @param bQuoted
	 *        if CorrelationName is null or empty, whether to return the quoted table name
	 */
	public String getTableCorrName(boolean bQuoted)
	{
		// A null or empty correlation name counts as unset, so the table name is returned instead.
		if (correlationName != null && correlationName.length() > 0)
			return correlationName;

		return getTableName(bQuoted);
	}

	public boolean isSelfJoined()
	{
		return isSelfJoined;
	}

	public void setOuterJoined(boolean isOuterJoined)
	{
		this.isOuterJoined = isOuterJoined;
	}

	public String getTableRef(int nTextLength)
	{
		// With an alias this returns the qualified table name, a space, then the quoted alias, as
		// in a FROM item; without one it returns the qualified name alone.
		if (correlationName != null && correlationName.length() > 0)
			return new StringBuffer().append(
					PsqlTable.getQaulifiedName(nTextLength, qlf, owner, tableName,
							strExtraNameChar, strQuoteChar, strExtraKeywords)).append(" ").append(
					DbTools.quotedWhenNeed(correlationName, strExtraNameChar, strQuoteChar,
							strExtraKeywords)).toString();
		else
			return PsqlTable.getQaulifiedName(nTextLength, qlf, owner, tableName, strExtraNameChar,
					strQuoteChar, strExtraKeywords);
	}

	/**
	 * Quote char defaults to a double quote and the extra name chars and keywords default to
	 * empty.
	 */
	public DbTableLink(String qlf, String owner, String tableName, String correlationName)
	{
		this.qlf = qlf;
		this.owner = owner;
		this.tableName = tableName;
		this.correlationName = correlationName;
	}

	public DbTableLink(String qlf, String owner, String tableName, String correlationName,
			String strNameChar, String strQuoteChar)
	{
		this(qlf, owner, tableName, correlationName);
		this.strExtraNameChar = strNameChar;
		this.strQuoteChar = strQuoteChar;
	}

	public DbTableLink(String qlf, String owner, String tableName, String correlationName,
			String strNameChar, String strQuoteChar, String strExtraKeywords)
	{
		this(qlf, owner, tableName, correlationName, strNameChar, strQuoteChar);
		this.strExtraKeywords = strExtraKeywords;
	}

	public boolean isOuterJoined()
	{
		return isOuterJoined;
	}

	public String getTableName(boolean bQuoted)
	{
		if (bQuoted)
			return DbTools.quotedWhenNeed(tableName, strExtraNameChar, strQuoteChar,
					strExtraKeywords);
		else
			return tableName;
	}

	public void setCorrelationName(String correlationName)
	{
		this.correlationName = correlationName;
	}

	public String getCorrelationName()
	{
		return correlationName;
	}

	public Vector getColumnsVector()
	{
		// Returns the live Vector, so callers' changes alter this link's column list.
		return columns;
	}

	public String getQaulifiedName(int nTextLength)
	{
		// When an alias is set, only the quoted alias is returned, so columns are referred to
		// through the alias rather than the full table name.
		if (correlationName != null && correlationName.length() > 0)
			return DbTools.quotedWhenNeed(correlationName, strExtraNameChar, strQuoteChar,
					strExtraKeywords);

		return PsqlTable.getQaulifiedName(nTextLength, qlf, owner, tableName, strExtraNameChar,
				strQuoteChar, strExtraKeywords);
	}

	public void setSelfJoined(boolean b)
	{
		isSelfJoined = b;
	}

	public void appendColumn(String columnName)
	{
		// Null names are skipped; duplicates are kept.
		if (columnName != null) columns.addElement(columnName);
	}
}
