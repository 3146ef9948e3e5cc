package jet.universe.psql;

/**
 * A file query could not be built: the SQL file cannot be read, the catalog has no connection,
 * or the statement fails on the database.
 */
public class BadFileQueryException extends java.lang.Exception
{
    public BadFileQueryException(String msg)
    {
        super(msg);
    }
}
