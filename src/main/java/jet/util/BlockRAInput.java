package jet.util;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A view of another RandomInputable that starts at a given offset, so that positions read and
 * set through it count from that offset. Used to read a font embedded in a result file.
 */
public class BlockRAInput implements RandomInputable {
    private RandomInputable source;
    private long start;

    public BlockRAInput(RandomInputable source, long start) throws IOException {
        this.source = source;
        this.start = start;
        source.seek(start);
    }

    public void seek(long pos) throws IOException {
        source.seek(start + pos);
    }

    public long getPosition() throws IOException {
        return source.getPosition() - start;
    }

    public long length() throws IOException {
        return source.length() - start;
    }

    public int read() throws IOException {
        return source.read();
    }

    public int read(byte[] b) throws IOException {
        return source.read(b);
    }

    public int read(byte[] b, int off, int len) throws IOException {
        return source.read(b, off, len);
    }

    /**
     * The source stays open; its owner closes it.
     */
    public void close() throws IOException {
    }

    /**
     * Copies the block, from its start to the end of the source, to the named file.
     */
    public void saveTo(String path) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            byte[] buf = new byte[1024];
            seek(0);
            int n;
            while ((n = read(buf)) > 0)
                out.write(buf, 0, n);
        } finally {
            out.close();
        }
    }

    public void readFully(byte[] b) throws IOException {
        source.readFully(b);
    }

    public void readFully(byte[] b, int off, int len) throws IOException {
        source.readFully(b, off, len);
    }

    public int skipBytes(int n) throws IOException {
        return source.skipBytes(n);
    }

    public boolean readBoolean() throws IOException {
        return source.readBoolean();
    }

    public byte readByte() throws IOException {
        return source.readByte();
    }

    public int readUnsignedByte() throws IOException {
        return source.readUnsignedByte();
    }

    public short readShort() throws IOException {
        return source.readShort();
    }

    public int readUnsignedShort() throws IOException {
        return source.readUnsignedShort();
    }

    public char readChar() throws IOException {
        return source.readChar();
    }

    public int readInt() throws IOException {
        return source.readInt();
    }

    public long readLong() throws IOException {
        return source.readLong();
    }

    public float readFloat() throws IOException {
        return source.readFloat();
    }

    public double readDouble() throws IOException {
        return source.readDouble();
    }

    public String readLine() throws IOException {
        return source.readLine();
    }

    public String readUTF() throws IOException {
        return source.readUTF();
    }
}
