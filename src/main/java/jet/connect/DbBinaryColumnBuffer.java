package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A class representing a column buffer for binary type
 */
public class DbBinaryColumnBuffer extends DbColumnBuffer {

    /**
     * Cells hold the arrays passed to updateCell, not copies of them.
     */
    byte cells[][];


    /**
     * Constructor, create an empty column buffer with specified length
     * @param cd The column descriptor of this column buffer
     * @param sz The column buffer length
     */
    public DbBinaryColumnBuffer(DbColDesc cd, int sz) {
        super(cd, sz);
        cells = new byte[sz][];
    }

    /**
     * Writes the data buffer into the specified data stream
     * @param out The data output stream
     * @exception IOException
     */

    protected void writeValueToFile(DataOutput out) throws IOException {
        // No length prefix is written, so reading back depends on each cell array already having
        // the size it was written with.
        for(int i = 0; i < cells.length; i++) {
            out.write(cells[i]);
        }

    }

    public byte[][] getBuffer() {
        return cells;
    }

    /**
     * Updates a cell from a DbValue instance
     * @param ind The row to be updated
     * @param val The new cell value
     */
    public void updateCell(int ind, DbValue val) {
        cells[ind] = ((DbBinary)val).get();
    }

    public void refreshFromCell(int ind, DbValue val) {
        ((DbBinary)val).set(cells[ind]);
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
            // A zero-length cell is replaced by one the size of the column precision before
            // reading, so that many bytes are consumed for it.
            if(cells[i].length == 0) {
                cells[i] = new byte[colDesc.precision];
            }
            in.readFully(cells[i]);
        }
    }

}
