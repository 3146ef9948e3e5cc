package jet.ie.io;

import java.io.IOException;
import java.io.OutputStream;

import jet.util.RandomOutputable;

/**
 * Writes a block of bytes into a file at its current position. reset starts a new block at a
 * given position, and length tells how many bytes the block has so far. Closing the stream
 * leaves the file open.
 */
public class FileBlockOutputStream extends OutputStream {
    private RandomOutputable file;
    private long count = 0;

    public FileBlockOutputStream(RandomOutputable file) {
        this.file = file;
    }

    public void write(int b) throws IOException {
        file.write(b);
        count++;
    }

    public void write(byte[] b, int off, int len) throws IOException {
        file.write(b, off, len);
        count += len;
    }

    public void reset(long pos) throws IOException {
        file.seek(pos);
        count = 0;
    }

    public long length() {
        return count;
    }

    public long getPosition() throws IOException {
        return file.getPosition();
    }
}
