package jet.universe;

/**
 * Told about the current universe (catalog) and about changes to its objects; see
 * JetUUniverse.addUniverseListener.
 */
public interface UUniverseListener
{
    /**
     * The current universe is about to be replaced or closed.
     */
    public void UniverseClosing(JetUUniverse universe);

    public void UniverseChanged(JetUUniverse oldUniverse, JetUUniverse newUniverse);

    public void UniverseNameChanged();

    /**
     * An object of a universe was changed, inserted or removed; eventType tells which.
     */
    public void objectChanged(JetUUniverse universe, JetUTreeNode node, int eventType);

    /**
     * Whether the listener still uses node; it may describe the use in references.
     */
    public boolean isInUse(JetUUniverse universe, JetUTreeNode node, StringBuffer references);
}
