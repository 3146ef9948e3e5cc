/*
 * Linked record of one lookahead attempt: generation, start token, depth.
 */
package jet.textobj.rtf;

final class JJCalls {
    int gen;
    Token first;
    int arg;
    JJCalls next;
}
