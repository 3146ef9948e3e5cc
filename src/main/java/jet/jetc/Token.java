package jet.jetc;

/**
 * A token of the text report parser: its kind (see JetCParserConstants), its text and position,
 * and the next token once the parser has read ahead.
 */
public class Token {
    public int kind;
    public int beginLine, beginColumn, endLine, endColumn;
    public String image;
    public Token next;
    public Token specialToken;

    public String toString() {
        return image;
    }
}
