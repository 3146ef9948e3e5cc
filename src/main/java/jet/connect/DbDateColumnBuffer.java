package jet.connect;

/**
 * A column buffer storing dates as long values
 */
public class DbDateColumnBuffer extends DbLongColumnBuffer {

    public DbDateColumnBuffer(DbColDesc cd, int sz) {
        super(cd, sz);
    }

    /**
     * Dates use the inherited long storage and its file format. Only the value type differs.
     */
    public void updateCell(int ind, DbValue val) {
        buffer[ind] = ((DbDate)val).get();
    }

    public void refreshFromCell(int ind, DbValue val) {
        ((DbDate)val).set(buffer[ind]);
    }
}
