package jet.connect;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.IOException;
import java.sql.Types;
import java.util.Vector;

import jet.Env;
import jet.exception.EndOfRecordsException;
import jet.util.RAFile;
import jet.util.TempFile;

/**
 * The record store of a report run. Records are kept column by column in pages of recordPerPage
 * rows (DbPage). The page being filled is lastPage; full pages stay in memory up to pageCount,
 * and older ones go to a temporary buffer file, from which they are read back when needed. Long
 * columns keep their bytes in one blob file per column.
 * <p>
 * One thread may add records while others read them: a reader of a record that is not there yet
 * waits until it is added or the buffer is finished, unless waiting is turned off.
 */
public class DbBuffer {
    DbRecordModel recordModel;
    /** rows in one page */
    protected int recordPerPage = 100;
    /** bytes one record takes in the buffer file */
    int recordSize = 0;
    /** position of page 0 in the buffer file */
    protected long offsetBegine = 0;
    /** number of records added */
    protected int currentEnd = 0;
    protected boolean cacheToFile = true;
    protected RAFile bufFile;
    protected DbPage lastPage;
    protected boolean bNeedWaitFetch = true;
    protected boolean finished = false;
    /** most full pages kept in memory when pages go to the file */
    private int pageCount = 10;
    /** full pages in memory, oldest first */
    private Vector pages = new Vector();
    /** while optimizeFetch is off, the last page read back from the file */
    private DbPage readPage;
    private boolean optimizeFetch = false;
    /** position of the next record that nextRecord gives */
    private int nextIndex = 0;
    private int blobCount = 0;
    private Vector blobFiles = new Vector();
    private Vector tempFiles = new Vector();
    /** constant columns serve every page, so each is made once */
    private DbColumn[] sharedColumns;
    private TempFile tempFile = new TempFile(Env.temporaryPath, "dbbuffer");

    public DbBuffer(DbRecordModel model) {
        recordModel = model;
        model.setDbBuffer(this);
        DbColDesc[] descs = model.getColDescs();
        sharedColumns = new DbColumn[descs.length];
        for (int i = 0; i < descs.length; i++) {
            recordSize += columnBytes(descs[i]);
            if (isBlobColumn(descs[i]))
                blobCount++;
        }
        try {
            bufFile = createFile();
            for (int i = 0; i < blobCount; i++)
                blobFiles.addElement(createFile());
        } catch (IOException e) {
            // Without temporary files every page stays in memory.
            if (JDebug.DEBUG) JDebug.WARNING(e);
            cacheToFile = false;
        }
    }

    private RAFile createFile() throws IOException {
        File file = tempFile.createTempFile();
        tempFiles.addElement(file);
        return new RAFile(file, "rw");
    }

    private static boolean isBlobColumn(DbColDesc desc) {
        return !desc.isConstant() && !desc.isGroupable()
            && (desc.sqlType == Types.LONGVARCHAR || desc.sqlType == Types.LONGVARBINARY);
    }

    /**
     * Bytes a column writes per row: one flag byte and the value, as the column buffers write
     * them. Constant and group columns write nothing.
     */
    private static int columnBytes(DbColDesc desc) {
        if (desc.isConstant() || desc.isGroupable())
            return 0;
        switch (desc.sqlType) {
        case Types.BIT:
        case Types.TINYINT:
            return 2;
        case Types.SMALLINT:
            return 3;
        case Types.INTEGER:
        case Types.FLOAT:
        case Types.REAL:
            return 5;
        case Types.BIGINT:
        case Types.DOUBLE:
        case Types.DATE:
        case Types.TIME:
        case Types.LONGVARCHAR:
        case Types.LONGVARBINARY:
            return 9;
        case Types.TIMESTAMP:
            return 13;
        case Types.NUMERIC:
        case Types.DECIMAL:
            return 1 + decimalNeedBytes(desc);
        case Types.CHAR:
        case Types.VARCHAR:
            return 5 + desc.getPrecision();
        case Types.BINARY:
            return 1 + desc.getPrecision();
        default:
            return 0;
        }
    }

    /**
     * Bytes that hold the unscaled value of a decimal column in two's complement. A precision
     * that is not given, or more than 38 digits, counts as 38 digits.
     */
    public static int decimalNeedBytes(DbColDesc desc) {
        int precision = desc.getPrecision();
        if (precision <= 0 || precision > 38)
            precision = 38;
        int bits = (int)Math.ceil(precision * (Math.log(10) / Math.log(2))) + 1;
        return (bits + 7) / 8;
    }

