package jet.universe.resultfile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.sql.SQLWarning;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.datasource.JRColDesc;
import jet.datasource.JRResultSet;
import jet.datasource.JRResultSetException;
import jet.util.RAFile;

/** A Universe based class for JResultSet operations */
public class UResultFileResultSet extends JRResultSet {

        /** The record model */
        protected URecordModel recordModel;

        /** The Universe's contents buffer */
        protected UDbBuffer dbBuffer;

        /** The columns descriptions */
        protected DbColDesc[] colDescs;

        /**
         * The row buffer
         */
        protected Record record;

        /** The number of records */
        protected int iRcdCount;

        /** The current rcd number */
        protected int iRecordIndex;

        /** The column mapping */
        int[] columnMap = null;

        /** Indicates if the last value was null */
        boolean lastValueNull;

        /** Last processed value */
        DbValue value;

        /**
         * Implementation of the JResultSet interface.  This method
         * is not implemented.  Use <code>getString(int columnNumber)<code>
         * instead.
         */
        public Object getObject (int columnNumber) throws JRResultSetException {
            return null;
        }

        /**
         * Implementation of the JResultSet interface.  This method
         * is not implemented.  Use <code>getString(int columnNumber)<code>
         * instead.
         */
        public Object getObject (String columnName) throws JRResultSetException {
            return null;
        }

        /**
         * Implementation of the JResultSet interface.  This method
         * is not implemented.  Use <code>getString(int columnNumber)<code>
         * instead.
         */
        public int findColumn (String name) throws JRResultSetException {
            return 0;
        }

        /**
         * Implementation of the JResultSet interface.
         */
        public void initialize(JRColDesc[] colDescs, String[] params) throws JRResultSetException {
            // params[0] is the base path of the Universe file. The ".desc" and ".colN" companion
            // files are found by appending to it.
            if ((params.length < 1) || (params[0] == null))
                throw new JRResultSetException(JResource.getMessage("CAT_CQR_EXCP_7",
                        getClass().getName()));
            // The order matters. initDataBuffer sets recordModel, initResultSet copies its column
            // descriptions, and setColumnMap matches names against those descriptions, so each
            // step needs the one before it.
            initDataBuffer(new File(params[0]));
            initResultSet();
            Vector colTypes = new Vector();
            int size = colDescs.length;
            // Element 0 of colDescs is skipped, so the array holds one more entry than the columns
            // read. With four entries, descriptors 1 to 3 become result columns 1 to 3.
            for (int i = 1; i < size; i++) {
                colTypes.addElement(new DbColDesc(colDescs[i].colName,
                        colDescs[i].sqlType,
                        colDescs[i].precision,
                        colDescs[i].scale,
                        colDescs[i].nullable));
            }
            setColumnMap(colTypes);
        }

        /** Inits the result set */
        protected void initResultSet () {
            this.colDescs = recordModel.getColDescs();
            // This is the same record object that next() refreshes, so the getters always read the
            // row last selected by next().
            this.record = recordModel.currentRecord;
            iRcdCount = recordModel.getRecordCount();
            // Starts before the first row, so the first next() lands on index 0.
            iRecordIndex = -1;
        }

        /**
         * Implementation of the JResultSet interface.
         */
        public String getString(int columnIndex) throws JRResultSetException {
            // Each typed getter accepts only the exact stored SQL type. Asking for another type
            // throws even where a conversion would be possible. A null cell returns null, 0 or
            // false and sets the flag that wasNull() reports.
            value = getDbValue(columnIndex);
            if (!value.isNull()) {
                int sqlType = value.getSqlType();
                // LONGVARCHAR text comes from the separate column files opened in initDataBuffer,
                // but it is read here the same way as CHAR.
                if (sqlType == Types.CHAR || sqlType == Types.VARCHAR || sqlType == Types.LONGVARCHAR) {
                    lastValueNull = false;
                    return ((DbChar)value).get();
                }
                else
                    throw new JRResultSetException(JResource.getMessage("CAT_CQR_EXCP_6",
                            new Integer(columnIndex)));
            }
            lastValueNull = true;
            return null;
        }

        /**
         * Implementation of the JResultSet interface.  This method
         * is not implemented.  Use <code>getString(int columnName)<code>
         * instead.
         */
        public String getString (String columnName) throws JRResultSetException {
            return null;
        }

        /**
         * Implementation of the JResultSet interface.
         */
        public java.sql.Time getTime(int columnIndex) throws JRResultSetException {
            value = getDbValue(columnIndex);
            if (!value.isNull()) {
                if (value.getSqlType() == Types.TIME) {
                    lastValueNull = false;
                    return ((DbTime)value).getTime();
                }
                else
                    throw new JRResultSetException(JResource.getMessage("CAT_CQR_EXCP_6",
                            new Integer(columnIndex)));
            }
            lastValueNull = true;
            return null;
        }

