package jet.exception;

/**
 * A report that cannot be laid out as designed; the message tells the user why.
 */
public class UserException extends RuntimeException {
    public UserException(String message) {
        super(message);
    }
}
