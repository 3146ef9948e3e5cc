package jet.exception;

/**
 * A report parameter that is missing or whose value does not fit its type.
 */
public class InvalidParameterException extends Exception {
    public InvalidParameterException(String message) {
        super(message);
    }
}
