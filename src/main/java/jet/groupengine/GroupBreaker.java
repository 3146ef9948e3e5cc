package jet.groupengine;

import jet.connect.DbValue;
import jet.connect.Record;

/**
 * Decides the group of a record: its name and the value it is ordered by, and whether the record
 * belongs to no group at all.
 */
public interface GroupBreaker {
    public boolean isDiscard(Record record);

    public DbValue execGroupName(Record record);

    public DbValue execOrderValue(Record record);

    public DbValue getLastOrderValue();
}
