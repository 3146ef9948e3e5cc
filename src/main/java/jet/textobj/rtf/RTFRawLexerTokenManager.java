/*
 * Splits an RTF character stream into tokens. getNextToken skips line breaks and calls startMatch,
 * which settles a semicolon or a brace at once. A backslash goes to matchBackslash; any other
 * character starts matchLoop, a small state machine that keeps the longest match in matchedKind
 * and matchedLength. getNextToken then pushes unused characters back and builds the token with
 * makeToken. It returns the token after applyTokenAction, or holds it as a special token hung on
 * the next returned token. stateStack, stateMarks, stackTop and stateGeneration are reused across
 * calls, and image, imageOffset and suffixLength are reset at each token start.
 */
package jet.textobj.rtf;

import java.io.IOException;
import java.util.Arrays;

/** Token Manager. */
public class RTFRawLexerTokenManager implements RTFRawLexerConstants {
    /**
     * Runs on each returned token after makeToken and rewrites its kind from matchedKind, mapping
     * 4 to 3, 5 to 5, 6 to 6, 7 to 2 and 8 to 1, so a '{' matched as kind 4 leaves with kind 3.
     * For kind 6 it also reads data that follows the keyword from the stream.
     */
    final void applyTokenAction(Token token) {
        switch (matchedKind) {
          case 4:
            if (image == null) {
                image = new StringBuffer(jjstrLiteralImages[4]);
            } else {
                image.append(jjstrLiteralImages[4]);
            }
            token.kind = 3;
            break;
          case 5:
            if (image == null) {
                image = new StringBuffer(jjstrLiteralImages[5]);
            } else {
                image.append(jjstrLiteralImages[5]);
            }
            token.kind = 5;
            break;
          case 6:
            if (image == null) {
                // suffixLength is set to the whole matched length, so the suffix is the full text
                // of the token.
                image =
                  new StringBuffer(new String(inputStream.GetSuffix
                                                (imageOffset
                                                + (suffixLength
                                                = matchedLength + 1))));
            } else {
                image.append(new
                  String(inputStream.GetSuffix(imageOffset
                                             + (suffixLength
                                             = matchedLength + 1))));
            }
            token.kind = 6;
            // Relies on Token.newToken having built a KwdToken for kind 6; any other subclass
            // would fail this cast with ClassCastException.
            KwdToken ktoken = (KwdToken)token;
            ktoken.init();
            // A pending "\*" special token (kind 3) just before the keyword marks it as extended.
            if (ktoken.specialToken != null
                && ktoken.specialToken.kind == 3) {
                ktoken.isExt = true;
            }
            int id = ktoken.getId();
            try {
                switch (id) {
                  case 107:
                    // param gives the number of raw characters that follow
                    ktoken.bdata = readChars(ktoken.param);
                    break;
                  case 12:
                    // two hex digits follow the keyword
                    ktoken.image =
                      new String(new char[] {
                        (char)Integer.parseInt(new String(readBytes(2), 0), 16)
                      });
                    break;
                  case 945:
                    // param holds the character to use as the image
                    ktoken.kind = 2;
                    ktoken.image = "" + (char)ktoken.param;
                }
            } catch (IOException xc) {
                // Running out of input while reading the trailing data becomes a lexical
                // TokenMgrError naming the token.
                throw
                  new TokenMgrError("Can't get enough bytes for token:"
                                      + ktoken, TokenMgrError.LEXICAL_ERROR);
            }
            break;
          case 7:
            if (image == null) {
                image =
                  new StringBuffer(new String(inputStream.GetSuffix
                                                (imageOffset
                                                + (suffixLength
                                                = matchedLength + 1))));
            } else {
                image.append(new
                  String(inputStream.GetSuffix(imageOffset
                                             + (suffixLength
                                             = matchedLength + 1))));
            }
            token.kind = 2;
            break;
          case 8:
            if (image == null) {
                image = new StringBuffer(jjstrLiteralImages[8]);
            } else {
                image.append(jjstrLiteralImages[8]);
            }
            token.kind = 1;
            break;
          default:
            break;
        }
    }
    /**
     * Records the kind and the zero-based index of the match's last character and returns the
     * count of characters read, so setMatch(0, 8) returns 1 and getNextToken has nothing to back
     * up.
     */
    private final int setMatch(int length, int kind) {
        matchedKind = kind;
        matchedLength = length;
        return length + 1;
    }
    /**
     * Runs the state machine from the start state given by nextState, with position index + 1
     * because the character at index was already consumed.
     */
    private final int matchFrom(int index, long unused) {
        return matchLoop(nextState(index, unused), index + 1);
    }
    /**
     * Yields start state 5 only for index 0 with bit 3 set in the mask; otherwise case 0 falls
     * through to default and gives -1.
     */
    private final int nextState(int i0, long unused) {
        switch (i0) {
          case 0:
            if ((unused & 8L) != 0L) {
                return 5;
            }
          default:
            return -1;
        }
    }
    /**
     * Called when stateGeneration would reach MAX_VALUE; resetting all eight marks below the new
     * generation keeps old marks from equalling a future generation after the counter restarts.
     */
    private final void resetStateMarks() {
        stateGeneration = Integer.MIN_VALUE + 1;
        int index = 8;
        while (index-- > 0) {
            stateMarks[index] = Integer.MIN_VALUE;
        }
    }
    int defaultLexicalState = DEFAULT;
    /**
     * stateMarks holds the generation in which each state was last pushed, so a state reached by
     * two paths on the same character is queued only once.
     */
    private final void addState(int index) {
        if (stateMarks[index] != stateGeneration) {
            stateStack[stackTop++] = index;
            stateMarks[index] = stateGeneration;
        }
    }
    /**
     * stateStack is split into two halves of eight: states for the current character are popped
     * from one half, down from curStack to prevStack, while addState pushes next-character states
     * into the other half at stackTop. Returns the number of characters examined; with three
     * characters read and the last match on the second, matchedLength is 1 and it returns 3, so
     * getNextToken backs up one character.
     */
    private final int matchLoop(int index, int start) {
        int prevStack = 0;
        stackTop = 8;
        int curStack = 1;
        stateStack[0] = index;
        int minKind = Integer.MAX_VALUE;
        while (true) {
            // Moving to a new generation for each character lets states marked on the previous
            // character be added again.
            if (++stateGeneration == Integer.MAX_VALUE) {
                resetStateMarks();
            }
            // Codes below 64 are tested as bit curChar, codes 64 to 127 as bit curChar & 63, and
            // others through nonAsciiMasks, picked by the low byte's top two bits.
            if (curChar < 64) {
                long unused = 1L << curChar;
                do {
                    switch (stateStack[--curStack]) {
                      case 0:
                        if((0xf7ffffffffffd9ffL & unused) != 0L) {
                            if (minKind > 7) {
                                minKind = 7;
                            }
                            addState(7);
                        } else if (curChar == 9 && minKind > 6) {
                            minKind = 6;
                        }
                        break;
                      case 2:
                        if (curChar == 45) {
                            addState(3);
                        }
                        break;
                      case 3:
                        if ((0x3ff000000000000L & unused) == 0L) {
                            break;
                        }
                        if (minKind > 6) {
                            minKind = 6;
                        }
                        addTwoStates(3, 4);
                        break;
                      case 4:
                        if (curChar == 32 && minKind > 6) {
                            minKind = 6;
                        }
                        break;
                      case 5:
                        if ((0xfc00fbffffffffffL & unused) != 0L && minKind > 6) {
                            minKind = 6;
                        }
                        break;
                      case 6:
                        if (curChar == 9 && minKind > 6) {
                            minKind = 6;
                        }
                        break;
                      case 7:
                        if ((0xf7ffffffffffd9ffL & unused) == 0L) {
                            break;
                        }
                        if (minKind > 7) {
                            minKind = 7;
                        }
                        addState(7);
                        break;
                      default:
                        break;
                    }
                } while (curStack != prevStack);
            } else if (curChar < 128) {
                long unused = 1L << (curChar & 077);
                do {
                    switch (stateStack[--curStack]) {
                      case 0:
                        if ((0xd7ffffffefffffffL & unused) != 0L) {
                            if (minKind > 7) {
                                minKind = 7;
                            }
                            addState(7);
                        } else if (curChar == 92) {
                            addTwoStates(1, 5);
                        }
                        break;
                      case 1:
                        if ((0x7fffffe00000000L & unused) == 0L) {
                            break;
                        }
                        if (minKind > 6) {
                            minKind = 6;
                        }
                        addStateRange(0, 3);
                        break;
                      case 5:
                        if ((0x7fffffe00000000L & unused) != 0L) {
                            if (minKind > 6) {
                                minKind = 6;
                            }
                            addStateRange(0, 3);
                        } else if ((0xf8000001f8000001L & unused) != 0L
                                   && minKind > 6) {
                            minKind = 6;
                        }
                        break;
                      case 7:
                        if ((0xd7ffffffefffffffL & unused) == 0L) {
                            break;
                        }
                        if (minKind > 7) {
                            minKind = 7;
                        }
                        addState(7);
                        break;
                      default:
                        break;
                    }
                } while (curStack != prevStack);
            } else {
                // Only the low byte is used, so a character above 255 is classified like the
                // character with the same low byte.
                int maskIndex = (curChar & 0xff) >> 6;
                long unused = 1L << (curChar & 077);
                do {
                    switch (stateStack[--curStack]) {
                      case 0:
                      case 7:
                        if ((nonAsciiMasks[maskIndex] & unused) == 0L) {
                            break;
                        }
                        if (minKind > 7) {
                            minKind = 7;
                        }
                        addState(7);
                        break;
                      case 5:
                        if ((nonAsciiMasks[maskIndex] & unused) != 0L && minKind > 6) {
                            minKind = 6;
                        }
                        break;
                      default:
                        break;
                    }
                } while (curStack != prevStack);
            }
            // A match on this character replaces any earlier one, which gives longest-match
            // behaviour; minKind keeps the smaller kind when several states accept here.
            if (minKind != Integer.MAX_VALUE) {
                matchedKind = minKind;
                this.matchedLength = start;
                minKind = Integer.MAX_VALUE;
            }
            ++start;
            curStack = stackTop;
            stackTop = prevStack;
            // Swaps halves: the newly filled half becomes current and prevStack moves to 8 or back
            // to 0. If nothing was pushed, curStack equals the new prevStack and matching stops.
            if (curStack == (prevStack = 8 - prevStack)) {
                return start;
            }
            try {
                // End of input ends the match with whatever was last recorded.
                curChar = inputStream.readChar();
            } catch (IOException e) {
                return start;
            }
        }
    }
    /**
     * Adds stateSequence entries start through end inclusive, so addStateRange(0, 3) queues states
     * 1, 2, 3 and 4.
     */
    private final void addStateRange(int start, int end) {
        do {
            addState(stateSequence[start]);
        } while (start++ != end);
    }
    /**
     * Adds the two consecutive stateSequence entries starting at index.
     */
    private final void addStatePair(int index) {
        addState(stateSequence[index]);
        addState(stateSequence[1 + index]);
    }
    /**
     * A negative length is rejected; otherwise exactly len characters are returned and a read
     * failure part way through propagates.
     */
    char[] readChars(int len) throws IOException {
        if (len < 0) {
            throw new IOException("Invalid length: " + len);
        }
        // grow the buffer as characters arrive rather than trusting len up front
        char[] buf = new char[Math.min(len, 8192)];
        for ( int i = 0; i < len; ++i ) {
            if (i == buf.length) {
                // Capacity doubles up to len: for len 20000 it goes 8192, 16384, then 20000.
                buf = Arrays.copyOf(buf, (int)Math.min((long)len, 2L * buf.length));
            }
            buf[i] = inputStream.readChar();
        }
        return buf;
    }
    /**
     * Each character is narrowed to a byte, keeping only its low eight bits.
     */
    byte[] readBytes(int len) throws IOException {
        byte[] buf = new byte[len];
        for ( int i=0; i < buf.length; ++i ) {
            buf[i] = (byte)inputStream.readChar();
        }
        return buf;
    }
    /**
     * Runs after a backslash at position 0. At end of input it returns 1 while matchedKind is
     * still unset, so getNextToken reports an error. An asterisk makes the two-character kind 3
     * match; any other character is handed to the state machine at position 1.
     */
    private final int matchBackslash(long unused) {
        try {
            curChar = inputStream.readChar();
        } catch (IOException e) {
            nextState(0, unused);
            return 1;
        }
        switch (curChar) {
          case 42:
            if ((unused & 8L) != 0L) {
                return setMatch(1, 3);
            }
          default:
            break;
        }
        return matchFrom(0, unused);
    }
    /**
     * ';', '{' and '}' are complete one-character tokens of kinds 8, 4 and 5. A backslash needs
     * its next character, and anything else starts the state machine at state 0, position 0.
     */
    private final int startMatch() {
        switch (curChar) {
          case 59:
            return setMatch(0, 8);
          case 92:
            return matchBackslash(8L);
          case 123:
            return setMatch(0, 4);
          case 125:
            return setMatch(0, 5);
          default:
            return matchLoop(0, 0);
        }
    }
    private final void addTwoStates(int i1, int i2) {
        addState(i1);
        addState(i2);
    }
    /**
     * Loops until a returned-kind token is built. Special tokens met on the way are chained and
     * attached through specialToken; if no state matches, a TokenMgrError with the error position
     * is thrown.
     */
    public final Token getNextToken() {
        Token matchedToken = null;
        int curPos = 0;
        while (true) {
            try {
                // End of input yields a kind 0 token that still carries any pending special
                // tokens.
                curChar = inputStream.BeginToken();
            } catch (IOException xc) {
                matchedKind = 0;
                Token eofToken = makeToken();
                eofToken.specialToken = matchedToken;
                return eofToken;
            }
            image = null;
            imageOffset = 0;
            try {
                // skip line breaks between tokens
                while (true) {
                    // The curChar > 13 test keeps the shift inside codes 0 to 13 before the mask
                    // picks out line feed and carriage return.
                    if (curChar > 13
                        || (0x2400L & (1L << curChar)) == 0L) break;
                    curChar = inputStream.BeginToken();
                }
            } catch (IOException xc) {
                // End of input while skipping restarts the outer loop, where BeginToken is called
                // again.
                continue;
            }
            matchedKind = Integer.MAX_VALUE;
            matchedLength = 0;
            curPos = startMatch();
            // matchedKind was set to MAX_VALUE just above, so it is still MAX_VALUE only if no
            // state accepted any prefix.
            if (matchedKind == Integer.MAX_VALUE) {
                break;
            }
            // Characters read past the end of the best match are pushed back so the next token
            // starts right after it.
            if (matchedLength + 1 < curPos) {
                inputStream.backup(curPos - matchedLength - 1);
            }
            // Bit k of word k >> 6 flags kind k; kinds 0 and 4 to 8 are returned at once.
            if ((directTokenKinds[matchedKind >> 6] & (1L << (matchedKind & 077)))
                  != 0L) {
                Token matchedToken0 = makeToken();
                matchedToken0.specialToken = matchedToken;
                applyTokenAction(matchedToken0);
                return matchedToken0;
            }
            // Only kind 3 is special. matchedToken points to the newest one, each linking back
            // through specialToken and forward through next.
            if ((specialTokenKinds[matchedKind >> 6] & (1L << (matchedKind & 077)))
                  != 0L) {
                Token matchedToken0 = makeToken();
                if (matchedToken == null) {
                    matchedToken = matchedToken0;
                } else {
                    matchedToken0.specialToken = matchedToken;
                    matchedToken = (matchedToken.next = matchedToken0);
                }
            }
        }
        int errorLine = inputStream.getEndLine();
        int errorColumn = inputStream.getEndColumn();
        String errorAfter = null;
        boolean EOFSeen = false;
        // Reads one character ahead to find out whether the error is at end of input.
        try {
            inputStream.readChar();
            inputStream.backup(1);
        } catch (IOException e1) {
            EOFSeen = true;
            // With at most one character consumed there is no text before the offending character.
            errorAfter = curPos <= 1 ? "" : inputStream.GetImage();
            // A line break at end of input places the error at column 0 of the next line.
            if (curChar == 10 || curChar == 13) {
                ++errorLine;
                errorColumn = 0;
            } else {
                ++errorColumn;
            }
        }
        // The probe read succeeded, so the stream is backed up before its image is taken for the
        // message.
        if (!EOFSeen) {
            inputStream.backup(1);
            errorAfter = curPos <= 1 ? "" : inputStream.GetImage();
        }
        throw new TokenMgrError(EOFSeen, lexicalState, errorLine, errorColumn, errorAfter, curChar, TokenMgrError.LEXICAL_ERROR);
    }
    private ASCII_CharStream inputStream;
    StringBuffer image;
    int imageOffset;
    int suffixLength;
    protected char curChar;
    public RTFRawLexerTokenManager(ASCII_CharStream stream) {
        inputStream = stream;
    }
    /**
     * Starts in the given lexical state; SwitchTo throws for any state other than 0.
     */
    public RTFRawLexerTokenManager(ASCII_CharStream stream, int lexicalState) {
        this(stream);
        SwitchTo(lexicalState);
    }
    /**
     * Clears stackTop, matchedLength and the state marks and restores the default lexical state,
     * so the manager can be reused on a new stream.
     */
    public void ReInit(ASCII_CharStream stream) {
        stackTop = matchedLength = 0;
        lexicalState = defaultLexicalState;
        inputStream = stream;
        resetStateMarks();
    }
    public void ReInit(ASCII_CharStream stream, int lexicalState) {
        ReInit(stream);
        SwitchTo(lexicalState);
    }
    /**
     * DEFAULT is the only lexical state; any other value throws and leaves lexicalState unchanged.
     */
    public void SwitchTo(int lexicalState) {
        if (lexicalState >= 1 || lexicalState < 0) {
            throw
                new TokenMgrError("Error: Ignoring invalid lexical state : "
                                    + lexicalState + ". State unchanged.",
                                  TokenMgrError.INVALID_LEXICAL_STATE);
        } else {
            this.lexicalState = lexicalState;
        }
    }
    /**
     * Kinds with a non-null entry in jjstrLiteralImages get that fixed image; the others take the
     * matched text from the stream, along with its begin and end positions.
     */
    private final Token makeToken() {
        String curTokenImage;
        Token token = Token.newToken(matchedKind);
        token.kind = matchedKind;
        curTokenImage = jjstrLiteralImages[matchedKind];
        token.image = (curTokenImage == null)
                         ? inputStream.GetImage() : curTokenImage;
        token.beginLine = inputStream.getBeginLine();
        token.beginColumn = inputStream.getBeginColumn();
        token.endLine = inputStream.getEndLine();
        token.endColumn = inputStream.getEndColumn();
        return token;
    }
    int lexicalState = DEFAULT;
    int stackTop;
    /**
     * Per-state generation marks used by addState to skip duplicates.
     */
    private final int[] stateMarks = new int[8];
    /**
     * Two halves of eight slots each, swapped after every character in matchLoop.
     */
    private final int[] stateStack = new int[16];
    int stateGeneration;
    /**
     * Indexed by bits 6 and 7 of the character's low byte: codes 128 to 255 fall in entries 2 and
     * 3, which accept every character.
     */
    static final long[] nonAsciiMasks = new long[] {
       0, 0, 0xffffffffffffffffL, 0xffffffffffffffffL
    };
    /**
     * Targets for addStateRange and addStatePair, indexed by position.
     */
    static final int[] stateSequence =
        new int[] { 1, 2, 3, 4 };
    /**
     * Zero-based index of the last character of the best match so far.
     */
    int matchedLength;
    /**
     * Kind of the best match so far; Integer.MAX_VALUE means no match yet.
     */
    int matchedKind;
    /**
     * Fixed images indexed by kind; a null entry means the image is taken from the input.
     */
    public static final String[] jjstrLiteralImages = {
        "",
        null,
        null,
        null,
        "\173",
        "\175",
        null,
        null,
        "\73",
    };
    public static final String[] lexStateNames = {
        "DEFAULT"
    };
    static final long[] directTokenKinds = {
        0x1f1L,
    };
    static final long[] unusedKinds = {
        0xeL
    };
    /**
     * Bitset by kind in the same layout as directTokenKinds; only bit 3 is set.
     */
    static final long[] specialTokenKinds = {
        0x8L
    };
}
