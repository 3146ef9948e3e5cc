/*
 * Stores one page of a double column in a primitive array sized to the page capacity and indexed
 * by cell number. updateCell copies a DbDouble's value into a cell, and refreshFromCell copies it
 * back and marks the holder non-null. The whole array is written or read as 8-byte doubles in
 * index order.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbDoubleColumnBuffer extends DbColumnBuffer {

    double[] buffer;
    boolean DOUBLE = false;

    protected void writeValueToFile(DataOutput output)throws IOException{
        // Every slot up to capacity is written, filled or not, so each page takes capacity × 8
        // bytes; readValueFromFile reads the same count back.
        for( int j=0;j<buffer.length;j++ )
            output.writeDouble(buffer[j]);
    }
    
    public double[] getBuffer(){
        return buffer;
    }

    public DbDoubleColumnBuffer(DbColDesc desc,int capacity){
        super(desc,capacity);
        buffer = new double[capacity];
    }

    public void updateCell(int cellNumber,DbValue dbValue){
        buffer[cellNumber] = ((DbDouble)dbValue).get();
    }

    public void refreshFromCell(int cellNumber,DbValue dbValue){
        ((DbDouble)dbValue).set(buffer[cellNumber]);
    }

    public void clearMem(){
        super.clearMem();
        buffer = null;
    }
    
    protected void readValueFromFile(DataInput fin) throws java.io.IOException{
        for (int j=0;j<buffer.length;j++)
            buffer[j]=fin.readDouble();
    }
    
}
