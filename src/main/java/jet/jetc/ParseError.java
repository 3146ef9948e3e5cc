package jet.jetc;

/**
 * Base of the errors of the text report parser.
 */
public class ParseError extends Exception {
    public ParseError() {
        super();
    }

    public ParseError(String message) {
        super(message);
    }
}
