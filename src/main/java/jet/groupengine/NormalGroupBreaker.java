package jet.groupengine;

import jet.connect.DbValue;
import jet.connect.Record;

/**
 * NormalGroupBreaker is an implementation of <code>GroupBreaker</code> interface.
 */
public class NormalGroupBreaker implements GroupBreaker {
    /**
     * The group model this Breaker is associated with.
     */
    GroupModel model;
    /**
     * Last value computed by execOrderValue and returned by getLastOrderValue; null before the
     * first call.
     */
    DbValue groupOrder;
    public NormalGroupBreaker(GroupModel groupModel) {
        model = groupModel;
    }

    /**
     * This breaker keeps every record.
     */
    public boolean isDiscard(Record rec) {
        return false;
    }

    /**
     * Get the value of the group. The value is the special function
     * if not null, otherwise the group column.
     */
    public DbValue execGroupName(Record record) {
        return  model.specFuncColDesc != null
                              ? record.getCell(model.specFuncColDesc)
                                : record.getCell(model.groupColDesc);
    }

    /**
     * No other-group name, whatever the model holds.
     */
    public String otherName() {
        return null;
    }

    public DbValue getLastOrderValue() {
        return groupOrder;
    }

    /**
     * Same cell as execGroupName, also stored in groupOrder.
     */
    public DbValue execOrderValue(Record rec) {
        return groupOrder = model.specFuncColDesc != null
                              ? rec.getCell(model.specFuncColDesc)
                                : rec.getCell(model.groupColDesc);
    }

}
