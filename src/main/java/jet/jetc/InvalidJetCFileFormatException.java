package jet.jetc;

/**
 * The data is not a JetC file: wrong magic number, or a damaged object tree.
 */
public class InvalidJetCFileFormatException extends Exception {
    public InvalidJetCFileFormatException() {
        super("Invalid JetC file format");
    }
}
