package jet.util;

/**
 * A record whose values can be looked up by column name.
 */
public interface DbRecordable {
    public DbValueable getValue(String name);
}
