package jet.crosstab;

import jet.util.DbDatasourceable;

/**
 * What a cross tab is built from: its column and row headers, its aggregates and its data.
 */
public interface CTCrossTabDef {
    public CTHdrDef[] getColDefs();

    public CTHdrDef[] getRowDefs();

    public CTAggDef[] getAggDefs();

    public CTAggregater getAggregater();

    public DbDatasourceable getDataSrc();

    /**
     * 0 aggregates while records are added, 1 after all are added.
     */
    public int whenAggregate();

    public Object getXTotalDesc();

    public Object getYTotalDesc();
}
