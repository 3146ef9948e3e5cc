/*
 * Holds one binary column value as a byte array plus a null flag. It can be filled from a JDBC
 * result set, from another value or from a string. Long binary columns are read from a stream, and
 * all other types are read with getBytes. Binary values cannot be compared, and any call to
 * compare them throws an Error.
 */
package jet.connect;

import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class DbBinary extends DbValue {

    public byte value[] ;

    /**
     * get value
     *
     * @return value
     */
    public byte[] get() { return value; }

    /**
     * set value
     *
     * @param value new value
     */
    public void set(byte value[]) { this.value = value; this.bNull = false; }

    public void set(ResultSet resultset, int column)
        throws SQLException {
        try {
            // Long binary data comes from a stream read in chunks, so the value's size does not
            // have to be known in advance.
            if(desc.sqlType == Types.LONGVARBINARY) {
                value = null;
                InputStream in = resultset.getBinaryStream(column);
                if(in != null) {
                    try {
                    byte buffer_in[] = new byte[4096];
                    int bctr = 0;
                    int read = -1;
                    do {
                        read = in.read(buffer_in);
                        if(read != -1) {
                            // Each chunk grows the array to exactly the bytes read so far and
                            // copies the old bytes. For example, reads of 4096 and then 100 bytes
                            // give an array of 4096, then one of 4196.
                            if(value == null || value.length < bctr + read) {
                                byte tempbytes[] = new byte[bctr + read];
                                if(value != null && value.length > 0) {
                                    System.arraycopy(value, 0, tempbytes, 0, value.length);
                                }
                                value = tempbytes;
                            }
                            System.arraycopy(buffer_in, 0, value, bctr, read);
                            bctr += read;
                        }
                    }while(read != -1);
                    } finally {
                        in.close();
                    }
                }
                // If the stream is null or ends before any byte, value stays null, so an empty
                // stream counts as null rather than as an empty array.
                bNull = (value == null);
            } else {
                value = resultset.getBytes(column);
                bNull = resultset.wasNull();
            }
        } catch(Exception e) {
            // On any failure the partly read value is dropped and the value is reported as null.
            value = null;
            bNull = true;
        }
    }

    /**
     * set Value, note that all the variable--length value is copied
     * not just the reference to them!
     *
     * @param val the DbValue to copy
     */
    public void set(DbValue val) {
        // Copies the bytes when the source is non-null. When it is null, the old array is kept but
        // marked null.
        if(!val.bNull) {
            byte temp[];
            temp = ((DbBinary)val).value;
            value = new byte[temp.length];
            System.arraycopy(temp, 0, value, 0, temp.length);
        }
        bNull = val.bNull;
    }

    /**
     * toString
     *
     * @return value in String format
     */
    public String toString() {
        return bNull ? "NULL" : String.valueOf(value);
    }

    /**
     * Constructor.
     *
     */
    public DbBinary() {
    }

    /**
     * Constructor.
     *
     * @param colDesc this value's colDesc
     */
    public DbBinary(DbColDesc colDesc) {
        super(colDesc);
    }

    public void setValue(String val) {
        // getBytes here uses the platform default charset.
        value = val.getBytes();
        bNull = false;
    }

    public int compareTo(DbValue val) {
        // Throwing an Error means any sort or grouping over a binary column fails.
        Error err = new Error("Can not compare binary.");
        throw err;
    }

    public boolean equals(DbValue val) {
        Error err = new Error("Can not compare binary.");
        throw err;
    }

    /**
     * Unlike set(DbValue), the clone shares the same byte array, so changes to its bytes show in
     * both.
     */
    public Object clone() {
        DbBinary result = new DbBinary(desc);
        result.bNull = bNull;
        result.value = value;
        return result;
    }
}
