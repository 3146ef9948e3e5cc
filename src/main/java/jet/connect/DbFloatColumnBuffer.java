/*
 * Stores one page of a real column as a float array indexed by cell number, moving values to and
 * from DbReal holders. The whole array is written or read as 4-byte floats in index order.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbFloatColumnBuffer extends DbColumnBuffer {

    float[] buffer;

    protected void writeValueToFile(DataOutput output)throws IOException{
        // Writes all capacity slots, so the page section is capacity × 4 bytes, which the read
        // loop must match exactly.
        for( int j=0;j<buffer.length;j++ )
            output.writeFloat(buffer[j]);
    }
    
    public float[] getBuffer(){
        return buffer;
    }

    public DbFloatColumnBuffer(DbColDesc desc,int capacity){
        super(desc,capacity);
        buffer = new float[capacity];
    }

    public void updateCell(int cellNumber,DbValue dbValue){
        buffer[cellNumber] = ((DbReal)dbValue).get();
    }

    public void refreshFromCell(int cellNumber,DbValue dbValue){
        ((DbReal)dbValue).set(buffer[cellNumber]);
    }

    public void clearMem(){
        super.clearMem();
        buffer = null;
    }
    
    protected void readValueFromFile(DataInput fin) throws java.io.IOException{
        for (int j=0;j<buffer.length;j++)
            buffer[j]=fin.readFloat();
    }
}
