package jet.jetc;

/**
 * Reading a JetC file or a text report failed.
 */
public class ReadFailureException extends RWFailureException {
    public ReadFailureException(String s) {
        super(s);
    }
}
