package jet.controls;

/**
 * Thrown when a property is set to a value outside its allowed choices.
 */
public class PropertyOutofRangeException extends RuntimeException {
    public PropertyOutofRangeException(String property, String value) {
        super(property + ": " + value);
    }
}
