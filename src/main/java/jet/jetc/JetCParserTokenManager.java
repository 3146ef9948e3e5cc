/*
 * Splits a text report into tokens for the parser by reading characters from an ASCII_CharStream.
 * getNextToken skips white space and both comment forms, then picks a scanner by the first
 * character: identifier or keyword, number, quoted literal, or operator. Each scanner reads ahead
 * and backs the stream up over the one character that ended the token, so the next BeginToken
 * starts there. Kinds are looked up in a table built from tokenImage, and the image and position
 * come from the stream.
 */
package jet.jetc;

import java.io.IOException;
import java.util.Hashtable;

/**
 * The lexer of the text report parser. It skips white space and comments and returns keywords,
 * Java literals, identifiers, separators and operators with the kinds of JetCParserConstants.
 * A character that starts no token raises a RuntimeException.
 */
public class JetCParserTokenManager implements JetCParserConstants {
  /**
   * Maps each quoted image from FIRST_KEYWORD on, without its quotes, to its kind; for example
   * "declare" maps to 12. Entries in angle brackets are left out, so literal and identifier kinds
   * are never looked up.
   */
  private static Hashtable kinds = new Hashtable();
  /** The longest operator, ">>>=", has four characters. */
  private static final int MAX_OPERATOR = 4;

  static {
    for (int i = FIRST_KEYWORD; i < tokenImage.length; i++) {
      String image = tokenImage[i];
      if (image.charAt(0) == '"')
        kinds.put(image.substring(1, image.length() - 1), new Integer(i));
    }
  }

  private ASCII_CharStream input_stream;

  public JetCParserTokenManager(ASCII_CharStream stream) {
    input_stream = stream;
  }

  public void ReInit(ASCII_CharStream stream) {
    input_stream = stream;
  }

  public Token getNextToken() {
    int c;
    while (true) {
      try {
        // When the stream ends, an EOF token with an empty image is returned at the last position
        // read.
        c = input_stream.BeginToken();
      } catch (IOException e) {
        Token t = new Token();
        t.kind = EOF;
        t.image = "";
        t.beginLine = t.endLine = input_stream.getEndLine();
        t.beginColumn = t.endColumn = input_stream.getEndColumn();
        return t;
      }
      if (c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f')
        continue;
      if (c == '/') {
        int d = read();
        if (d == '/') {
          do {
            d = read();
          } while (d != -1 && d != '\n' && d != '\r');
          continue;
        }
        if (d == '*') {
          int prev = 0;
          while ((d = read()) != -1 && !(prev == '*' && d == '/'))
            prev = d;
          if (d == -1)
            throw lexicalError("unterminated comment");
          continue;
        }
        // A slash not followed by a comment is left in the token, to be scanned as an operator.
        if (d != -1)
          input_stream.backup(1);
      }
      break;
    }

    int kind;
    if (Character.isJavaIdentifierStart((char) c)) {
      int d;
      while ((d = read()) != -1 && Character.isJavaIdentifierPart((char) d))
        ;
      if (d != -1)
        input_stream.backup(1);
      // Keywords are identifier-shaped, so an image found in the table takes the keyword's kind.
      Integer keyword = (Integer) kinds.get(input_stream.GetImage());
      kind = keyword != null ? keyword.intValue() : IDENTIFIER;
    } else if (isDigit(c) || (c == '.' && isDigit(peek()))) {
      kind = number(c);
    } else if (c == '"' || c == '\'') {
      quoted(c);
      kind = c == '"' ? STRING_LITERAL : CHARACTER_LITERAL;
    } else {
      kind = operator();
    }
    Token t = new Token();
    t.kind = kind;
    t.image = input_stream.GetImage();
    t.beginLine = input_stream.getBeginLine();
    t.beginColumn = input_stream.getBeginColumn();
    t.endLine = input_stream.getEndLine();
    t.endColumn = input_stream.getEndColumn();
    return t;
  }

  private int read() {
    try {
      return input_stream.readChar();
    } catch (IOException e) {
      return -1;
    }
  }

  private int peek() {
    int c = read();
    if (c != -1)
      input_stream.backup(1);
    return c;
  }

  private static boolean isDigit(int c) {
    return c >= '0' && c <= '9';
  }

  /**
   * Decimal, octal and hex integers with an optional L, and floating point numbers with an
   * optional fraction, exponent and F or D.
   */
  private int number(int c) {
    boolean floating = false;
    int d = read();
    if (c == '0' && (d == 'x' || d == 'X')) {
      while ((d = read()) != -1 && Character.digit((char) d, 16) != -1)
        ;
    } else {
      if (c != '.') {
        while (isDigit(d))
          d = read();
        // For "1.5e-3f", the digits 1, the dot, 5, then e, -, 3 are read, and the f suffix returns
        // a floating literal.
        if (d == '.') {
          floating = true;
          d = read();
        }
      } else
        floating = true;
      while (isDigit(d))
        d = read();
      if (d == 'e' || d == 'E') {
        floating = true;
        d = read();
        if (d == '+' || d == '-')
          d = read();
        if (!isDigit(d))
          throw lexicalError("malformed exponent");
        while (isDigit(d))
          d = read();
      }
      // The suffix is part of the token, so it returns without backing up.
      if (d == 'f' || d == 'F' || d == 'd' || d == 'D')
        return FLOATING_POINT_LITERAL;
    }
    if (!floating && (d == 'l' || d == 'L'))
      return INTEGER_LITERAL;
    // The character that ended the number starts the next token; at -1 nothing was read, so there
    // is no backup.
    if (d != -1)
      input_stream.backup(1);
    return floating ? FLOATING_POINT_LITERAL : INTEGER_LITERAL;
  }

  /**
   * A string or character literal; a backslash escapes the next character, and a line end is
   * not allowed inside.
   */
  private void quoted(int quote) {
    int d;
    while ((d = read()) != quote) {
      if (d == -1 || d == '\n' || d == '\r')
        throw lexicalError("unterminated literal");
      // The backslash consumes the next character, so an escaped quote does not end the literal.
      if (d == '\\' && read() == -1)
        throw lexicalError("unterminated literal");
    }
  }

  /**
   * The longest separator or operator that starts here.
   */
  private int operator() {
    int count = 1;
    // Up to four characters are read, then dropped one at a time until the image is an operator.
    // For ">>=x", ">>=x" misses, then ">>=" matches. Matches below FIRST_OPERATOR are skipped, so
    // keywords never match here.
    while (count < MAX_OPERATOR && read() != -1)
      count++;
    for (; count > 0; count--) {
      Integer kind = (Integer) kinds.get(input_stream.GetImage());
      if (kind != null && kind.intValue() >= FIRST_OPERATOR)
        return kind.intValue();
      if (count > 1)
        input_stream.backup(1);
    }
    throw lexicalError("unexpected character");
  }

  private RuntimeException lexicalError(String message) {
    // The message gives the end position and the image read so far.
    return new RuntimeException("Lexical error at line " + input_stream.getEndLine() + ", column "
        + input_stream.getEndColumn() + ": " + message + " \"" + input_stream.GetImage() + "\"");
  }
}
