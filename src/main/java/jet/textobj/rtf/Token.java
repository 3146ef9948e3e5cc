package jet.textobj.rtf;

/**
 * A token of the RTF stream, linked to the tokens read after it (next) and to the special tokens
 * read just before it (specialToken).
 */
public class Token {
    /** The kind of the token, one of the kinds listed in RTFParserConstants. */
    public int kind;

    public int beginLine, beginColumn, endLine, endColumn;

    public String image;

    public Token next;

    public Token specialToken;

    public String toString() {
        return image;
    }

    /**
     * Raw kind 6, a control word or control symbol, gets a KwdToken; every other kind a plain
     * Token.
     */
    public static final Token newToken(int ofKind) {
        switch (ofKind) {
          case 6:
            return new KwdToken();
          default:
            return new Token();
        }
    }
}
