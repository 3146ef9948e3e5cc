package jet.jetc;

/**
 * Writing a JetC file failed.
 */
public class WriteFailureException extends RWFailureException {
    public WriteFailureException(String s) {
        super(s);
    }
}
