package jet.util;

import java.io.DataInput;
import java.io.IOException;

/**
 * A DataInput that can be positioned, like a RandomAccessFile opened for reading.
 */
public interface RandomInputable extends DataInput {
    public void seek(long pos) throws IOException;

    public long getPosition() throws IOException;

    public long length() throws IOException;

    public int read() throws IOException;

    public int read(byte[] b) throws IOException;

    public int read(byte[] b, int off, int len) throws IOException;

    public void close() throws IOException;

    /**
     * Copies the whole content to the named file.
     */
    public void saveTo(String path) throws IOException;
}
