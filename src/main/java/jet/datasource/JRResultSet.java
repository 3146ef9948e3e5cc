/*
 * Gives a partial java.sql.ResultSet that reads rows by column index. Subclasses supply cursor
 * movement through next, reads by index for the common types, wasNull, close, and an initialize
 * step that receives column descriptions and original SQL names. Every other method is concrete
 * and inert: getters return null, 0 or false, and update and positioning methods do nothing or
 * report false. No concrete method calls an abstract one. The only methods with logic are
 * isWrapperFor and unwrap, which test the object's own class.
 */
package jet.datasource;

import java.io.InputStream;
import java.sql.Array;
import java.sql.Date;
import java.sql.ResultSetMetaData;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Many overrides here declare JRResultSetException instead of SQLException. Java allows that only
 * if it is unchecked or a subclass of SQLException, so code holding a JRResultSet must handle only
 * that narrower exception for those calls. Methods still declaring SQLException keep the
 * interface's wider clause.
 */
public abstract class JRResultSet implements java.sql.ResultSet {
	/**
	 * Abstract index-based reads like this one are where all column data comes from. The matching
	 * name-based and Calendar overloads below do not route to them.
	 */
	public abstract Time getTime(int columnIndex) throws JRResultSetException;

	/**
	 * Returns null for every column and calendar, even when getTime(int) would yield a value, so
	 * callers passing a Calendar get nothing back.
	 */
	public Time getTime(int columnIndex, Calendar cal) throws java.sql.SQLException {
		return null;
	}
	/**
	 * Every lookup by column name in this class returns a constant, such as this null. findColumn
	 * is not consulted, so subclasses that want name access must override each such method.
	 */
	public Time getTime(java.lang.String columnName) throws JRResultSetException {
		return null;
	}