    /**
     * Makes the columns of a new page.
     */
    DbColumn[] createColumns(DbPage page) {
        DbColDesc[] descs = recordModel.getColDescs();
        DbColumn[] columns = new DbColumn[descs.length];
        int blob = 0;
        for (int i = 0; i < descs.length; i++) {
            if (descs[i].isConstant()) {
                if (sharedColumns[i] == null)
                    sharedColumns[i] = DbColumn.makeDbColumn(descs[i], recordPerPage);
                columns[i] = sharedColumns[i];
                continue;
            }
            columns[i] = DbColumn.makeDbColumn(descs[i], recordPerPage);
            if (columns[i] instanceof DbLongVariable) {
                DbLongVariable col = (DbLongVariable)columns[i];
                col.setCacheToFile(cacheToFile);
                if (cacheToFile)
                    col.setBufFile((RAFile)blobFiles.elementAt(blob));
                blob++;
            }
        }
        return columns;
    }

    private DbPage newPage(int pageNumber) {
        try {
            return new DbPage(this, pageNumber);
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    public DbRecordModel getRecordModel() {
        return recordModel;
    }

    protected int getPageNumberByRowNumber(int row) {
        return row / recordPerPage;
    }

    /**
     * The page that holds the row: lastPage, a page in memory, or the page read back from the
     * file. Null when the row is in no page.
     */
    protected synchronized DbPage getPageOfTheRow(int row) {
        int pn = getPageNumberByRowNumber(row);
        if (lastPage != null && lastPage.getPageNumber() == pn)
            return lastPage;
        for (int i = pages.size() - 1; i >= 0; i--) {
            DbPage page = (DbPage)pages.elementAt(i);
            if (page.getPageNumber() == pn)
                return page;
        }
        if (readPage != null && readPage.getPageNumber() == pn)
            return readPage;
        if (!cacheToFile)
            return null;
        DbPage page = newPage(pn);
        try {
            page.readFromFile(bufFile);
        } catch (IOException e) {
            if (JDebug.DEBUG) JDebug.WARNING(e);
            return null;
        }
        if (optimizeFetch) {
            cacheThePage(page);
        } else {
            dropReadPage();
            readPage = page;
        }
        return page;
    }

    private void dropReadPage() {
        if (readPage == null)
            return;
        try {
            readPage.refreshToFile(bufFile);
        } catch (IOException e) {
            if (JDebug.DEBUG) JDebug.WARNING(e);
        }
        readPage.clearMem();
        readPage = null;
    }

    /**
     * Keeps a full page in memory. With file caching, the oldest pages beyond pageCount are
     * written to the file and dropped.
     */
    protected synchronized void cacheThePage(DbPage page) {
        pages.addElement(page);
        if (!cacheToFile)
            return;
        while (pages.size() > pageCount) {
            DbPage old = (DbPage)pages.elementAt(0);
            pages.removeElementAt(0);
            try {
                old.refreshToFile(bufFile);
            } catch (IOException e) {
                if (JDebug.DEBUG) JDebug.WARNING(e);
            }
            old.clearMem();
        }
    }

    /**
     * The page that a write to the row goes to. A row past lastPage starts a new lastPage.
     */
    private DbPage pageToWrite(int row) {
        int pn = getPageNumberByRowNumber(row);
        if (lastPage == null)
            lastPage = newPage(pn);
        if (pn > lastPage.getPageNumber()) {
            cacheThePage(lastPage);
            lastPage = newPage(pn);
        }
        return getPageOfTheRow(row);
    }

    /**
     * Stores the record after the last one and gives it that index.
     */
    public synchronized void addRecord(Record record) {
        int index = currentEnd;
        record.setRecordIndex(index);
        pageToWrite(index).updateRecord(index % recordPerPage, record);
        currentEnd++;
        notifyAll();
    }

    /**
     * Stores the values of the record at its own index.
     */
    public synchronized void updateRecord(Record record) {
        int index = record.getRecordIndex();
        DbPage page = pageToWrite(index);
        if (page != null)
            page.updateRecord(index % recordPerPage, record);
    }

    /**
     * Waits while the record is not added yet and may still come.
     */
    private void waitFor(int index) {
        while (index >= currentEnd && !finished && bNeedWaitFetch) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Fills the record with the values stored at its index. Unless hierarchy is set, the values
     * of its groups are filled in as well.
     */
    public synchronized void refreshRecord(Record record, boolean hierarchy) {
        int index = record.getRecordIndex();
        waitFor(index);
        if (index < 0 || index >= currentEnd)
            return;
        DbPage page = getPageOfTheRow(index);
        if (page != null)
            page.refreshRecord(index % recordPerPage, record, hierarchy);
    }

    /**
     * Reads the records one after another into the given record, waiting for records still to
     * come. Past the last record it throws EndOfRecordsException.
     */
    public synchronized void nextRecord(Record record) throws EndOfRecordsException {
        waitFor(nextIndex);
        if (nextIndex >= currentEnd)
            throw new EndOfRecordsException();
        record.setRecordIndex(nextIndex++);
        refreshRecord(record, true);
    }

    /**
     * No more records will be added; readers stop waiting.
     */
    public synchronized void finish() {
        if (lastPage == null)
            lastPage = newPage(0);
        finished = true;
        notifyAll();
    }

    public synchronized void setNeedWaitFetch(boolean wait) {
        bNeedWaitFetch = wait;
        notifyAll();
    }

    public void setPageCount(int count) {
        pageCount = count;
    }

    /**
     * With optimizeFetch on, pages read back from the file are kept in memory like the others;
     * off, while records are still coming, such a page is held only until the next one is read,
     * so that it does not push the newest pages out.
     */
    public synchronized void setOptimizeFetch(boolean optimize) {
        optimizeFetch = optimize;
        if (optimize && readPage != null) {
            cacheThePage(readPage);
            readPage = null;
        }
    }

    public void startOptimizeFetch() {
        setOptimizeFetch(true);
    }

    public int getCurrentEnd() {
        return currentEnd;
    }

    public int countRecords() {
        return currentEnd;
    }

    public int countPage() {
        return (currentEnd + recordPerPage - 1) / recordPerPage;
    }

    public int getRecordPerPage() {
        return recordPerPage;
    }

    public int getRecordSize() {
        return recordSize;
    }

    public int getBlobCount() {
        return blobCount;
    }

    /**
     * The blob files, one RAFile per long column, in column order.
     */
    public Vector getBlobFiles() {
        return blobFiles;
    }

    /**
     * The blob file offsets of the long columns of the row, in column order.
     */
    public synchronized long[] getBlobEntrys(int row) {
        if (blobCount == 0)
            return null;
        DbPage page = getPageOfTheRow(row);
        if (page == null)
            return null;
        DbColumn[] blobs = page.getBlobColumns();
        long[] entries = new long[blobs.length];
        for (int i = 0; i < blobs.length; i++)
            entries[i] = ((DbLongColumnBuffer)blobs[i]).getBuffer()[row % recordPerPage];
        return entries;
    }

    public RAFile getBufferFile() {
        return bufFile;
    }

    /**
     * Writes every page held in memory to the buffer file, so that the file holds all records.
     */
    public synchronized void refreshAllToFile() throws IOException {
        if (bufFile == null)
            bufFile = createFile();
        for (int i = 0; i < pages.size(); i++)
            ((DbPage)pages.elementAt(i)).refreshToFile(bufFile);
        if (readPage != null)
            readPage.refreshToFile(bufFile);
        if (lastPage != null)
            lastPage.refreshToFile(bufFile);
    }

    /**
     * Drops all pages and deletes the temporary files.
     */
    public synchronized void clearMem() {
        for (int i = 0; i < pages.size(); i++)
            ((DbPage)pages.elementAt(i)).clearMem();
        pages.removeAllElements();
        if (readPage != null)
            readPage.clearMem();
        readPage = null;
        if (lastPage != null)
            lastPage.clearMem();
        lastPage = null;
        try {
            if (bufFile != null)
                bufFile.close();
            for (int i = 0; i < blobFiles.size(); i++)
                ((RAFile)blobFiles.elementAt(i)).close();
        } catch (IOException e) {
            if (JDebug.DEBUG) JDebug.WARNING(e);
        }
        for (int i = 0; i < tempFiles.size(); i++)
            ((File)tempFiles.elementAt(i)).delete();
        tempFiles.removeAllElements();
        finished = true;
        notifyAll();
    }
}
