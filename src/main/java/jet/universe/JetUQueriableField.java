package jet.universe;

/**
 * A field that belongs to a queriable (query, file query, procedure or user data source).
 */
public interface JetUQueriableField
{
    public JetUQueriable getQueriable();

    public String getQueriableName();
}
