package jet.util;

/**
 * A JURL that cannot be parsed.
 */
public class JURLException extends Exception {
    public JURLException(String message) {
        super(message);
    }
}
