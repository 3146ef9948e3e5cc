package jet.jetc;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the bytes of a text report one character at a time (each byte is one character) and
 * remembers the line and column of every character, so a token can be backed up and its image and
 * position read. The whole text is kept, which suits report files.
 */
public final class ASCII_CharStream {
  private InputStream inputStream;
  private char[] buffer;
  private int[] bufline;
  private int[] bufcolumn;
  /** Characters read from the stream so far. */
  private int available;
  /** Index of the last character handed out. */
  private int bufpos;
  private int tokenBegin;
  private int line;
  private int column;
  private boolean prevCharIsCR;
  private boolean prevCharIsLF;

  public ASCII_CharStream(InputStream stream, int startline, int startcolumn) {
    ReInit(stream, startline, startcolumn);
  }

  public void ReInit(InputStream stream, int startline, int startcolumn) {
    inputStream = stream;
    buffer = new char[4096];
    bufline = new int[4096];
    bufcolumn = new int[4096];
    available = 0;
    bufpos = -1;
    tokenBegin = 0;
    line = startline;
    column = startcolumn - 1;
    prevCharIsCR = false;
    prevCharIsLF = false;
  }

  /**
   * Throws IOException at the end of the stream; the position then stays on the last character.
   */
  public char readChar() throws IOException {
    if (bufpos + 1 < available)
      return buffer[++bufpos];
    int b = inputStream.read();
    if (b == -1)
      throw new IOException("end of stream");
    char c = (char) (b & 0xff);
    if (available == buffer.length) {
      int size = buffer.length * 2;
      char[] newBuffer = new char[size];
      int[] newLine = new int[size];
      int[] newColumn = new int[size];
      System.arraycopy(buffer, 0, newBuffer, 0, available);
      System.arraycopy(bufline, 0, newLine, 0, available);
      System.arraycopy(bufcolumn, 0, newColumn, 0, available);
      buffer = newBuffer;
      bufline = newLine;
      bufcolumn = newColumn;
    }
    // "\r\n" ends one line only.
    if (prevCharIsLF) {
      prevCharIsLF = false;
      line++;
      column = 0;
    } else if (prevCharIsCR) {
      prevCharIsCR = false;
      if (c == '\n')
        prevCharIsLF = true;
      else {
        line++;
        column = 0;
      }
    }
    column++;
    if (c == '\r')
      prevCharIsCR = true;
    else if (c == '\n')
      prevCharIsLF = true;
    buffer[available] = c;
    bufline[available] = line;
    bufcolumn[available] = column;
    available++;
    return buffer[++bufpos];
  }

  /**
   * Reads the first character of a token.
   */
  public char BeginToken() throws IOException {
    char c = readChar();
    tokenBegin = bufpos;
    return c;
  }

  public void backup(int amount) {
    bufpos -= amount;
  }

  public String GetImage() {
    return new String(buffer, tokenBegin, bufpos - tokenBegin + 1);
  }

  public int getBeginLine() {
    return bufline[tokenBegin];
  }

  public int getBeginColumn() {
    return bufcolumn[tokenBegin];
  }

  public int getEndLine() {
    return bufpos < 0 ? line : bufline[bufpos];
  }

  public int getEndColumn() {
    return bufpos < 0 ? column : bufcolumn[bufpos];
  }
}
