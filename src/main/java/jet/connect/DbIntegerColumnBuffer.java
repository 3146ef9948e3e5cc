/*
 * Stores one page of an integer column as an int array indexed by cell number, moving values to
 * and from DbInteger holders. The whole array is written and read as 4-byte ints in index order.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbIntegerColumnBuffer extends DbColumnBuffer {

    int[] buffer;

    protected void writeValueToFile(DataOutput output)throws IOException{
        // Writes capacity ints regardless of how many cells were filled, which keeps every page
        // the same fixed size on file.
        for( int j=0;j<buffer.length;j++ )
            output.writeInt(buffer[j]);
    }

    public int[] getBuffer(){
        return buffer;
    }

    public DbIntegerColumnBuffer(DbColDesc desc, int capacity) {
        super(desc, capacity);
        buffer = new int[capacity];
    }

    public void updateCell(int cellNumber, DbValue dbValue) {
        buffer[cellNumber] = ((DbInteger) dbValue).get();
    }

    public void refreshFromCell(int cellNumber, DbValue dbValue) {
        ((DbInteger) dbValue).set(buffer[cellNumber]);
    }

    public void clearMem(){
        super.clearMem();
        buffer = null;
    }

    protected void readValueFromFile(DataInput fin) throws java.io.IOException{
        for (int j=0;j<buffer.length;j++)
            buffer[j]=fin.readInt();
    }

}