        /**
         * Implementation of the JResultSet interface.  This method
         * is not implemented.  Use <code>getTime(int columnNumber)<code> instead.
         */
        public java.sql.Time getTime(String columnName) throws JRResultSetException {
            return null;
        }

        /**
         * Implementation of the JResultSet interface.  This method
         * is not implemented.
         */
        public String getCursorName() throws JRResultSetException {
            return null;
        }

        /**
         *  Returns the current DbValue from the buffer
         */
        protected DbValue getDbValue (int column) {
            // column is a 1-based result column number. A value past the number of mapped columns
            // throws ArrayIndexOutOfBoundsException. After close() the map is null, so reads are
            // valid only before it.
            return record.getCell(columnMap[column]);
        }

        /**
         * Implementation of the JResultSet interface.
         */
        public float getFloat (int columnIndex) throws JRResultSetException {
            value = getDbValue(columnIndex);
            if (!value.isNull()) {
                int sqlType = value.getSqlType();
                // REAL and FLOAT are both held as DbReal.
                if (sqlType == Types.REAL || sqlType == Types.FLOAT) {
                    lastValueNull = false;
                    return ((DbReal)value).get();
                }
                else
                    throw new JRResultSetException(JResource.getMessage("CAT_CQR_EXCP_6",
                            new Integer(columnIndex)));
            }
            lastValueNull = true;
            return 0;
        }

        /**
         * Implementation of the JResultSet interface.  This method
         * is not implemented.  Use <code>getFloat(int columnNumber)<code> instead.
         */
        public float getFloat (String columnName) throws JRResultSetException {
            return 0;
        }

        /**
         * Implementation of the JResultSet interface.  This method
         * is not implemented.  Use <code>getString(int columnNumber)<code>
         * instead.
         */
        public java.io.InputStream getAsciiStream (int columnIndex) throws JRResultSetException {
            return null;
        }

        /**
         * Implementation of the JResultSet interface.
         */
        public long getLong (int columnIndex) throws JRResultSetException {
            value = getDbValue(columnIndex);
            if (!value.isNull()) {
                if (value.getSqlType() == Types.BIGINT) {
                    lastValueNull = false;
                    return ((DbBigInt)value).get();
                }
                else
                    throw new JRResultSetException(JResource.getMessage("CAT_CQR_EXCP_6",
                            new Integer(columnIndex)));
            }
            lastValueNull = true;
            return 0;
        }

        /**
         * Implementation of the JResultSet interface.  This method
         * is not implemented.  Use <code>getString(int columnNumber)<code>
         * instead.
         */
        public java.io.InputStream getUnicodeStream (int columnIndex) throws JRResultSetException {
            return null;
        }

        /**
         * Implementation of the JResultSet interface.  This method
         * is not implemented.  Use <code>getLong(int columnNumber)<code>
         * instead.
         */
        public long getLong (String columnName) throws JRResultSetException {
            return 0;
        }

        /**
         * Implementation of the JResultSet interface.  This method
         * is not implemented.  Use <code>getString(int columnNumber)<code>
         * instead.
         */
        public java.io.InputStream getAsciiStream (String columnName) throws JRResultSetException {
            return null;
        }

        /**
         * Implementation of the JResultSet interface.  This method
         * is not implemented.  Use <code>getString(int columnNumber)<code>
         * instead.
         */
        public java.io.InputStream getUnicodeStream (String columnName)
                throws JRResultSetException {
            return null;
        }

        /**
         * Sets the mapping between the logical columns in the processed
         * Universe file and the columns in the buffer
         */
        public void setColumnMap (Vector colTypes) throws JRResultSetException {
            int size = colTypes.size();
            // Slot 0 is never filled, so result column numbers start at 1 as in JDBC. For
            // requested columns [B, A] over buffer columns [A, B, C], the map becomes {0, 1, 0}.
            columnMap = new int[size + 1];
            for (int i = 1; i <= size; i++) {
                DbColDesc colDesc = (DbColDesc)colTypes.elementAt(i - 1);
                String name = colDesc.getColName();
                // Names match ignoring case, and the first buffer column with that name wins.
                int index = getColumnIndex(name);
                // On failure the map is left partly filled and the exception propagates.
                if (index < 0)
                    throw new JRResultSetException(JResource.getMessage("CAT_CQR_EXCP_5", name));
                // Types must agree exactly, and no widening is done. The message reports the
                // buffer index, not the requested position.
                if (!colDesc.typeEquals(colDescs[index]))
                    throw new JRResultSetException(JResource.getMessage("CAT_CQR_EXCP_6",
                            new Integer(index)));
                columnMap[i] = index;
            }
        }

