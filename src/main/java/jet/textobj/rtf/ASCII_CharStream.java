package jet.textobj.rtf;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Character stream over a byte stream, one char per byte (ISO-8859-1). It keeps the characters of
 * the current token so that the lexer can back up and take the token's image; BeginToken drops
 * everything before the new token. The end of input is reported as an IOException.
 */
public final class ASCII_CharStream {
    private InputStream inputStream;

    private char[] buffer = new char[256];
    private int[] bufline = new int[256];
    private int[] bufcolumn = new int[256];

    /** Number of characters held in buffer. */
    private int count = 0;

    /** Index of the character last returned by readChar, -1 before the first. */
    private int bufpos = -1;

    private int tokenBegin = 0;

    private int line;
    private int column;
    private boolean prevCharIsCR = false;
    private boolean prevCharIsLF = false;

    public ASCII_CharStream(InputStream stream, int startline, int startcolumn) {
        inputStream = new BufferedInputStream(stream);
        line = startline;
        column = startcolumn - 1;
    }

    public char BeginToken() throws IOException {
        // Characters before the new token are no longer needed; the ones pushed back by backup
        // move to the front.
        int keep = count - (bufpos + 1);
        if (keep > 0) {
            System.arraycopy(buffer, bufpos + 1, buffer, 0, keep);
            System.arraycopy(bufline, bufpos + 1, bufline, 0, keep);
            System.arraycopy(bufcolumn, bufpos + 1, bufcolumn, 0, keep);
        }
        count = keep;
        bufpos = -1;
        char c = readChar();
        tokenBegin = bufpos;
        return c;
    }

    public char readChar() throws IOException {
        if (bufpos + 1 < count) {
            return buffer[++bufpos];
        }
        int b = inputStream.read();
        if (b == -1) {
            throw new IOException("end of stream");
        }
        char c = (char)(b & 0xff);
        if (count == buffer.length) {
            expand();
        }
        updateLineColumn(c);
        buffer[count] = c;
        bufline[count] = line;
        bufcolumn[count] = column;
        count++;
        return buffer[++bufpos];
    }

    private void updateLineColumn(char c) {
        column++;
        if (prevCharIsLF) {
            prevCharIsLF = false;
            line++;
            column = 1;
        } else if (prevCharIsCR) {
            prevCharIsCR = false;
            if (c == '\n') {
                prevCharIsLF = true;
            } else {
                line++;
                column = 1;
            }
        }
        if (c == '\r') {
            prevCharIsCR = true;
        } else if (c == '\n') {
            prevCharIsLF = true;
        }
    }

    private void expand() {
        int size = buffer.length * 2;
        char[] newBuffer = new char[size];
        int[] newLine = new int[size];
        int[] newColumn = new int[size];
        System.arraycopy(buffer, 0, newBuffer, 0, count);
        System.arraycopy(bufline, 0, newLine, 0, count);
        System.arraycopy(bufcolumn, 0, newColumn, 0, count);
        buffer = newBuffer;
        bufline = newLine;
        bufcolumn = newColumn;
    }

    /** Pushes back the last amount characters; readChar returns them again. */
    public void backup(int amount) {
        bufpos -= amount;
    }

    public String GetImage() {
        return new String(buffer, tokenBegin, bufpos - tokenBegin + 1);
    }

    /** The last len characters read, ending with the current one. */
    public char[] GetSuffix(int len) {
        char[] ret = new char[len];
        System.arraycopy(buffer, bufpos - len + 1, ret, 0, len);
        return ret;
    }

    public int getBeginLine() {
        return count == 0 ? line : bufline[tokenBegin];
    }

    public int getBeginColumn() {
        return count == 0 ? column : bufcolumn[tokenBegin];
    }

    public int getEndLine() {
        return bufpos < 0 ? line : bufline[bufpos];
    }

    public int getEndColumn() {
        return bufpos < 0 ? column : bufcolumn[bufpos];
    }
}