	public Time getTime(java.lang.String columnName, Calendar cal) throws java.sql.SQLException {
		return null;
	}
	/**
	 * last, like first, absolute, relative and previous, reports false and moves nothing. Only
	 * next, which is left to subclasses, advances rows.
	 */
	public boolean last() throws java.sql.SQLException {
		return false;
	}
	/**
	 * Character and byte streams by index, other than getBinaryStream, come back null, including
	 * the deprecated getUnicodeStream.
	 */
	public InputStream getAsciiStream(int columnIndex) throws JRResultSetException {
		return null;
	}
	public InputStream getAsciiStream(java.lang.String columnName) throws JRResultSetException {
		return null;
	}
	public InputStream getUnicodeStream(int columnIndex) throws JRResultSetException {
		return null;
	}
	public InputStream getUnicodeStream(java.lang.String columnName) throws JRResultSetException {
		return null;
	}
	/**
	 * Update methods accept their arguments and discard them, so the row data seen through the
	 * abstract getters never changes through this interface.
	 */
	public void updateCharacterStream(int columnIndex, java.io.Reader x, int length) throws java.sql.SQLException {
	}
	public void updateCharacterStream(java.lang.String columnName, java.io.Reader reader, int length) throws java.sql.SQLException {
	}
	/**
	 * deleteRow and insertRow do nothing, and accordingly rowDeleted and rowInserted report false.
	 */
	public void deleteRow() throws java.sql.SQLException {
	}
	public void insertRow() throws java.sql.SQLException {
	}
	public void updateString(int columnIndex, java.lang.String x) throws java.sql.SQLException {
	}
	public void updateString(java.lang.String columnName, java.lang.String x) throws java.sql.SQLException {
	}
	/**
	 * absolute(1) returns false too, so code that positions by row number sees every request fail
	 * while the rows stay where next left them.
	 */
	public boolean absolute(int row) throws java.sql.SQLException {
		return false;
	}
	public abstract int getInt(int columnIndex) throws JRResultSetException;
	/**
	 * Returns 0 whatever the column holds. It reads nothing, so it leaves whatever state wasNull
	 * reports from the last index-based read.
	 */
	public int getInt(java.lang.String columnName) throws JRResultSetException {
		return 0;
	}
	public boolean relative(int rows) throws java.sql.SQLException {
		return false;
	}
	public boolean isLast() throws java.sql.SQLException {
		return false;
	}
	public abstract boolean getBoolean(int columnIndex) throws JRResultSetException;
	public boolean getBoolean(java.lang.String columnName) throws JRResultSetException {
		return false;
	}
	public abstract byte getByte(int columnIndex) throws JRResultSetException;
	public byte getByte(java.lang.String columnName) throws JRResultSetException {
		return 0;
	}
	/**
	 * clearWarnings has nothing to clear, because getWarnings always returns null here.
	 */
	public void clearWarnings() throws JRResultSetException {
	}
	public boolean previous() throws java.sql.SQLException {
		return false;
	}
	/**
	 * No Statement is linked to the rows, so callers must not assume a statement they can close or
	 * reuse.
	 */
	public Statement getStatement() throws java.sql.SQLException {
		return null;
	}
	public java.io.Reader getCharacterStream(int columnIndex) throws java.sql.SQLException {
		return null;
	}
	public java.io.Reader getCharacterStream(java.lang.String columnName) throws java.sql.SQLException {
		return null;
	}
	public void updateAsciiStream(int columnIndex, java.io.InputStream x, int length) throws java.sql.SQLException {
	}
	public void updateAsciiStream(java.lang.String columnName, java.io.InputStream x, int length) throws java.sql.SQLException {
	}
	public abstract float getFloat(int columnIndex) throws JRResultSetException;
	public float getFloat(java.lang.String columnName) throws  JRResultSetException {
		return 0.0f;
	}
	public void updateTimestamp(int columnIndex, java.sql.Timestamp x) throws java.sql.SQLException {
	}
	public void updateTimestamp(java.lang.String columnName, java.sql.Timestamp x) throws java.sql.SQLException {
	}
	public void updateTime(int columnIndex, java.sql.Time x) throws java.sql.SQLException {
	}
	public void updateTime(java.lang.String columnName, java.sql.Time x) throws java.sql.SQLException {
	}
	/**
	 * Byte arrays are not produced even though getBinaryStream(int) is abstract. A subclass that
	 * streams binary data still returns null here unless it overrides this too.
	 */
	public byte[] getBytes(int columnIndex) throws JRResultSetException {
		return null;
	}
	public byte[] getBytes(java.lang.String columnName) throws JRResultSetException {
		return null;
	}
	public void moveToInsertRow() throws java.sql.SQLException {
	}
	public void updateBigDecimal(int columnIndex, java.math.BigDecimal x) throws java.sql.SQLException {
	}
	public void updateBigDecimal(java.lang.String columnName, java.math.BigDecimal x) throws java.sql.SQLException {
	}
	public void updateBinaryStream(int columnIndex, java.io.InputStream x, int length) throws java.sql.SQLException {
	}
	public void updateBinaryStream(java.lang.String columnName, java.io.InputStream x, int length) throws java.sql.SQLException {
	}
	/**
	 * getType, getFetchDirection, getFetchSize and getHoldability likewise return 0.
	 */
	public int getConcurrency() throws java.sql.SQLException {
		return 0;
	}
	public void updateDouble(int columnIndex, double x) throws java.sql.SQLException {
	}
	public void updateDouble(java.lang.String columnName, double x) throws java.sql.SQLException {
	}
	/**
	 * Ref, Blob, Clob and Array values are never produced, and each such getter returns null.
	 */
	public java.sql.Ref getRef(int i) throws java.sql.SQLException {
		return null;
	}
	public java.sql.Ref getRef(java.lang.String colName) throws java.sql.SQLException {
		return null;
	}
	public java.sql.Blob getBlob(int i) throws java.sql.SQLException {
		return null;
	}
	public java.sql.Blob getBlob(java.lang.String colName) throws java.sql.SQLException {
		return null;
	}
	public void updateByte(int columnIndex, byte x) throws java.sql.SQLException {
	}
	public void updateByte(java.lang.String columnName, byte x) throws java.sql.SQLException {
	}
	/**
	 * No named cursor exists, so this returns null.
	 */
	public String getCursorName() throws JRResultSetException {
		return null;
	}
	public void afterLast() throws java.sql.SQLException {
	}
	public int getFetchDirection() throws java.sql.SQLException {
		return 0;
	}
	/**
	 * Fetch hints are discarded, and the matching getters report 0.
	 */
	public void setFetchDirection(int direction) throws java.sql.SQLException {
	}
	public void updateObject(int columnIndex, java.lang.Object x) throws java.sql.SQLException {
	}
	public void updateObject(int columnIndex, java.lang.Object x, int scale) throws java.sql.SQLException {
	}
	public void updateObject(java.lang.String columnName, java.lang.Object x) throws java.sql.SQLException {
	}
	public void updateObject(java.lang.String columnName, java.lang.Object x, int scale) throws java.sql.SQLException {
	}
	/**
	 * rowUpdated stays false because updateRow and the update setters store nothing.
	 */
	public boolean rowUpdated() throws java.sql.SQLException {
		return false;
	}
	public void updateRow() throws java.sql.SQLException {
	}
	public abstract long getLong(int columnIndex) throws JRResultSetException;
	public long getLong(java.lang.String columnName) throws JRResultSetException {
		return 0;
	}
	/**
	 * isFirst, like isLast, isBeforeFirst and isAfterLast, is false on every row, so position
	 * tests cannot detect the start or end. Only next returning false marks the end.
	 */
	public boolean isFirst() throws java.sql.SQLException {
		return false;
	}
	/**
	 * The scale-free overload returns null while getBigDecimal(int, int) is abstract. Subclasses
	 * therefore decide only the scaled read, and a caller using the plain form gets null.
	 */
	public java.math.BigDecimal getBigDecimal(int columnIndex) throws java.sql.SQLException {
		return null;
	}
	public abstract java.math.BigDecimal getBigDecimal(int columnIndex, int scale) throws JRResultSetException;
	public java.math.BigDecimal getBigDecimal(java.lang.String columnName) throws java.sql.SQLException {
		return null;
	}
	public java.math.BigDecimal getBigDecimal(java.lang.String columnName, int scale) throws JRResultSetException {
		return null;
	}
	public abstract short getShort(int columnIndex) throws  JRResultSetException;
	public short getShort(java.lang.String columnName) throws JRResultSetException {
		return 0;
	}
	/**
	 * Timestamps, like dates and times, are read by index through abstract methods. The Calendar
	 * overloads do not pass a calendar on to them.
	 */
	public abstract Timestamp getTimestamp(int columnIndex) throws JRResultSetException;
	public java.sql.Timestamp getTimestamp(int columnIndex, Calendar cal) throws java.sql.SQLException {
		return null;
	}
	public java.sql.Timestamp getTimestamp(java.lang.String columnName) throws JRResultSetException {
		return null;
	}
	public java.sql.Timestamp getTimestamp(java.lang.String columnName, Calendar cal) throws java.sql.SQLException {
		return null;
	}
	public void updateFloat(int columnIndex, float x) throws java.sql.SQLException {
	}
	public void updateFloat(java.lang.String columnName, float x) throws java.sql.SQLException {
	}
	public abstract Date getDate(int columnIndex) throws JRResultSetException;
	public java.sql.Date getDate(int columnIndex, java.util.Calendar cal) throws java.sql.SQLException {
		return null;
	}
	public java.sql.Date getDate(java.lang.String columnName) throws JRResultSetException {
		return null;
	}
	public java.sql.Date getDate(java.lang.String columnName, Calendar cal) throws java.sql.SQLException {
		return null;
	}
	public void cancelRowUpdates() throws java.sql.SQLException {
	}
	/**
	 * Returns null, so column counts and types reach this class only through initialize and are
	 * not given back through JDBC metadata by this base.
	 */
	public ResultSetMetaData getMetaData() throws JRResultSetException {
		return null;
	}
	public void updateBytes(int columnIndex, byte x[]) throws java.sql.SQLException {
	}
	public java.sql.Clob getClob(int i) throws java.sql.SQLException {
		return null;
	}
	public java.sql.Clob getClob(java.lang.String colName) throws java.sql.SQLException {
		return null;
	}
	public void updateBytes(java.lang.String columnName, byte x[]) throws java.sql.SQLException {
	}
	public void updateNull(int columnIndex) throws java.sql.SQLException {
	}
	public void updateNull(java.lang.String columnName) throws java.sql.SQLException {
	}
	/**
	 * getInt, getDouble and the other primitive reads cannot return null. A subclass must
	 * therefore remember whether its most recent column read met an SQL NULL and report it here.
	 */
	public abstract boolean wasNull() throws JRResultSetException;
	/**
	 * getRow reports 0 on every row, so a caller counting rows must count next calls itself.
	 */
	public int getRow() throws java.sql.SQLException {
		return 0;
	}
	public void moveToCurrentRow() throws java.sql.SQLException {
	}
	public abstract InputStream getBinaryStream(int columnIndex) throws JRResultSetException;
	public InputStream getBinaryStream(java.lang.String columnName) throws JRResultSetException {
		return null;
	}
	public SQLWarning getWarnings() throws JRResultSetException {
		return null;
	}
	public double getDouble(java.lang.String columnName) throws JRResultSetException {
		return 0.0;
	}
	/**
	 * getObject(int) is not abstract and returns null rather than building an object from the
	 * typed getters. Generic column access yields null unless a subclass overrides it.
	 */
	public Object getObject(int columnIndex) throws JRResultSetException {
		return null;
	}
	public Object getObject(int i, java.util.Map map) throws java.sql.SQLException {
		return null;
	}
	public Object getObject(java.lang.String columnName) throws JRResultSetException {
		return null;
	}
	public Object getObject(java.lang.String colName, java.util.Map map) throws java.sql.SQLException {
		return null;
	}
	public abstract double getDouble(int columnIndex) throws JRResultSetException;
	/**
	 * Returns 0 for every name. The name-based getters never call it, so overriding it alone does
	 * not enable access by name.
	 */
	public int findColumn(java.lang.String columnName) throws JRResultSetException {
		return 0;
	}
	/**
	 * Subclasses receive the column descriptions and the original SQL column names here. This base
	 * class has no fields, so all such state lives in the subclass.
	 */
	public abstract void initialize(JRColDesc[] colDescArray, String[] origSqlNames) throws JRResultSetException;
	public boolean rowInserted() throws java.sql.SQLException {
		return false;
	}
	
