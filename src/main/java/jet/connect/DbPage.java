/*
 * Holds a fixed block of records for a DbBuffer as one column buffer per column, built by the
 * buffer's createColumns. Records are copied in through updateRecord and out through
 * refreshRecord, by row index within the page. The whole page is saved to or loaded from a shared
 * temporary file. Its position there is computed from the page number, record size and records per
 * page. isModified tracks whether a save is needed: updateRecord sets it and readFromFile clears
 * it.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.util.RandomInputable;
import jet.util.RandomOutputable;

public class DbPage {
    int pageNumber=-1;
    DbColumn[] columns;
    private DbBuffer dbBuffer;
    /**
     * Starts true so a freshly built page is written on its first refreshToFile, even with no
     * updates.
     */
    private boolean isModified = true;
    int savedPageNumber = -1;

    DbValue[] values;

    void reset() {
        // -1 marks the page as unassigned; the column buffers are kept and reset for reuse rather
        // than rebuilt.
        pageNumber =-1;
        values = null;
        for( int i=0; i<columns.length; i++ ){             
            columns[i].reset();
        }
    }
    
    public void refreshToFile(RandomOutputable temporaryFile)throws IOException{
        if (!isModified)
            return;
        RandomOutputable stream = temporaryFile;
        // Seek and write happen under the stream's lock so pages sharing one file cannot
        // interleave their positioning and output.
        synchronized(stream){
            // For example, offsetBegine 16, recordSize 12, recordPerPage 100 and page 3 give 16 +
            // 1200 × 3 = 3616.
            long pos = dbBuffer.offsetBegine +
                (dbBuffer.recordSize * dbBuffer.recordPerPage)*pageNumber;
            long size = stream.length();
            // Pages may be written out of order, so the gap is zero-filled first. A file of length
            // 1216 with page 3 at 3616 gets 2400 zero bytes before the page.
            if( size < pos ){
                // pad the file with zeros up to the page position
                long gap = pos - size;
                stream.seek(size);
                byte[] empty = new byte[(int)gap];
                stream.write(empty);
            }else {
                stream.seek(pos);
            }
            write(temporaryFile);
        }
    }
    
        /**
         * @param temporaryFile файл страниц
         */
    public void readFromFile(RandomInputable temporaryFile)
        throws IOException{
        RandomInputable stream = temporaryFile;
        synchronized(stream){
            long pos = dbBuffer.offsetBegine +
                (dbBuffer.recordSize * dbBuffer.recordPerPage)*pageNumber;

            if( stream.length() >= pos )
                stream.seek(pos);
            read(temporaryFile);
            // Cleared after loading so an unchanged page is not written back.
            isModified = false;
        }
    }

    public DbColumn[] getBlobColumns(){
        DbColumn[] blobs = null;
        int blobCount;
        // Returns null when the buffer reports no blob columns. Otherwise the array is sized by
        // getBlobCount and filled with the DbLongVariable columns in column order.
        if ((blobCount=dbBuffer.getBlobCount())!=0) {
            blobs = new DbColumn[blobCount];
            int j=0;
            for (int i = 0;i<columns.length;i++)
                if (columns[i] instanceof DbLongVariable)
                    blobs[j++]=columns[i];
        }
        return blobs;
    }

    public DbPage(DbBuffer dbBuf, int pageNum)throws IOException{
        pageNumber = pageNum;
        dbBuffer = dbBuf;
        // Column order must match the record value array, because updateRecord and refreshRecord
        // pair columns[i] with values[i].
        columns = dbBuf.createColumns(this);
    }

    public void read(DataInput input)
        throws IOException{
        for( int i=0; i<columns.length; i++ ){
            // Reading and writing walk the columns in the same order, so on file a page is each
            // column's full buffer in turn.
            columns[i].readFromFile(input);
        }
    }

    void updateRecord(int index, Record record){
        DbValue[] values = record.getValueArray();
        for( int i=0; i<columns.length; i++ )
            columns[i].updateValue(index,values[i]);
        isModified = true;
    }

    public int getPageNumber(){
        return pageNumber;
    }
    
    public void setPageNumber(int number){
        pageNumber = number;
    }

    public void write(DataOutput output)throws IOException{
        for( int i=0; i<columns.length; i++ ){
            columns[i].writeToFile(output);
        }
    }
    
    public void finalize(){
        clearMem();
    }
    
    public DbColumn[] getColumns(){
        return columns;
    }

    /**
     * Checks for null so it can run twice, once explicitly and again from finalize; afterwards
     * columns is null and the page cannot be used.
     */
    void clearMem(){
        if( columns != null ){
            int length = columns.length;
            for( int i=0; i < length; i++ )
                if( columns[i] != null )
                    columns[i].clearMem();
            columns = null;
        }
        values = null;
    }

    void refreshRecord(int index, Record record, boolean hierarchy) {
        DbValue[] values = record.getValueArray();
        for( int i=0; i<columns.length; i++ )
            columns[i].refreshValue(index,values[i]);
        // Unless loading for a hierarchy, group values are filled from the model's groupable. A
        // null first value looks them up by record number; otherwise the first value is cast to
        // DbInteger and used as the key, so that column must be an integer.
        if(!hierarchy && dbBuffer.recordModel.groupable!=null){
            if (values[0].isNull())
                dbBuffer.recordModel.groupable.getValuesByRecordNumber(record);
            else
                dbBuffer.recordModel.groupable.getValues(((DbInteger)values[0]).value,record);
        }
    }

}
