package jet.universe;

/**
 * A table of a connection: a JetUTableView whose type is TYPE_TABLE.
 */
public class JetUTable extends JetUTableView
{
    public JetUTable()
    {
        tableType.set(new Integer(TYPE_TABLE));
    }
}
