package jet.textobj.rtf;

/**
 * The source of tokens for RTFParser.
 */
public interface TokenManager {
    public Token getNextToken();
}
