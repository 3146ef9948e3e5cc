package jet.util;

/**
 * A source of records read one after another.
 */
public interface DbDatasourceable {
    /**
     * Goes back before the first record.
     */
    public void reset();

    /**
     * The next record, or null after the last one.
     */
    public DbRecordable fetch();
}
