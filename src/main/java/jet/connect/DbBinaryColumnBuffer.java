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
        // No length prefix is written: every cell takes the column precision in bytes, cut or
        // padded with zeros, and a null cell is all zeros.
        for(int i = 0; i < cells.length; i++) {
            byte[] cell = new byte[colDesc.precision];
            if(cells[i] != null)
                System.arraycopy(cells[i], 0, cell, 0, Math.min(cells[i].length, cell.length));
            out.write(cell);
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
            cells[i] = new byte[colDesc.precision];
            in.readFully(cells[i]);
        }
    }

}
