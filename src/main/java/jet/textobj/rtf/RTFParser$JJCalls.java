package jet.textobj.rtf;

/**
 * One recorded lookahead: start token, length and expiry generation, chained per slot.
 */
final class RTFParser$JJCalls {
    int gen;
    Token first;
    int arg;
    RTFParser$JJCalls next;
}