        /**
         * Implementation of the JResultSet interface.  This method
         * is not implemented.  Use <code>getString(int columnNumber)<code>
         * instead.
         */
        public byte[] getBytes(int columnIndex) throws JRResultSetException {
            return null;
        }

        /**
         * Implementation of the JResultSet interface.  This method
         * is not implemented.  Use <code>getString(int columnNumber)<code>
         * instead.
         */
        public byte[] getBytes(String columnName) throws JRResultSetException {
            return null;
        }

        /**
         * Implementation of the JResultSet interface.
         */
        public BigDecimal getBigDecimal (int columnIndex,
                int scale) throws JRResultSetException {
            value = getDbValue(columnIndex);
            if (!value.isNull()) {
                int sqlType = value.getSqlType();
                if (sqlType == Types.NUMERIC || sqlType == Types.DECIMAL) {
                    lastValueNull = false;
                    return ((DbDecimal)value).get();
                }
                else
                    throw new JRResultSetException(JResource.getMessage("CAT_CQR_EXCP_6",
                            new Integer(columnIndex)));
            }
            lastValueNull = true;
            return null;
        }

        /**
         * Implementation of the JResultSet interface.  This method
         * is not implemented.  Use <code>getBigDecimal(int columnNumber)<code>
         * instead.
         */
        public BigDecimal getBigDecimal (String columnName, int scale) throws JRResultSetException {
            return null;
        }

        /**
         * Returns -1 when no column matches. setColumnMap turns that into an exception.
         */
        protected int getColumnIndex (String colName) {
            int size = colDescs.length;
            for (int i = 0; i < size; i++) {
                if (colName.equalsIgnoreCase(colDescs[i].getColName()))
                    return i;
            }
            return -1;
        }

        /**
         * Implementation of the JResultSet interface.  This method
         * is not implemented.  Use <code>getShort(int columnNumber)<code>
         * instead.
         */
        public short getShort (String columnName) throws JRResultSetException {
            return 0;
        }

        /**
         * Implementation of the JResultSet interface.
         */
        public short getShort (int columnIndex) throws JRResultSetException {
            value = getDbValue(columnIndex);
            if (!value.isNull()) {
                if (value.getSqlType() == Types.SMALLINT) {
                    lastValueNull = false;
                    return ((DbSmallInt)value).get();
                }
                else
                    throw new JRResultSetException(JResource.getMessage("CAT_CQR_EXCP_6",
                            new Integer(columnIndex)));
            }
            lastValueNull = true;
            return 0;
        }

        /**
         * Implementation of the JResultSet interface.
         */
        public java.sql.Timestamp getTimestamp(int columnIndex) throws JRResultSetException {
            value = getDbValue(columnIndex);
            if (!value.isNull()) {
                if (value.getSqlType() == Types.TIMESTAMP) {
                    lastValueNull = false;
                    return ((DbTimestamp)value).getTimestamp();
                }
                else
                    throw new JRResultSetException(JResource.getMessage("CAT_CQR_EXCP_6",
                            new Integer(columnIndex)));
            }
            lastValueNull = true;
            return null;
        }

        /**
         * Implementation of the JResultSet interface.  This method
         * is not implemented.  Use <code>getTimestamp(int columnNumber)<code>
         * instead.
         */
        public java.sql.Timestamp getTimestamp(String columnName) throws JRResultSetException {
            return null;
        }

        public void close () throws JRResultSetException {
            // The fields are cleared in finally, so references are dropped even when closing the
            // buffer fails. The instance cannot be used after close(). The IOException's own
            // message is not passed on.
            try {
                dbBuffer.close();
            }
            catch (IOException ex) {
                throw new JRResultSetException(JResource.getMessage("CAT_CQR_TITLE_2"));
            }
            finally {
                dbBuffer = null;
                recordModel = null;
                colDescs = null;
                record = null;
                columnMap = null;
            }
        }

        /**
         * The public constructor which creates the JRResultSet instance
         * from a Universe file and a Vector of columnTypes to be processed.
         * @param file Specifies the Universe file to process
         * @param columnTypes Specifies the types for columns to process.
         */
        public UResultFileResultSet (File file, Vector columnTypes) throws JRResultSetException {
            super();
            // The same order as in initialize(): the buffer must be loaded and the descriptions
            // copied before columns can be mapped.
            initDataBuffer(file);
            initResultSet();
            setColumnMap(columnTypes);
        }

