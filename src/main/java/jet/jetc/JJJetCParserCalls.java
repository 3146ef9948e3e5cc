package jet.jetc;

/**
 * A lookahead record of the text report parser, kept to rebuild the expected tokens of an error.
 */
final class JJJetCParserCalls {
    int gen;
    Token first;
    int arg;
    JJJetCParserCalls next;
}
