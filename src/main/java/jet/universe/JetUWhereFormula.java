package jet.universe;

/**
 * The formula part of a query's where condition, kept as a child of the query under the name
 * "~WhereFormula@" plus the query name.
 */
public class JetUWhereFormula extends JetUFormula
{
    public JetUWhereFormula()
    {
    }

    public JetUWhereFormula(String resourceName, String description, String expr)
    {
        super(resourceName, description, expr);
    }

    public JetUQuery getQuery()
    {
        return (JetUQuery) getParent();
    }

    /**
     * The database of the query the formula belongs to.
     */
    public JetUDatabase getDatabase()
    {
        JetUQuery query = getQuery();
        return query != null ? query.getDatabase() : null;
    }
}
