/*
 * Adds per-row flag bytes to a column: bit 1 means the row is non-null and bit 2 means the row was
 * updated. Subclasses hold the cells themselves. In a file the flags come first and the cell data
 * follows, so readFromFile must see the same row count that writeToFile used.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.ResultSetMetaData;

public abstract class DbColumnBuffer extends DbColumn {
    static byte readyBit = 2; // bit for update process

    protected byte flags[]; // flags for validation of column cells
    int rowCount;

    public final void readFromFile(DataInput in) throws IOException {
        in.readFully(flags);
        readValueFromFile(in);
    }

    protected abstract void readValueFromFile(DataInput in) throws IOException;

    /**
     * Clears both bits for every row but leaves the cell data in place.
     */
    public void reset() {
        for (int i = 0; i < flags.length; i++) {
            flags[i] = 0;
        }
    }

    public DbColumnBuffer(DbColDesc cd, int sz) {
        super(cd);
        rowCount = sz;
        flags = new byte[sz];
    }

    protected abstract void writeValueToFile(DataOutput out) throws IOException;

    public final void writeToFile(DataOutput out) throws IOException {
        out.write(flags);
        writeValueToFile(out);
    }

    public final void refreshValue(int ind, DbValue val) {
        // For a column declared with no nulls, the cell is read even if its valid bit is unset.
        if (colDesc.getNullable() != ResultSetMetaData.columnNoNulls
            && isNull(ind)) {
            val.setNull();
        } else {
            refreshFromCell(ind, val);
        }
    }

    public final void updateValue(int ind, DbValue val) {
        // A null value only sets the ready bit; the cell keeps whatever it held before.
        if (!val.isNull()) {
            flags[ind] |= validBit;
            updateCell(ind, val);
        }
        flags[ind] |= readyBit;
    }

    public final boolean isNull(int ind) {
        return ((flags[ind] & validBit) == validBit) ? false : true;
    }

    public final boolean isReady(int ind) {
        return ((flags[ind] & readyBit) == readyBit) ? true : false;
    }

    public void clearMem() {
        super.clearMem();
        flags = null;
    }

}
