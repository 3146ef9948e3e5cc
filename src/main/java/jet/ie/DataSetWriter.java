/*
 * Writes a data set in several passes. writeHeader writes zero placeholders for the group set
 * entry, record set entry and blob offsets, and remembers where each was written. writeBlob and
 * writeRecords then learn the real offsets as content is written. fillBack must run last, seeking
 * back to overwrite the placeholders with the recorded offsets.
 */
package jet.ie;

import java.io.IOException;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.util.RandomInputable;
import jet.util.RandomOutputable;

public class DataSetWriter extends DataSet {

    long groupSetEntryPos;
    long recSetEntryPos;
    long blobOffsetsPos;

    public void writeHeader(DbBuffer buffer, PJFDataOutput archiveOutput) throws
            IOException {
        // Page and blob counts are written as shorts, so values past the short range are
        // truncated.
        pageCount = buffer.countPage();
        archiveOutput.writeShort((short) pageCount);
        groupSetEntryPos = archiveOutput.getPosition();
        archiveOutput.writeLong(0);
        recSetEntryPos = archiveOutput.getPosition();
        archiveOutput.writeLong(0);
        blobCount = buffer.getBlobCount();
        archiveOutput.writeShort((short) blobCount);
        if (blobCount != 0) {
            blobOffsetsPos = archiveOutput.getPosition();
            blobOffsets = new long[blobCount];
            for (int i = 0; i < blobCount; i++) {
                archiveOutput.writeLong(0);
            }
        }
        // After the header, the constant column values of record 0 are written, which
        // DataSetReader.readConstant reads back in the same column order.
        DbRecordModel model =  buffer.getRecordModel();
        Record record= model.createRecord();
        record.setRecordIndex(0);
        record.refresh(false);
        DbColDesc[] descs = model.getColDescs();
        for (int i = 0;i < descs.length;i++){
            if (descs[i].isConstant()){
                WriterTool.writeDbValue(record.getCell(descs[i]),archiveOutput);
            }
        }
    }

    private static final int BLOCK_SIZE = 2048;
    /**
     * Copies each blob file into the archive in 2048-byte blocks and records its start position in
     * blobOffsets. The block count rounds up: a 5000-byte file gives (5000 + 2047) / 2048 = 3
     * blocks of 2048, 2048 and 904 bytes, each write using the length read returned.
     */
    public void writeBlob(DbBuffer buffer, PJFDataOutput archiveOutput) throws IOException {
        if (blobCount == 0) {
            return;
        }
        Vector blobFiles = buffer.getBlobFiles();
        int size = blobFiles.size();
        byte[] b = new byte[BLOCK_SIZE];
        for (int i = 0; i < size; i++) {
            blobOffsets[i] = archiveOutput.getPosition();
            RandomInputable input = (RandomInputable) blobFiles.elementAt(i);
            input.seek(0);
            int blocks = (int) (input.length() + (BLOCK_SIZE - 1)) / BLOCK_SIZE;
            for (int j = 0; j < blocks; j++) {
                int len = input.read(b, 0, BLOCK_SIZE);
                archiveOutput.write(b, 0, len);
            }
        }
    }

    /**
     * Records the temp file position as the record set entry, flushes all buffered records to the
     * buffer file, and then copies that file out through a block stream.
     */
    public void writeRecords(DbBuffer buffer, RandomOutputable tmpFile) throws IOException {
        recSetEntry = tmpFile.getPosition();
        buffer.refreshAllToFile();
        FileBlockOutputStream blockOut = new FileBlockOutputStream(tmpFile);
        buffer.getBufferFile().saveTo(blockOut);
    }

    /**
     * Overwrites the header placeholders saved by writeHeader. Positions are cast to int for seek.
     */
    public void fillBack(PJFDataOutput archiveOutput) throws IOException {
        archiveOutput.seek((int) recSetEntryPos);
        archiveOutput.writeLong(recSetEntry);
        archiveOutput.seek((int) groupSetEntryPos);
        archiveOutput.writeLong(groupSetEntry);
        if (blobCount == 0) {
            return;
        }
        archiveOutput.seek((int) blobOffsetsPos);
        for (int i = 0; i < blobCount; i++) {
            archiveOutput.writeLong(blobOffsets[i]);
        }
    }


}
