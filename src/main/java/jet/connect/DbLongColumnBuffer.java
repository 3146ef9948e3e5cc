/*
 * Stores one page of a long column as a long array indexed by cell number, moving values to and
 * from DbBigInt holders. The whole array is serialized as 8-byte longs. The long-variable column
 * buffers reuse this array to hold their file offsets.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbLongColumnBuffer extends DbColumnBuffer {

    long[] buffer;

    protected void writeValueToFile(DataOutput output)throws IOException{
        // Writes all capacity slots, so reads and writes stay aligned at capacity × 8 bytes per
        // page.
        for( int j=0;j<buffer.length;j++ )
            output.writeLong(buffer[j]);
    }
    
    public long[] getBuffer(){
        return buffer;
    }

    public DbLongColumnBuffer(DbColDesc desc,int capacity){
        super(desc,capacity);
        buffer = new long[capacity];
    }

    public void updateCell(int cellNumber,DbValue dbValue){
        buffer[cellNumber] = ((DbBigInt)dbValue).get();
    }

    public void refreshFromCell(int cellNumber,DbValue dbValue){
        ((DbBigInt)dbValue).set(buffer[cellNumber]);
    }

    public void clearMem(){
        super.clearMem();
        buffer = null;
    }
    
    protected void readValueFromFile(DataInput fin) throws java.io.IOException{
        for (int j=0;j<buffer.length;j++)
            buffer[j]=fin.readLong();
    }
}
