package jet.universe;

/**
 * A named working set of a catalog: the query a report works on. This catalog keeps none (see
 * JetUUniverse.getWorkingSetByName).
 */
public interface JetUWorkingSet
{
    public String getQueryName();
}
