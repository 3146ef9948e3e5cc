package jet.connect;

import java.io.File;
import java.io.IOException;

import jet.Env;
import jet.util.RAFile;
import jet.util.TempFile;

/**
 * Each inherited long slot holds an offset into bufFile. A record there is an int length followed
 * by the raw character bytes.
 */
public class DbLongVarCharColumnBuffer extends jet.connect.DbLongColumnBuffer implements DbLongVariable{
    private RAFile bufFile;
    private java.io.File file;
    private boolean cacheToFile = true;
    private byte[][] values;
    TempFile tempFile = new TempFile(Env.temporaryPath,"lonvarchar");

    public DbLongVarCharColumnBuffer(DbColDesc desc,int capacity) {
        super(desc,capacity);
    }

    public void setBufFile(RAFile bufFile1){
        bufFile = bufFile1;
    }

    public void updateCell(int cellNumber, DbValue dbValue) {
        try{
            byte[] b = ((DbChar)dbValue).getRaw();
            if (cacheToFile) {
                // A cell that is not ready is appended at the end of the file. Otherwise it is
                // overwritten at its stored offset, unless the new value is longer than the old
                // one, in which case it is appended at the end of the file.
                if (!isReady(cellNumber))
                    buffer[cellNumber] = bufFile.length();
                else {
                    bufFile.seek(buffer[cellNumber]);
                    if (bufFile.readInt() < b.length)
                        buffer[cellNumber] = bufFile.length();
                }
                bufFile.seek(buffer[cellNumber]);
                bufFile.writeInt(b.length);
                bufFile.write(b);
            } else
                values[cellNumber]=b;
        } catch (java.io.IOException ex){
            throw new RuntimeException(ex);
        }
    }

    public void setByteRow(byte[] b,int cellNumber) {
        // The cell number wraps by capacity, so with capacity 100, cell 250 goes to slot 50.
        int index = cellNumber%buffer.length;
        values[index] = b;
    }

    /**
     * The buffer owns this file. finalize closes and deletes it.
     */
    public RAFile createTempFile()throws java.io.IOException{
        file = tempFile.createTempFile();

        bufFile = new RAFile(file,"rw");
        return bufFile;
    }

    public void setCacheToFile(boolean cacheToFile1){
        cacheToFile = cacheToFile1;
        // This always reallocates values, so earlier in-memory rows are lost.
        values =  new byte[buffer.length][] ;
    }

    public void refreshFromCell(int cellNumber, DbValue dbValue) {
        try{
            byte[] b;
            if (cacheToFile) {
                bufFile.seek(buffer[cellNumber]);
                // The int length prefix is read first, then exactly that many raw bytes.
                b = new byte[bufFile.readInt()];
                bufFile.read(b);
            } else
                b=values[cellNumber];
            ((DbChar)dbValue).setRaw(b);
        } catch(IOException ex){
            throw new RuntimeException(ex);
        }
    }

    protected void finalize(){
        if (file!=null) {
            try{
                bufFile.close();
            } catch(IOException ex){
            }
            file.delete();
        }
    }

    public void clearMem(){
        super.clearMem();
        values = null;
    }


    public File getFile(){
        return file;
    }

}
