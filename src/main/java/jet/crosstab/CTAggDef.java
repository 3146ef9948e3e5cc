package jet.crosstab;

/**
 * One aggregate of a cross tab.
 */
public interface CTAggDef {
    /**
     * Whether the totals can be computed from the values of the cells below them.
     */
    public boolean isDistributive();
}
