package jet.universe;

/**
 * A view of a connection: a JetUTableView whose type is TYPE_VIEW.
 */
public class JetUView extends JetUTableView
{
    public JetUView()
    {
        tableType.set(new Integer(TYPE_VIEW));
    }
}
