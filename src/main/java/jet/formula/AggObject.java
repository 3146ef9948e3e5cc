package jet.formula;

import jet.connect.DbValue;

/**
 * Gives a running formula the value of an aggregation over the current group.
 */
public interface AggObject {
    public DbValue getAggValue(AggDesc agg);
}
