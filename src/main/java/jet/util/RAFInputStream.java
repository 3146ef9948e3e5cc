/*
 * Adapts a RandomInputable source to InputStream: reads and close are forwarded, and mark, reset,
 * skip and available are built on the source's seek, position and length. The String and File
 * constructors open the file read-only through RAFile.
 */
package jet.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class RAFInputStream extends InputStream {

    RandomInputable source;

    /**
     * -1 means no mark, in which case reset does nothing; readlimit is ignored because seeking
     * back works for any distance.
     */
    private long markPos=-1;

    public void close () throws IOException {
        source.close();
    }

    public synchronized void reset () throws IOException {

        if ( markPos >= 0 ) { source.seek( markPos ); }

    }

    public RAFInputStream (String o) throws IOException {
        this( new RAFile( o ,"r" ) );
    }

    public RAFInputStream (File o) throws IOException {
       this( new RAFile( o , "r" ) );
   }

    public RAFInputStream (RandomInputable src) throws IOException {
        source = src;
    }

    public int read () throws IOException {
        return source.read();
    }

    public int read (byte[] b,int off,int len) throws IOException {
        return source.read(b,off,len);
    }

    public int available () throws IOException {
        // Bytes from the current position to the end, narrowed to int.
        return (int) ( source.length()-source.getPosition() );
    }

    public synchronized void mark (int readlimit) {
        // mark cannot throw IOException, so a failure to read the position clears the mark
        // instead.
        try {
            markPos = source.getPosition();
        } catch ( IOException e ) { markPos=-1; }
    }

    public boolean markSupported () { return true; }

    /**
     * Seeks relative to the current position and returns the number of bytes moved.
     */
    public long skip (long skip) throws IOException {
        long start = source.getPosition();
        source.seek( start+skip );
        // Measured after the seek, so the count reflects where the source ended up; a negative
        // skip is passed to seek as is.
        return source.getPosition()-start;
    }

}
