package jet.crosstab;

import jet.util.DbRecordable;
import jet.util.DbValueable;

/**
 * Computes the aggregated values of a cross tab cell from its records, or from the values of
 * other cells.
 */
public interface CTAggregater {
    public void aggregate(DbRecordable record);

    public void aggregate(DbValueable[] values);

    public DbValueable[] getResults();

    public void reset();

    public Object clone();
}
