/*
 * Serves rows parsed from the data source's parameter strings, each split on commas. row starts at
 * -1, so the first next moves to row 0. Column numbers are 1-based, as in JDBC. Each typed getter
 * parses the cell's text.
 */
package jet.universe;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import jet.datasource.JRColDesc;
import jet.datasource.JRResultSet;

/** A user data source: each parameter is one row, its values separated by commas. */
public class RowsResultSet extends JRResultSet
{
	String[][] rows;
	int row = -1;
	String last;

	public void initialize(JRColDesc[] cols, String[] params)
	{
		// String.split drops trailing empty strings, so "a,b," gives two cells.
		rows = new String[params.length][];
		for (int i = 0; i < params.length; i++)
			rows[i] = params[i].split(",");
	}

	public boolean next() { return ++row < rows.length; }
	/**
	 * The cell read is kept in last for wasNull.
	 */
	public String getString(int c) { return last = rows[row][c - 1]; }
	public boolean wasNull() { return last == null; }
	public void close() {}
	public int getInt(int c) { return Integer.parseInt(getString(c)); }
	public long getLong(int c) { return Long.parseLong(getString(c)); }
	public short getShort(int c) { return Short.parseShort(getString(c)); }
	public byte getByte(int c) { return Byte.parseByte(getString(c)); }
	public boolean getBoolean(int c) { return Boolean.valueOf(getString(c)).booleanValue(); }
	public float getFloat(int c) { return Float.parseFloat(getString(c)); }
	public double getDouble(int c) { return Double.parseDouble(getString(c)); }
	/**
	 * setScale without a rounding mode throws ArithmeticException when the text has more decimals
	 * than scale, for example "1.25" at scale 1.
	 */
	public BigDecimal getBigDecimal(int c, int scale) { return new BigDecimal(getString(c)).setScale(scale); }
	public Date getDate(int c) { return Date.valueOf(getString(c)); }
	public Time getTime(int c) { return Time.valueOf(getString(c)); }
	public Timestamp getTimestamp(int c) { return Timestamp.valueOf(getString(c)); }
	public InputStream getBinaryStream(int c) { return null; }
}
