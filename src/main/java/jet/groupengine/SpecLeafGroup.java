/*
 * Leaf group for range grouping. setGroupValue stores clones of the breaker's group name and rule
 * index for the record, and compare orders a record by its freshly computed rule index against the
 * stored one.
 */
package jet.groupengine;

import jet.connect.DbValue;
import jet.connect.Record;

public class SpecLeafGroup extends LeafGroup implements SpecfiedGroup {

    DbValue orderValue;
    DbValue groupName;

    public SpecLeafGroup(GroupModel model) {
        super(model);
    }

    public void setGroupValue(Record record) {
        super.setGroupValue(record);

        // Clones are needed because the breaker returns the same reused objects on every call.
        groupName = (DbValue) model.breaker.execGroupName(record).clone();

        orderValue = (DbValue) model.breaker.execOrderValue(record).clone();
    }

    int compare(Record record) {
        DbValue value = model.breaker.execOrderValue(record);

        return (orderValue.compareTo(value));
    }

    public DbValue getGroupName() {

        return (groupName);
    }
}
