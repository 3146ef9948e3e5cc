package jet.universe;

/**
 * Names a node of the document tree of a catalog by its locator, e.g. "/Sales/Q1".
 */
public class DocObject
{
    private JetUUniverse universe;
    private String path;

    public DocObject(JetUUniverse universe, String path)
    {
        this.universe = universe;
        this.path = path;
    }

    public String getPath()
    {
        return path;
    }

    /**
     * The last part of the locator.
     */
    public String getName()
    {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The locator of the folder that holds the node, "/" for a node under the root, and null for
     * the root itself.
     */
    public String getParent()
    {
        int i = path.lastIndexOf('/');
        if (i < 0 || path.equals("/"))
            return null;
        return i == 0 ? "/" : path.substring(0, i);
    }

    public boolean exists()
    {
        return universe.getDocNodeByPath(path) != null;
    }
}
