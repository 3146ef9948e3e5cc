package jet.textobj.rtf;

/**
 * Thrown by RTFParser when the token stream does not fit the grammar. The three-argument form
 * keeps the offending token and the token kinds that would have been accepted.
 */
public class ParseException extends Exception {
    public Token currentToken;

    public int[][] expectedTokenSequences;

    public String[] tokenImage;

    public ParseException(Token currentTokenVal, int[][] expectedTokenSequencesVal,
                          String[] tokenImageVal) {
        super("");
        currentToken = currentTokenVal;
        expectedTokenSequences = expectedTokenSequencesVal;
        tokenImage = tokenImageVal;
    }

    public ParseException() {
        super();
    }

    public ParseException(String message) {
        super(message);
    }

    /**
     * Names the token after currentToken, which is the one that did not fit, and lists the
     * expected sequences.
     */
    public String getMessage() {
        if (currentToken == null || expectedTokenSequences == null) {
            return super.getMessage();
        }
        StringBuffer expected = new StringBuffer();
        for (int i = 0; i < expectedTokenSequences.length; i++) {
            expected.append("\n    ");
            for (int j = 0; j < expectedTokenSequences[i].length; j++) {
                expected.append(tokenImage[expectedTokenSequences[i][j]]).append(' ');
            }
        }
        Token tok = currentToken.next != null ? currentToken.next : currentToken;
        String s = "Encountered \"" + (tok.kind == 0 ? tokenImage[0] : tok.image) + "\" at line "
                   + tok.beginLine + ", column " + tok.beginColumn + ".";
        if (expectedTokenSequences.length == 1) {
            s += "\nWas expecting:";
        } else {
            s += "\nWas expecting one of:";
        }
        return s + expected;
    }
}
