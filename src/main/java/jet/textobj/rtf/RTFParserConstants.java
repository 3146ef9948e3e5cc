package jet.textobj.rtf;

/**
 * Token kinds as RTFParser sees them, after RTFRawLexerTokenManager and RTFLexer have set them.
 */
public interface RTFParserConstants {
    int EOF = 0;
    int SEMICOLON = 1;
    int TEXT = 2;
    int LBRACE = 3;
    int DEST = 4;
    int RBRACE = 5;
    int KWD = 6;
    int OBJKWD = 7;
    int FONTNUM = 8;

    String[] tokenImage = {
        "<EOF>",
        "\";\"",
        "<TEXT>",
        "\"{\"",
        "<DEST>",
        "\"}\"",
        "<KWD>",
        "<OBJKWD>",
        "<FONTNUM>",
        "<K9>",
        "<K10>",
        "<K11>",
    };
}