        /**
         * Constructor required by the interface.
         */
        public UResultFileResultSet () {
            // Leaves every field unset. initialize() must be called before next() or any getter.
            super();
        }

        /**
         * Implementation of the JResultSet interface.
         */
        public int getInt (int columnIndex) throws JRResultSetException {
            value = getDbValue(columnIndex);
            if (!value.isNull()) {
                if (value.getSqlType() == Types.INTEGER) {
                    lastValueNull = false;
                    return ((DbInteger)value).get();
                }
                else
                    throw new JRResultSetException(JResource.getMessage("CAT_CQR_EXCP_6",
                            new Integer(columnIndex)));
            }
            lastValueNull = true;
            return 0;
        }

        /**
         * Implementation of the JResultSet interface.
         */
        public java.sql.Date getDate (int columnIndex) throws JRResultSetException {
            value = getDbValue(columnIndex);
            if (!value.isNull()) {
                if (value.getSqlType() == Types.DATE) {
                    lastValueNull = false;
                    return ((DbDate)value).getDate();
                }
                else
                    throw new JRResultSetException(JResource.getMessage("CAT_CQR_EXCP_6",
                            new Integer(columnIndex)));
            }
            lastValueNull = true;
            return null;
        }

        /**
         * Implementation of the JResultSet interface.  This method
         * is not implemented.  Use <code>getInt(int columnNumber)<code> instead.
         */
        public int getInt (String columnName) throws JRResultSetException {
            return 0;
        }

        /**
         * Implementation of the JResultSet interface.  This method
         * is not implemented.  Use <code>getDate(int columnNumber)<code> instead.
         */
        public java.sql.Date getDate(String columnName) throws JRResultSetException {
            return null;
        }

        /**
         * Loads and initializes the data buffer from the Universe file
         * The method is called from the public file-based constructor
         * @param file The Universe file to process
         */
        protected void initDataBuffer (File file) throws JRResultSetException {
            try {
                // The record layout is read from a companion file whose name is the path plus
                // ".desc".
                RandomAccessFile raFile = new RAFile(file.getPath() + ".desc", "r");
                try {
                    recordModel = URecordModel.read(raFile);
                }
                finally {
                    raFile.close();
                }
            }
            catch (java.io.IOException ex) {
                String msg = ex.getMessage();
                // A null exception message becomes an empty string. Each stage uses its own
                // message key, so the failing step can be told apart.
                throw new JRResultSetException(JResource.getMessage("CAT_CQR_EXCP_2",
                        (msg != null) ? msg : ""));
            }
            Hashtable lobCols = new Hashtable();
            try {
                DbColDesc[] colDescs = recordModel.getColDescs();
                // Long character and long binary columns keep their data in separate files named
                // after the 0-based buffer column. For example, column 2 of "sales" is read from
                // "sales.col2". The map is keyed by the column description and handed to the
                // buffer as a whole.
                for (int i = 0; i < colDescs.length; i++) {
                    if (colDescs[i].getSqlType() == Types.LONGVARCHAR ||
                            (colDescs[i].getSqlType() == Types.LONGVARBINARY)) {
                        String lobName = file.getPath() + ".col" + i;
                        RAFile lob = new RAFile(lobName, "r");
                        lobCols.put(colDescs[i], lob);
                    }
                }
            }
            catch (java.io.IOException ex) {
                closeLobFiles(lobCols);
                String msg = ex.getMessage();
                throw new JRResultSetException(JResource.getMessage("CAT_CQR_EXCP_3",
                        (msg != null) ? msg : ""));
            }
            try {
                dbBuffer = new UDbBuffer(recordModel, file, lobCols);
                // The main data file is opened and read by the buffer, only after the layout and
                // long-column files are ready.
                dbBuffer.Read();
            }
            catch (java.io.IOException ex) {
                if (dbBuffer != null) {
                    try {
                        dbBuffer.close();
                    }
                    catch (IOException ignored) {
                    }
                }
                closeLobFiles(lobCols);
                String msg = ex.getMessage();
                throw new JRResultSetException(JResource.getMessage("CAT_CQR_EXCP_1",
                        (msg != null) ? msg : ""));
            }
        }

        /** Closes the long-column files in the given map, ignoring close errors */
        private static void closeLobFiles (Hashtable lobCols) {
            for (Enumeration e = lobCols.elements(); e.hasMoreElements();) {
                try {
                    ((RandomAccessFile)e.nextElement()).close();
                }
                catch (IOException ignored) {
                }
            }
        }

        /**
         * Implementation of the JResultSet interface.  This method
         * is not implemented.
         */
        public ResultSetMetaData getMetaData() throws JRResultSetException {
            return null;
        }

