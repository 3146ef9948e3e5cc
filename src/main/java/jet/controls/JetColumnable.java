package jet.controls;

/**
 * Marks a property whose value names data columns: a JetColumnName or a JetVector of names.
 */
public interface JetColumnable {
}
