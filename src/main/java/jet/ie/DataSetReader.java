/*
 * Reads back a data set header and the constant column values, in the layout DataSetWriter
 * produces.
 */
package jet.ie;

import java.io.IOException;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.ie.io.PJFDataInput;

public class DataSetReader extends DataSet {
    /**
     * Reads values only into cells of constant columns of record 0, in column order, then calls
     * update to store the record.
     */
    public void readConstant(DbBuffer buffer, PJFDataInput archiveInput) throws IOException {
        DbRecordModel model = buffer.getRecordModel();
        Record record = model.createRecord();
        record.setRecordIndex(0);
        DbColDesc[] descs = model.getColDescs();
        for (int i = 0;i < descs.length;i++){
            if (descs[i].isConstant()){
                ReaderTools.readDbValue(record.getCell(descs[i]),archiveInput);
            }
        }
        record.update();
    }

    /**
     * Fields are read in the written order: short page count, group set entry, record set entry,
     * then short blob count followed by that many offsets. A negative count is rejected, and zero
     * leaves blobOffsets unset.
     */
    public void readHeader(PJFDataInput archiveInput) throws IOException {
        pageCount = archiveInput.readShort();
        groupSetEntry = archiveInput.readLong();
        recSetEntry = archiveInput.readLong();
        blobCount = archiveInput.readShort();
        if (blobCount < 0) {
            throw new IOException("Invalid blob count:" + blobCount);
        }
        if (blobCount == 0) {
            return;
        }
        blobOffsets = new long[blobCount];
        for (int i = 0; i < blobCount; i++) {
            blobOffsets[i] = archiveInput.readLong();
        }
    }
}
