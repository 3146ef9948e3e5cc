package jet.ie.io;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes the data of a result file (.rst) through a FileBlockOutputStream, so that the writer
 * can go back and fill in offsets it learns later.
 */
public class PJFDataOutput extends DataOutputStream {

    public PJFDataOutput(FileBlockOutputStream out) {
        super(out);
    }

    /**
     * A time as UTC milliseconds.
     */
    public void writeUTC(long time) throws IOException {
        writeLong(time);
    }

    /**
     * The position in the file that the next byte goes to.
     */
    public long getPosition() throws IOException {
        return ((FileBlockOutputStream)out).getPosition();
    }

    public void seek(long pos) throws IOException {
        ((FileBlockOutputStream)out).reset(pos);
    }
}
