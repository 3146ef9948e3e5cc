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
            if (tok.kind == RTFParserConstants.LBRACE) {
                Token after = nextRawToken();
                if (after instanceof KwdToken && isSkipped((KwdToken)after)) {
                    skipGroup();
                    continue;
                }
                pending = after;
                return tok;
            }
            if (tok instanceof KwdToken && tok.kind == RTFParserConstants.KWD) {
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
        if (tok.kind != RTFParserConstants.KWD) {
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
            if (tok.kind == RTFParserConstants.EOF) {
                pending = tok;
                return;
            }
            if (tok.kind == RTFParserConstants.LBRACE) {
                depth++;
            } else if (tok.kind == RTFParserConstants.RBRACE) {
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
        if (kwd == null || tok.kind == RTFParserConstants.TEXT) {
            return;
        }
        if (kwd.isType(Kwd.TEXT)) {
            tok.kind = RTFParserConstants.TEXT;
        } else if (kwd.isType(Kwd.DEST)) {
            tok.kind = RTFParserConstants.DEST;
        } else if (kwd.isType(Kwd.FONTNUM) && !parser.isIgnore) {
            tok.kind = RTFParserConstants.FONTNUM;
        } else if (kwd.isType(Kwd.OBJ)) {
            tok.kind = RTFParserConstants.OBJKWD;
        } else {
            tok.kind = RTFParserConstants.KWD;
        }
    }
}
