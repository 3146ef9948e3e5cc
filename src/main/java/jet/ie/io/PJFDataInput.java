package jet.ie.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;

import jet.ie.PJFAux;
import jet.util.VersionControlable;

/**
 * Reads the data of a result file (.rst). The stream is not buffered, so its source may be
 * repositioned between reads. Unless set otherwise, the data is taken to be of the current
 * format version.
 */
public class PJFDataInput extends DataInputStream implements VersionControlable {
    private int version = PJFAux.PJF_VER_NO;

    public PJFDataInput(InputStream in) {
        super(in);
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * A time as UTC milliseconds.
     */
    public long readUTC() throws IOException {
        return readLong();
    }

    /**
     * A short byte count, then the unscaled value in that many bytes of two's complement, as the
     * decimal column buffers keep it.
     */
    public BigDecimal readBigDecimal(int scale) throws IOException {
        int length = readShort();
        if (length <= 0)
            throw new IOException("Invalid decimal length: " + length);
        byte[] b = new byte[length];
        readFully(b);
        return new BigDecimal(new BigInteger(b), scale);
    }

    /**
     * A short byte count, then a slot of length bytes in the given encoding; bytes past the
     * count are padding.
     */
    public String readFixedString(int length, String encoding) throws IOException {
        int count = readShort();
        byte[] b = new byte[length];
        readFully(b);
        if (count < 0 || count > length)
            throw new IOException("Invalid string length: " + count);
        return new String(b, 0, count, encoding);
    }

    /**
     * An int byte count, then the bytes, as the long column buffers keep them.
     */
    public byte[] readVariantBinary() throws IOException {
        int length = readInt();
        if (length < 0)
            throw new IOException("Invalid binary length: " + length);
        byte[] b = new byte[length];
        readFully(b);
        return b;
    }
}
