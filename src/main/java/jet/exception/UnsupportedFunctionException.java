package jet.exception;

/**
 * A function that this kind of object does not offer.
 */
public class UnsupportedFunctionException extends RuntimeException {
}
