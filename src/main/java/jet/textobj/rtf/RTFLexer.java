package jet.textobj.rtf;

import jet.textobj.Kwd;

/**
 * Token manager between the raw lexer and RTFParser. It sets the parser kind of each keyword from
 * the keyword table, drops keywords the table does not hold, and skips whole groups that are
 * unknown ignorable destinations ({\* ...}) or destinations the table marks as skipped.
 */
public class RTFLexer implements TokenManager {
    RTFRawLexerTokenManager lexer;

    /** The parser reading from this lexer; its isIgnore flag decides the font-number kind. */
    RTFParser parser;

    /** A token read ahead after a '{'. */
    Token pending = null;

    public RTFLexer(RTFRawLexerTokenManager lexer) {
        this.lexer = lexer;
    }

    private Token nextRawToken() {
        if (pending != null) {
            Token tok = pending;
            pending = null;
            return tok;
        }
        return lexer.getNextToken();
    }

    public Token getNextToken() {
        while (true) {
            Token tok = nextRawToken();
            if (tok.kind == 3) {
                Token after = nextRawToken();
                if (after instanceof KwdToken && isSkipped((KwdToken)after)) {
                    skipGroup();
                    continue;
                }
                pending = after;
                return tok;
            }
            if (tok instanceof KwdToken && tok.kind == 6) {
                KwdToken kwdToken = (KwdToken)tok;
                if (kwdToken.getKwd() == null) {
                    continue;
                }
                adjustyKwdTokenKind(kwdToken);
            }
            return tok;
        }
    }

    private boolean isSkipped(KwdToken tok) {
        if (tok.kind != 6) {
            return false;
        }
        if (tok.getKwd() == null) {
            return tok.isExt;
        }
        return tok.isType(Kwd.SKIPDEST);
    }

    /** Reads up to the '}' that closes the group just opened. */
    private void skipGroup() {
        int depth = 1;
        while (depth > 0) {
            Token tok = nextRawToken();
            if (tok.kind == 0) {
                pending = tok;
                return;
            }
            if (tok.kind == 3) {
                depth++;
            } else if (tok.kind == 5) {
                depth--;
            }
        }
    }

    /**
     * Sets the kind of a keyword token: 2 for text, 4 for a destination, 8 for a font number
     * while the parser reads a font table, 7 for an object keyword and 6 for the rest.
     */
    void adjustyKwdTokenKind(KwdToken tok) {
        Kwd kwd = tok.getKwd();
        if (kwd == null || tok.kind == 2) {
            return;
        }
        if (kwd.isType(Kwd.TEXT)) {
            tok.kind = 2;
        } else if (kwd.isType(Kwd.DEST)) {
            tok.kind = 4;
        } else if (kwd.isType(Kwd.FONTNUM) && !parser.isIgnore) {
            tok.kind = 8;
        } else if (kwd.isType(Kwd.OBJ)) {
            tok.kind = 7;
        } else {
            tok.kind = 6;
        }
    }
}
