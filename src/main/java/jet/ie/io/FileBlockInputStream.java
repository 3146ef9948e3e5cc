package jet.ie.io;

import java.io.IOException;
import java.io.InputStream;

import jet.util.RandomInputable;

/**
 * Reads a block of bytes from a file at its current position. reset sets how many bytes the
 * block has; past them the stream ends. Closing the stream leaves the file open.
 */
public class FileBlockInputStream extends InputStream {
    private RandomInputable file;
    private long remaining = Long.MAX_VALUE;

    public FileBlockInputStream(RandomInputable file) {
        this.file = file;
    }

    public void reset(long length) {
        remaining = length;
    }

    public int read() throws IOException {
        if (remaining <= 0)
            return -1;
        int b = file.read();
        if (b >= 0)
            remaining--;
        return b;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (remaining <= 0)
            return -1;
        if (len > remaining)
            len = (int)remaining;
        int n = file.read(b, off, len);
        if (n > 0)
            remaining -= n;
        return n;
    }
}
