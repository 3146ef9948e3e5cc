package jet.textobj.rtf;

/**
 * Constants of the raw RTF lexer: its only lexical state and the raw token kinds.
 */
public interface RTFRawLexerConstants {
    int EOF = 0;
    int DEFAULT = 0;

    String[] tokenImage = {
        "<EOF>",
        "<K1>",
        "<K2>",
        "\"\\\\*\"",
        "\"{\"",
        "\"}\"",
        "<KWD>",
        "<TEXT>",
        "\";\"",
    };
}
