package jet.universe;

/**
 * The settings of a JDBC connection of a catalog, as the beans pass them in and out.
 */
public class ConnectionDesc
{
    public String strName = null;
    public String strURL = null;
    public String strUser = null;
    public String strPassword = null;
    public String strDriver = null;

    public ConnectionDesc()
    {
    }
}
