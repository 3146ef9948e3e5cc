package jet.groupengine;

/**
 * Marks a group whose name and order come from its model's breaker rather than from the group
 * column.
 */
public interface SpecfiedGroup {
}
