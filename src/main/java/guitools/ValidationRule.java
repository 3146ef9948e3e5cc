package guitools;

/**
 * Judges the text of a ValidationEditor after each change.
 */
public interface ValidationRule {

	boolean isValid(String text);
}
