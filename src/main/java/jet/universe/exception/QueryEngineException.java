package jet.universe.exception;

/**
 * Marks the exceptions that a query engine raises while it prepares or runs a query.
 */
public interface QueryEngineException
{
}
