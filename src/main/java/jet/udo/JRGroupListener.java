package jet.udo;

import jet.connect.Record;

/**
 * Receives every record of a group: prepareFetchRecords first, then each record, then
 * finishFetchRecords.
 */
public interface JRGroupListener {
    public void prepareFetchRecords();

    public void fetchNewRecord(Record record);

    public void finishFetchRecords();
}