	public abstract String getString(int columnIndex) throws JRResultSetException;
	
	public String getString(String columnName) throws JRResultSetException {
		return null;
	}
	
	public Array getArray(int i) throws java.sql.SQLException {
		return null;
	}

	public Array getArray(java.lang.String colName) throws java.sql.SQLException {
		return null;
	}

	public int getType() throws java.sql.SQLException {
		return 0;
	}

	public boolean isAfterLast() throws java.sql.SQLException {
		return false;
	}

	/**
	 * close is abstract, but isClosed does not track it and returns false before and after a
	 * close.
	 */
	public abstract void close() throws JRResultSetException;

	public void refreshRow() throws java.sql.SQLException {
	}

	public void updateBoolean(int columnIndex, boolean x) throws java.sql.SQLException {
	}

	public void updateBoolean(java.lang.String columnName, boolean x) throws java.sql.SQLException {
	}

	public void updateLong(int columnIndex, long x) throws java.sql.SQLException {
	}

	public void updateLong(java.lang.String columnName, long x) throws java.sql.SQLException {
	}
	
	public boolean rowDeleted() throws java.sql.SQLException {
		return false;
	}
	
	public void updateShort(int columnIndex, short x) throws java.sql.SQLException {
	}

	public void updateShort(java.lang.String columnName, short x) throws java.sql.SQLException {
	}

