package jet.util;

/**
 * Marks a report object that shows media (pictures) from a column.
 */
public interface MediaType {
}
