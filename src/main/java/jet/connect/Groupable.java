package jet.connect;

/**
 * Fills a record with the values of the groups that hold it.
 */
public interface Groupable {
    /**
     * By the index of the leaf group.
     */
    public void getValues(int index, Record record);

    /**
     * By the record's own index.
     */
    public void getValuesByRecordNumber(Record record);
}
