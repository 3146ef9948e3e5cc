package jet.util;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A DataOutput that can be positioned, like a RandomAccessFile opened for writing.
 */
public interface RandomOutputable extends DataOutput {
    public void seek(long pos) throws IOException;

    public long getPosition() throws IOException;

    public long length() throws IOException;
}
