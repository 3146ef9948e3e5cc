package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * A class representing a column buffer
 */
public class DbBigDecimalColumnBuffer extends DbColumnBuffer {
    byte cells[][];
    int length = 0;
    byte positivePad[];
    byte negativePad[];
    byte padBuffer[];

    /**
     * Constructor, create an empty column buffer with specified length
     * @param cd The column descriptor of this column buffer
     * @param sz The column buffer length
     */
    public DbBigDecimalColumnBuffer(DbColDesc cd, int sz) {
        super(cd, sz);
        length = DbBuffer.decimalNeedBytes(cd);
        positivePad = new byte[length];
        negativePad = new byte[length];
        padBuffer = new byte[length];
        for(int i = 0; i < length; i++) {
            positivePad[i] = 0;
            negativePad[i] = (byte)(0xFF);
        }
        cells = new byte[sz][length];
    }

    /**
     * Writes the data buffer into the specified data stream
     * @param out The data output stream
     * @exception IOException
     */

    protected void writeValueToFile(DataOutput out) throws IOException {
        // Cells are written back to back with no length prefix; reading relies on every cell being
        // exactly length bytes.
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
        // Digits beyond the column scale are dropped toward zero, so 1.239 at scale 2 becomes 123.
        // The result must fit in length bytes or the copy below throws.
        byte[] bge = ((DbDecimal)val).get().movePointRight(colDesc.getScale()).toBigInteger().toByteArray();
        // sign-extend the two's complement value to the full cell width
        if((bge[0] & (byte)0x80) != (byte)0x80) {
        	System.arraycopy(positivePad, 0, cells[ind], 0, length);
        } else {
            System.arraycopy(negativePad, 0, cells[ind], 0, length);
        }
        // With scale 2 and length 4, -1.5 becomes -150, bytes FF 6A, and the cell is FF FF FF 6A,
        // which reads back as -1.50.
        System.arraycopy(bge, 0, cells[ind], length - bge.length, bge.length);
    }

    public void refreshFromCell(int ind, DbValue val) {
        ((DbDecimal)val).set(new BigDecimal(new BigInteger(cells[ind]), colDesc.getScale()));
    }

    /**
     * Clears internal memory.
     */
    public void clearMem() {
        super.clearMem();
        cells = null;
        positivePad = null;
        negativePad = null;
        padBuffer = null;
    }

    /**
     * Reloads data from a file.
     * This function pairs with the writeToFile routine and will read the same binary data
     * as stored in the <B>DbColumnBuffer</B> <I>DataOutput</I> file.
     * @param in The data input stream
     * @exception IOException
     */
    protected void readValueFromFile(DataInput in) throws IOException {
        for(int i = 0; i < cells.length; i++) {
            in.readFully(cells[i]);
        }
    }
}