	public void beforeFirst() throws java.sql.SQLException {
	}

	public boolean first() throws java.sql.SQLException {
		return false;
	}

	public int getFetchSize() throws java.sql.SQLException {
		return 0;
	}

	public boolean isBeforeFirst() throws java.sql.SQLException {
		return false;
	}
	
	public void setFetchSize(int rows) throws java.sql.SQLException {
	}

	/**
	 * next is the only abstract cursor method, so a subclass drives row iteration entirely through
	 * it. Nothing here resets or repositions the cursor, since beforeFirst and afterLast do
	 * nothing.
	 */
	public abstract boolean next() throws JRResultSetException;
	
	public void updateDate(int columnIndex, java.sql.Date x) throws java.sql.SQLException {
	}

	public void updateDate(java.lang.String columnName, java.sql.Date x) throws java.sql.SQLException {
	}

	public void updateInt(int columnIndex, int x) throws java.sql.SQLException {
	}

	public void updateInt(java.lang.String columnName, int x) throws java.sql.SQLException {
	}

	/*
	 * The JDBC 3 and 4 methods keep the same defaults: getters return null, 0 or false, and
	 * updates do nothing.
	 */
	public java.net.URL getURL(int columnIndex) throws java.sql.SQLException {
		return null;
	}
	public java.net.URL getURL(java.lang.String columnName) throws java.sql.SQLException {
		return null;
	}
	/**
	 * The typed getObject overloads ignore the requested Class and return null. Even a type the
	 * subclass could supply through getString or getInt comes back null.
	 */
	public <T> T getObject(int columnIndex, Class<T> type) throws java.sql.SQLException {
		return null;
	}
	public <T> T getObject(java.lang.String columnName, Class<T> type) throws java.sql.SQLException {
		return null;
	}
	public java.sql.RowId getRowId(int columnIndex) throws java.sql.SQLException {
		return null;
	}
	public java.sql.RowId getRowId(java.lang.String columnName) throws java.sql.SQLException {
		return null;
	}
	public java.sql.NClob getNClob(int columnIndex) throws java.sql.SQLException {
		return null;
	}
	public java.sql.NClob getNClob(java.lang.String columnName) throws java.sql.SQLException {
		return null;
	}
	public java.sql.SQLXML getSQLXML(int columnIndex) throws java.sql.SQLException {
		return null;
	}
	public java.sql.SQLXML getSQLXML(java.lang.String columnName) throws java.sql.SQLException {
		return null;
	}
	public java.lang.String getNString(int columnIndex) throws java.sql.SQLException {
		return null;
	}
	public java.lang.String getNString(java.lang.String columnName) throws java.sql.SQLException {
		return null;
	}
	public java.io.Reader getNCharacterStream(int columnIndex) throws java.sql.SQLException {
		return null;
	}
	public java.io.Reader getNCharacterStream(java.lang.String columnName) throws java.sql.SQLException {
		return null;
	}
	public int getHoldability() throws java.sql.SQLException {
		return 0;
	}
	public boolean isClosed() throws java.sql.SQLException {
		return false;
	}
	/**
	 * Answers true only when this object itself is an instance of iface, since the class holds no
	 * delegate. For example, ResultSet.class gives true and java.sql.Connection.class gives false.
	 */
	public boolean isWrapperFor(Class<?> iface) throws java.sql.SQLException {
		return iface.isInstance(this);
	}
	/**
	 * Returns this object cast to iface exactly when isWrapperFor would be true, keeping the two
	 * methods consistent. For example, unwrap(ResultSet.class) returns the same instance.
	 */
	public <T> T unwrap(Class<T> iface) throws java.sql.SQLException {
		if (iface.isInstance(this))
			return iface.cast(this);
		// Any other interface fails with an SQLException naming it, as for
		// unwrap(java.sql.Connection.class).
		throw new java.sql.SQLException("Not a wrapper for " + iface.getName());
	}
	public void updateRef(int columnIndex, java.sql.Ref x) throws java.sql.SQLException {
	}
	public void updateBlob(int columnIndex, java.sql.Blob x) throws java.sql.SQLException {
	}
	public void updateBlob(int columnIndex, java.io.InputStream x) throws java.sql.SQLException {
	}
	public void updateBlob(int columnIndex, java.io.InputStream x, long length) throws java.sql.SQLException {
	}
	public void updateClob(int columnIndex, java.sql.Clob x) throws java.sql.SQLException {
	}
	public void updateClob(int columnIndex, java.io.Reader x) throws java.sql.SQLException {
	}
	public void updateClob(int columnIndex, java.io.Reader x, long length) throws java.sql.SQLException {
	}
	public void updateArray(int columnIndex, java.sql.Array x) throws java.sql.SQLException {
	}
	public void updateRowId(int columnIndex, java.sql.RowId x) throws java.sql.SQLException {
	}
	public void updateNString(int columnIndex, java.lang.String x) throws java.sql.SQLException {
	}
	public void updateNClob(int columnIndex, java.sql.NClob x) throws java.sql.SQLException {
	}
	public void updateNClob(int columnIndex, java.io.Reader x) throws java.sql.SQLException {
	}
	public void updateNClob(int columnIndex, java.io.Reader x, long length) throws java.sql.SQLException {
	}
	public void updateSQLXML(int columnIndex, java.sql.SQLXML x) throws java.sql.SQLException {
	}
	public void updateNCharacterStream(int columnIndex, java.io.Reader x) throws java.sql.SQLException {
	}
	public void updateNCharacterStream(int columnIndex, java.io.Reader x, long length) throws java.sql.SQLException {
	}
	public void updateAsciiStream(int columnIndex, java.io.InputStream x) throws java.sql.SQLException {
	}
	public void updateAsciiStream(int columnIndex, java.io.InputStream x, long length) throws java.sql.SQLException {
	}
	public void updateBinaryStream(int columnIndex, java.io.InputStream x) throws java.sql.SQLException {
	}
	public void updateBinaryStream(int columnIndex, java.io.InputStream x, long length) throws java.sql.SQLException {
	}
	public void updateCharacterStream(int columnIndex, java.io.Reader x) throws java.sql.SQLException {
	}
	public void updateCharacterStream(int columnIndex, java.io.Reader x, long length) throws java.sql.SQLException {
	}
	public void updateRef(java.lang.String columnName, java.sql.Ref x) throws java.sql.SQLException {
	}
	public void updateBlob(java.lang.String columnName, java.sql.Blob x) throws java.sql.SQLException {
	}
	public void updateBlob(java.lang.String columnName, java.io.InputStream x) throws java.sql.SQLException {
	}
	public void updateBlob(java.lang.String columnName, java.io.InputStream x, long length) throws java.sql.SQLException {
	}
	public void updateClob(java.lang.String columnName, java.sql.Clob x) throws java.sql.SQLException {
	}
	public void updateClob(java.lang.String columnName, java.io.Reader x) throws java.sql.SQLException {
	}
	public void updateClob(java.lang.String columnName, java.io.Reader x, long length) throws java.sql.SQLException {
	}
	public void updateArray(java.lang.String columnName, java.sql.Array x) throws java.sql.SQLException {
	}
	public void updateRowId(java.lang.String columnName, java.sql.RowId x) throws java.sql.SQLException {
	}
	public void updateNString(java.lang.String columnName, java.lang.String x) throws java.sql.SQLException {
	}
	public void updateNClob(java.lang.String columnName, java.sql.NClob x) throws java.sql.SQLException {
	}
	public void updateNClob(java.lang.String columnName, java.io.Reader x) throws java.sql.SQLException {
	}
	public void updateNClob(java.lang.String columnName, java.io.Reader x, long length) throws java.sql.SQLException {
	}
	public void updateSQLXML(java.lang.String columnName, java.sql.SQLXML x) throws java.sql.SQLException {
	}
	public void updateNCharacterStream(java.lang.String columnName, java.io.Reader x) throws java.sql.SQLException {
	}
	public void updateNCharacterStream(java.lang.String columnName, java.io.Reader x, long length) throws java.sql.SQLException {
	}
	public void updateAsciiStream(java.lang.String columnName, java.io.InputStream x) throws java.sql.SQLException {
	}
	public void updateAsciiStream(java.lang.String columnName, java.io.InputStream x, long length) throws java.sql.SQLException {
	}
	public void updateBinaryStream(java.lang.String columnName, java.io.InputStream x) throws java.sql.SQLException {
	}
	public void updateBinaryStream(java.lang.String columnName, java.io.InputStream x, long length) throws java.sql.SQLException {
	}
	public void updateCharacterStream(java.lang.String columnName, java.io.Reader x) throws java.sql.SQLException {
	}
	public void updateCharacterStream(java.lang.String columnName, java.io.Reader x, long length) throws java.sql.SQLException {
	}
}
