package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The column of a group summary. Its values belong to the groups, which fill them into a record
 * (see Groupable), so no row keeps one and nothing is written to file.
 */
public class DbGroupColumnBuffer extends DbColumn {

    public DbGroupColumnBuffer(DbColDesc cd) {
        super(cd);
    }

    public void reset() {
    }

    public void writeToFile(DataOutput out) throws IOException {
    }

    public void readFromFile(DataInput in) throws IOException {
    }

    public void updateCell(int ind, DbValue val) {
    }

    public void updateValue(int ind, DbValue val) {
    }

    public void refreshValue(int ind, DbValue val) {
    }

    public void refreshFromCell(int ind, DbValue val) {
    }

    public boolean isNull(int ind) {
        return false;
    }
}