        /**
         * Implementation of the JResultSet interface.
         */
        public boolean getBoolean (int columnIndex) throws JRResultSetException {
            value = getDbValue(columnIndex);
            if (!value.isNull()) {
                if (value.getSqlType() == Types.BIT) {
                    lastValueNull = false;
                    return ((DbBit)value).get();
                }
                else
                    throw new JRResultSetException(JResource.getMessage("CAT_CQR_EXCP_6",
                            new Integer(columnIndex)));
            }
            lastValueNull = true;
            return false;
        }

        /**
         * Implementation of the JResultSet interface.
         */
        public byte getByte (int columnIndex) throws JRResultSetException {
            value = getDbValue(columnIndex);
            if (!value.isNull()) {
                if (value.getSqlType() == Types.TINYINT) {
                    lastValueNull = false;
                    // The cast keeps only the low 8 bits, so a stored 200 reads back as -56.
                    return (byte)((DbTinyInt)value).get();
                }
                else
                    throw new JRResultSetException(JResource.getMessage("CAT_CQR_EXCP_6",
                            new Integer(columnIndex)));
            }
            lastValueNull = true;
            return 0;
        }

        /**
         * Implementation of the JResultSet interface.  This method
         * is not implemented.  Use <code>getBoolean(int columnNumber)<code> instead.
         */
        public boolean getBoolean (String columnName) throws JRResultSetException {
            return false;
        }

        /**
         * Implementation of the JResultSet interface.  This method
         * is not implemented.  Use <code>getByte(int columnNumber)<code> instead.
         */
        public byte getByte (String columnName) throws JRResultSetException {
            return 0;
        }

        /**
         * Implementation of the JResultSet interface.  This method
         * is not implemented.
         */
        public void clearWarnings() throws JRResultSetException {
        }

        /**
         * Implementation of the JResultSet interface.
         */
        public boolean next () throws JRResultSetException {
            // The pre-increment moves to the following row. With zero records the first call
            // already returns false, and later calls keep returning false because the index only
            // grows.
            ++iRecordIndex;
            if (iRecordIndex < iRcdCount) {
                recordModel.currentRecord.setRecordIndex(iRecordIndex);
                // Reloads the cells for the new index into the shared record. Without it, the
                // getters would keep returning the previous row.
                recordModel.currentRecord.refresh(true);
                return true;
            }
            else
                return false;
        }

        /**
         * Implementation of the JResultSet interface.
         */
        public boolean wasNull () throws JRResultSetException {
            // Reflects only the most recent getter taking a column number. The name-based methods
            // do not change it.
            return lastValueNull;
        }

        /**
         * Implementation of the JResultSet interface.
         */
        public java.io.InputStream getBinaryStream (int columnIndex) throws JRResultSetException {
            value = getDbValue(columnIndex);
            if (!value.isNull()) {
                int sqlType = value.getSqlType();
                if (sqlType == Types.BINARY ||
                        sqlType == Types.VARBINARY ||
                        sqlType == Types.LONGVARBINARY) {
                    lastValueNull = false;
                    // Each call returns a new stream over the cell's bytes.
                    return new ByteArrayInputStream(((DbBinary)value).get());
                }
                else
                    throw new JRResultSetException(JResource.getMessage("CAT_CQR_EXCP_6",
                            new Integer(columnIndex)));
            }
            lastValueNull = true;
            return null;
        }

        /**
         * Implementation of the JResultSet interface.  This method
         * is not implemented.  Use <code>getBinaryStream(int columnNumber)<code> instead.
         */
        public java.io.InputStream getBinaryStream (String columnName) throws JRResultSetException {
            return null;
        }

        /**
         * Implementation of the JResultSet interface.  This method
         * is not implemented.
         */
        public SQLWarning getWarnings() throws JRResultSetException {
            return null;
        }

        /**
         * Implementation of the JResultSet interface.
         */
        public double getDouble (int columnIndex) throws JRResultSetException {
            value = getDbValue(columnIndex);
            if (!value.isNull()) {
                if (value.getSqlType() == Types.DOUBLE) {
                    lastValueNull = false;
                    return ((DbDouble)value).get();
                }
                else
                    throw new JRResultSetException(JResource.getMessage("CAT_CQR_EXCP_6",
                            new Integer(columnIndex)));
            }
            lastValueNull = true;
            return 0;
        }

        /**
         * Implementation of the JResultSet interface.  This method
         * is not implemented.  Use <code>getDouble(int columnNumber)<code> instead.
         */
        public double getDouble (String columnName) throws JRResultSetException {
            return 0;
        }
    }
