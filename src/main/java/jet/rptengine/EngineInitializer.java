package jet.rptengine;

/**
 * Marks the objects that prepare a report engine: its parameters, formulas and query.
 */
public interface EngineInitializer {
}
