package jet.jetc;

/**
 * The JetC file was written by a newer format version than this reader knows.
 */
public class InvalidJetCVersionException extends Exception {
    public InvalidJetCVersionException(int major, int minor) {
        super("Unsupported JetC version " + major + "." + minor);
    }
}
