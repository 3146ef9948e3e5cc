/*
 * Serves one value for every row. The first updateValue keeps a clone of its value and ignores all
 * later ones. refreshValue copies that value into the caller for any index. Nothing is written to
 * or read from files.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbConstantColumn extends DbColumn {
    DbValue constantValue;

    public void reset() {
    }

    public DbConstantColumn(DbColDesc cd) {
        super(cd);
    }

    public void writeToFile(DataOutput out) throws IOException {
    }

    public void updateCell(int ind, DbValue val) {
    }

    public void refreshValue(int ind, DbValue val) {
        if (constantValue != null) val.set(constantValue);
    }

    public void updateValue(int ind, DbValue val) {
        if (constantValue == null) {
            constantValue = (DbValue)val.clone();
        }
    }

    /**
     * Reports not-null for every row, even when the stored constant is itself null.
     */
    public boolean isNull(int ind) {
        return false;
    }

    public void refreshFromCell(int ind, DbValue val) {
    }

    public void readFromFile(DataInput in) throws IOException {
    }
}
