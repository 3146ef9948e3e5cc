package jet.textobj.rtf;

/**
 * Thrown by the token managers when the input cannot be split into tokens.
 */
public class TokenMgrError extends Error {
    /** No token matches at the current position. */
    static final int LEXICAL_ERROR = 0;

    /** SwitchTo was asked for a lexical state that does not exist. */
    static final int INVALID_LEXICAL_STATE = 2;

    int errorCode;

    public TokenMgrError(String message, int reason) {
        super(message);
        errorCode = reason;
    }

    public TokenMgrError(boolean EOFSeen, int lexState, int errorLine, int errorColumn,
                         String errorAfter, char curChar, int reason) {
        this("Lexical error at line " + errorLine + ", column " + errorColumn + ".  Encountered: "
             + (EOFSeen ? "<EOF> " : "\"" + printable(curChar) + "\" (" + (int)curChar + "), ")
             + "after : \"" + printable(errorAfter) + "\"", reason);
    }

    static String printable(char ch) {
        return printable(String.valueOf(ch));
    }

    /** Control characters and characters beyond ASCII are shown as \\uXXXX. */
    static String printable(String str) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (ch < 0x20 || ch > 0x7e) {
                String hex = "0000" + Integer.toString(ch, 16);
                buf.append("\\u").append(hex.substring(hex.length() - 4));
            } else {
                buf.append(ch);
            }
        }
        return buf.toString();
    }
}
