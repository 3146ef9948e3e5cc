/*
 * Turns a character reader into a stream of 8-bit characters for a token scanner, decoding
 * backslash-u escapes into single characters and recording a line and column for every character.
 * Raw input is pulled in 4096-char chunks into inputBuffer by nextChar and fillBuffer. readChar
 * copies each character into a circular token buffer, and parallel arrays hold each character's
 * line and column. BeginToken marks where a token starts, backup pushes characters back so later
 * reads replay them from the buffer, and GetImage and GetSuffix read the token back out.
 * adjustAvailable and expandBuffer keep the current token intact while the buffer wraps or grows.
 */
package toolkit.db.sql;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public final class ASCII_UCodeESC_CharStream {
  public static final boolean staticFlag = false;

  /**
   * Position of the last character processed; column starts one below the given value so that the
   * first character's increment lands on it.
   */
  private int line;
  private int column;
  /**
   * Slot in buffer of the last character handed out; -1 before any read.
   */
  public int bufpos;
  int bufsize;
  /**
   * Highest slot readChar may write before calling adjustAvailable: either bufsize or, after
   * wrapping, tokenBegin.
   */
  int available;
  int tokenBegin;

  private Reader inputReader;
  private char[] buffer;
  private int[] bufLines;
  private int[] bufColumns;

  public final int getLine() { return bufLines[bufpos]; }
  public final int getEndLine() { return bufLines[bufpos]; }
  public final int getColumn() { return bufColumns[bufpos]; }
  public final int getEndColumn() { return bufColumns[bufpos]; }
  private char[] inputBuffer;
  private int bufferFill = 0;
  /**
   * Index of the last character consumed from inputBuffer; bufferFill counts how many of its slots
   * are valid.
   */
  private int readPos = -1;
  /**
   * A line end is counted on the character after it, so a CR LF pair adds only one line.
   */
  private boolean prevCR = false;
  private boolean prevLF = false;
  /**
   * Characters pushed back by backup that readChar and BeginToken replay from buffer before
   * reading new input.
   */
  private int backupAmount = 0;

  public ASCII_UCodeESC_CharStream(Reader reader, int line, int column, int bufferSize)
  {
    this.bufpos = -1;
    this.inputReader = reader;
    this.line = line;
    this.column = column - 1;

    this.bufsize = bufferSize;
    this.available = bufferSize;
    this.buffer = new char[bufferSize];
    this.bufLines = new int[bufferSize];
    this.bufColumns = new int[bufferSize];
    this.inputBuffer = new char[4096];
  }

  public ASCII_UCodeESC_CharStream(Reader reader, int line, int column)
  {
    this(reader, line, column, 4096);
  }

  /**
   * Reuses the existing arrays when the size matches and clears all read and pushback state, so
   * the object can scan a new reader; after Done the arrays are rebuilt because buffer is null.
   */
  public void ReInit(Reader reader, int line, int column, int bufferSize)
  {
    this.inputReader = reader;
    this.line = line; this.column = column - 1;

    if (this.buffer == null || bufferSize != this.buffer.length)
      {
        this.bufsize = bufferSize;
        this.available = bufferSize;
        this.buffer = new char[bufferSize];
        this.bufLines = new int[bufferSize];
        this.bufColumns = new int[bufferSize];
        this.inputBuffer = new char[4096];
      }
    this.prevCR = false;
    this.prevLF = false;
    this.bufferFill = 0;
    this.backupAmount = 0;
    this.tokenBegin = 0; this.bufpos = -1;
    this.readPos = -1;
  }

  public void ReInit(Reader reader, int line, int column)
  {
    ReInit(reader, line, column, 4096);
  }

  /**
   * Wraps the byte stream in an InputStreamReader, which uses the platform default charset.
   */
  public ASCII_UCodeESC_CharStream(InputStream in, int line, int column, int bufferSize)
  {
    this(new InputStreamReader(in), line, column, 4096);
  }

  public ASCII_UCodeESC_CharStream(InputStream in, int line, int column)
  {
    this(in, line, column, 4096);
  }

  public void ReInit(InputStream in, int line, int column, int bufferSize)
  {
    ReInit(new InputStreamReader(in), line, column, 4096);
  }
  public void ReInit(InputStream in, int line, int column)
  {
    ReInit(in, line, column, 4096);
  }
  /**
   * Grows every array by 2048 and moves the current token to slot 0. Example: bufsize 4096,
   * tokenBegin 1000 and bufpos 4096 without wrap copy 3096 chars, leaving bufpos 3096 and both
   * bufsize and available at 6144. With wrapAround the tail from tokenBegin is copied first, and
   * slots 0 to bufpos-1 follow it.
   */
  private final void expandBuffer(boolean wrapAround)
  {
    char[] newbuffer = new char[this.bufsize + 2048];
    int[] newbufLines = new int[this.bufsize + 2048];
    int[] newbufColumns = new int[this.bufsize + 2048];

    try
      {
        if (wrapAround)
          {
            System.arraycopy(this.buffer, this.tokenBegin, newbuffer, 0, this.bufsize - this.tokenBegin);

            System.arraycopy(this.buffer, 0, newbuffer, this.bufsize - this.tokenBegin, this.bufpos);
            this.buffer = newbuffer;

            System.arraycopy(this.bufLines, this.tokenBegin, newbufLines, 0, this.bufsize - this.tokenBegin);

            System.arraycopy(this.bufLines, 0, newbufLines, this.bufsize - this.tokenBegin, this.bufpos);
            this.bufLines = newbufLines;

            System.arraycopy(this.bufColumns, this.tokenBegin, newbufColumns, 0, this.bufsize - this.tokenBegin);

            System.arraycopy(this.bufColumns, 0, newbufColumns,this.bufsize - this.tokenBegin, this.bufpos);
            this.bufColumns = newbufColumns;

            this.bufpos += (this.bufsize - this.tokenBegin);
          }
        else
          {
            System.arraycopy(this.buffer, this.tokenBegin, newbuffer, 0, this.bufsize - this.tokenBegin);
            this.buffer = newbuffer;

            System.arraycopy(this.bufLines, this.tokenBegin, newbufLines, 0, this.bufsize - this.tokenBegin);

            this.bufLines = newbufLines;

            System.arraycopy(this.bufColumns, this.tokenBegin, newbufColumns, 0, this.bufsize - this.tokenBegin);

            this.bufColumns = newbufColumns;

            this.bufpos -= this.tokenBegin;
          }
      }
    catch (Throwable t)
      {
        // Any copy failure surfaces as an unchecked Error carrying only the message.
        throw new Error(t.getMessage());
      }

    this.available = (this.bufsize += 2048);

    this.tokenBegin = 0;
  }

  private final void fillBuffer() throws IOException
  {
    // All 4096 slots are consumed, so refilling starts over at the front of inputBuffer and
    // readPos 0 is the slot nextChar reads next.
    if (this.bufferFill == 4096)
    {
      this.readPos = 0;
      this.bufferFill = 0;
    }

    try
      {
        int i;

        if ((i = this.inputReader.read(this.inputBuffer,this.bufferFill,4096 - this.bufferFill)) == -1)
          {
            this.inputReader.close(); throw new IOException();
          }
        else
          {
            this.bufferFill += i;
          }
      }
    catch (IOException e)
      {
        // At end of input or on a read failure, the slot readChar already claimed is given back:
        // bufpos steps back one, and backup(0) only wraps a negative bufpos to the end of the
        // buffer.
        if (this.bufpos != 0)
          {
            this.bufpos -= 1;
            backup(0);
          }
        else
          {
            // When the claimed slot is 0, it is given the current position so getLine and
            // getColumn still have a value to return.
            this.bufLines[this.bufpos] = this.line;
            this.bufColumns[this.bufpos] = this.column;
          }
        throw e;
      }
  }

  private final char nextChar()
    throws IOException
  {
    this.readPos += 1;
    if (this.readPos >= this.bufferFill)
      fillBuffer();
    return this.inputBuffer[this.readPos];
  }
  /**
   * Returns the characters from tokenBegin to bufpos inclusive, joining the end of the buffer to
   * its start when the token wraps.
   */
  public final String GetImage()
  {
    if (this.bufpos >= this.tokenBegin)
      {
        return new String(this.buffer, this.tokenBegin, this.bufpos - this.tokenBegin + 1);
      }
    else
      return new StringBuffer().append(new String(this.buffer, this.tokenBegin, this.bufsize - this.tokenBegin))
                               .append(new String(this.buffer, 0, this.bufpos + 1)).toString();
  }

  /**
   * Returns the last len characters ending at bufpos. Example: bufsize 10, bufpos 1 and len 4 copy
   * slots 8 and 9, then slots 0 and 1.
   */
  public final char[] GetSuffix(int len)
  {
    char[] ret = new char[len];

    if (this.bufpos + 1 >= len)
    {
      System.arraycopy(this.buffer, this.bufpos - len + 1, ret, 0, len);
    }
    else
    {
      System.arraycopy(this.buffer, this.bufsize - (len - this.bufpos - 1), ret, 0, len - this.bufpos - 1);

      System.arraycopy(this.buffer, 0, ret, len - this.bufpos - 1, this.bufpos + 1);
    }

    return ret;
  }

  /**
   * Releases all buffers; reads fail until a ReInit allocates them again.
   */
  public void Done()
  {
    this.inputBuffer = null;
    this.buffer = null;
    this.bufLines = null;
    this.bufColumns = null;
  }

  /**
   * Rewrites the stored positions of the current token, including pushed-back characters, so that
   * it starts at newLine and newCol. Characters on the token's first line keep their spacing:
   * columns 3, 4, 5 with newCol 10 become 10, 11, 12. From the first line change on, each later
   * line gets the next line number and columns stay as they were. line and column end at the last
   * rewritten slot.
   */
  public void adjustBeginLineColumn(int newLine, int newCol)
  {
    int bl = this.tokenBegin;
    int len;

    if (this.bufpos >= this.tokenBegin)
      len = this.bufpos - this.tokenBegin + this.backupAmount + 1;
    else
      len = this.bufsize - this.tokenBegin + this.bufpos + 1 + this.backupAmount;

    int i = 0; 
    int j = 0;
    int k = 0;

    int nextColDiff;
    int columnDiff = nextColDiff = 0;

    // bl advances one slot per pass, wrapping modulo bufsize; the loop stops where the next slot
    // lies on a different line.
    while (i < len && this.bufLines[j = bl % this.bufsize] == this.bufLines[k = ++bl % this.bufsize])
      {
        this.bufLines[j] = newLine;
        nextColDiff = columnDiff + this.bufColumns[k] - this.bufColumns[j];
        this.bufColumns[j] = newCol + columnDiff;
        columnDiff = nextColDiff;
        i++;
      } 

    if (i < len)
      {
        this.bufLines[j] = newLine++;
        this.bufColumns[j] = newCol + columnDiff;

        while (i++ < len)
          {
            if (this.bufLines[j = bl % this.bufsize] != this.bufLines[++bl % this.bufsize])
              this.bufLines[j] = newLine++;
            else
              this.bufLines[j] = newLine;
          }
      }

    this.line = this.bufLines[j];
    this.column = this.bufColumns[j];
  }

  /**
   * Starts a token at the next pushed-back character if there is one; otherwise it discards the
   * buffer contents and reads into slot 0.
   */
  public final char BeginToken() throws IOException
  {
    if (this.backupAmount > 0)
    {
      this.backupAmount -= 1;
      char[] buf = this.buffer;
      int next = (this.bufpos == this.bufsize - 1 ? 0 : this.bufpos + 1);
      this.tokenBegin = next; this.bufpos = next;
      return buf[next];
    }

    this.tokenBegin = 0;
    this.bufpos = -1;

    return readChar();
  }

  private final void updateLineColumn(char c)
  {
    this.column += 1;

    // The character after a line end gets column 1 on the next line; after CR followed by LF, the
    // increment waits for the character after the LF.
    if (this.prevLF)
    {
      this.prevLF = false;
      this.line += 1; this.column = 1;
    }
    else if (this.prevCR)
    {
      this.prevCR = false;
      if (c == '\n')
      {
        this.prevLF = true;
      }
      else
      {
        this.line += 1; this.column = 1;
      }
    }

    switch (c)
    {
    case '\r' : this.prevCR = true; break;
    case '\n' : this.prevLF = true; break;
    case '\t':
      // advance to the next tab stop (every 8 columns)
      this.column -= 1;
      // Example: a tab that reaches column 3 drops to 2 and then moves to 8, so the next character
      // is at column 9.
      this.column += 8 - (this.column & 0x7);
    }

    // bufpos must already point at the slot of c, so callers advance bufpos before calling.
    this.bufLines[this.bufpos] = this.line;
    this.bufColumns[this.bufpos] = this.column;
  }

  /**
   * Each character is masked to its low 8 bits. Pushed-back characters come from the buffer first,
   * and bufpos advances with wraparound.
   */
  public final char readChar() throws IOException
  {
    if (this.backupAmount > 0)
      {
        this.backupAmount -= 1;
        char[] buf = this.buffer;
        return buf[((this.bufpos == this.bufsize - 1) ? (this.bufpos = 0) : ++this.bufpos)];
      }

    if (++this.bufpos == this.available)
      adjustAvailable();

    char c;
    this.buffer[this.bufpos] = c = (char)(255 & nextChar());

    if (c == '\\')
      {
        updateLineColumn(c);
        // count consecutive backslashes; only an odd count followed by 'u' starts a \\uXXXX escape
        int i = 1;
        do {
          if (++this.bufpos == this.available)
            adjustAvailable();
          try {
            this.buffer[this.bufpos] = c = (char)(255 & nextChar());
          }
          catch (IOException e) {
            if (i > 1)
              backup(i);
            return '\\';
          }
          if (c != '\\')
            {
              updateLineColumn(c);
              break;
            }
          updateLineColumn(c);
          i++;
        }
        while (true);

        // The run of i backslashes ends at c. Unless c is 'u' after an odd count, backup(i) leaves
        // bufpos on the first backslash and pushes back the rest plus c, so for \x the next read
        // returns x.
        if (c != 'u' || (i & 0x1) != 1)
          {
            backup(i);
            return '\\';
          }
        else
          {
            if (--this.bufpos < 0)
              this.bufpos = this.bufsize - 1;

            try {
      // Any number of extra u letters is accepted, and each one is counted as a column.
      while ((c = (char)(255 & nextChar())) == 'u')
        this.column += 1;

      this.buffer[this.bufpos] = c = (char)(hexValue(c) << 12 | hexValue((char)(255 & nextChar())) << 8 | hexValue((char)(255 & nextChar())) << 4 | hexValue((char)(255 & nextChar())));

      this.column += 4;
            }
            catch (IOException e) {
      // End of input or a non-hex digit inside the escape is fatal and is reported with the
      // current line and column.
      throw new Error(new StringBuffer().append("Invalid escape character at line ").append(this.line).append(" column ").append(this.column).append(".").toString());
            }

            if (i == 1)
      return c;

            backup(i - 1);
            return '\\';
          }
      }

    updateLineColumn(c);
    return c;
  }

  public final int getBeginLine()
  {
    return this.bufLines[this.tokenBegin];
  }

  public final int getBeginColumn() {
    return this.bufColumns[this.tokenBegin];
  }

  /**
   * Steps bufpos back amount slots with wraparound and adds them to backupAmount for replay.
   */
  public final void backup(int amount)
  {
    this.backupAmount += amount;

    if ((this.bufpos -= amount) < 0)
      this.bufpos += this.bufsize;
  }

  /**
   * Maps a hex digit of either case to 0 to 15; readChar turns the IOException for any other
   * character into an Error.
   */
  static final int hexValue(char c)
    throws IOException
  {
    switch (c)
    {
    case '0':
    case '1':
    case '2':
    case '3':
    case '4':
    case '5':
    case '6':
    case '7':
    case '8':
    case '9':
      return c - '0';

    case 'A':
    case 'B':
    case 'C':
    case 'D':
    case 'E':
    case 'F':
      return c - 'A' + 10;

    case 'a':
    case 'b':
    case 'c':
    case 'd':
    case 'e':
    case 'f':
      return c - 'a' + 10;
    }

    throw new IOException();
  }

  /**
   * Called when bufpos reaches available. At the array end it wraps to slot 0 when more than 2048
   * slots precede tokenBegin, and otherwise grows. When the limit is above tokenBegin, it is
   * lifted to the array end. Otherwise the buffer grows with wraparound when fewer than 2048 slots
   * lie between the limit and tokenBegin, or the limit moves up to tokenBegin.
   */
  private final void adjustAvailable()
  {
    if (this.available == this.bufsize)
      {
        if (this.tokenBegin > 2048)
          {
            this.available = this.tokenBegin;

            this.bufpos = 0;
          }
        else
          {
            expandBuffer(false); 
          }
      }
    else if (this.available > this.tokenBegin)
      this.available = this.bufsize;
    else if (this.tokenBegin - this.available < 2048)
      expandBuffer(true);
    else
      this.available = this.tokenBegin;
  }
}
