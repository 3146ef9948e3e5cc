package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A class representing a column buffer
 */
public class DbBooleanColumnBuffer extends DbColumnBuffer {
    /**
     * Holds one boolean per row. The file section is the flag bytes followed by one byte per row
     * from writeBoolean.
     */
    boolean cells[];

    /**
     * Constructor, create an empty column buffer with specified length
     * @param cd The column descriptor of this column buffer
     * @param sz The column buffer length
     */
    public DbBooleanColumnBuffer(DbColDesc cd, int sz) {
        super(cd, sz);
        cells = new boolean[sz];
    }

    /**
     * Writes the data buffer into the specified data stream
     * @param out The data output stream
     * @exception IOException
     */

    protected void writeValueToFile(DataOutput out) throws IOException {
        // Every row is written, including null rows, so the section length always equals the row
        // count and needs no markers.
        for(int i = 0; i < cells.length; i++) {
            out.writeBoolean(cells[i]);
        }

    }

    public boolean[] getBuffer() {
        return cells;
    }
    /**
     * Updates a cell from a DbValue instance
     * @param ind The row to be updated
     * @param val The new cell value
     */
    public void updateCell(int ind, DbValue val) {
        // Rows set to null never reach this method. Their cell keeps its earlier content, and the
        // flags decide nullness.
        cells[ind] = ((DbBit)val).get();
    }

    public void refreshFromCell(int ind, DbValue val) {
        ((DbBit)val).set(cells[ind]);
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
            cells[i] = in.readBoolean();
        }
    }
}
