package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A class representing a column buffer
 */
public class DbByteColumnBuffer extends DbColumnBuffer {
    byte cells[];

    /**
     * Constructor, create an empty column buffer with specified length
     * @param cd The column descriptor of this column buffer
     * @param sz The column buffer length
     */
    public DbByteColumnBuffer(DbColDesc cd, int sz) {
        super(cd, sz);
        cells = new byte[sz];
    }

    /**
     * Writes the data buffer into the specified data stream
     * @param out The data output stream
     * @exception IOException
     */

    protected void writeValueToFile(DataOutput out) throws IOException {
        // Every row is written as one byte, including null rows, so the section is exactly the row
        // count long.
        for(int i = 0; i < cells.length; i++) {
            out.writeByte(cells[i]);
        }

    }

    public byte[] getBuffer() {
        return cells;
    }
    /**
     * Updates a cell from a DbValue instance
     * @param ind The row to be updated
     * @param val The new cell value
     */
    public void updateCell(int ind, DbValue val) {
        // The cast keeps only the low eight bits, so values outside -128..127 wrap: 200 is stored
        // and read back as -56.
        cells[ind] = (byte)((DbTinyInt)val).get();
    }

    public void refreshFromCell(int ind, DbValue val) {
        ((DbTinyInt)val).set(cells[ind]);
    }

    /**
     * Clears internal memory.
     */
    public void clearMem() {
        super.clearMem();
        cells = null;
    }

    /**
     * Reloads data from a file.
     * This function pairs with the writeToFile routine and will read the same binary data
     * as stored in the <B>DbColumnBuffer</B> <I>DataOutput</I> file.
     * @param in The data input stream
     * @exception IOException
     */

    protected void readValueFromFile(DataInput in)
        throws IOException {

        for(int i = 0; i < cells.length; i++) {
            cells[i] = in.readByte();
        }
    }
}
