/*
 * A RandomAccessFile that also serves as RandomInputable and RandomOutputable, exposing its file
 * pointer as getPosition and able to copy its whole content to a named file or to a stream.
 */
package jet.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class RAFile extends RandomAccessFile implements RandomInputable,RandomOutputable {

    public RAFile (File file,String s) throws IOException {
        super(file,s);
    }

    public RAFile (String filename,String s) throws IOException {
        super(filename,s);
    }

    public void saveTo (String s) throws IOException {
        // Creates or truncates the target file, and closes it even if the copy fails.
        FileOutputStream fos = new FileOutputStream( s );
        try {
            saveTo( fos );
        } finally {
            fos.close();
        }
    }

    public void saveTo (OutputStream o) throws IOException {

            int bl = 1024;
            byte[] ba = new byte[ bl ];
            long len = length();

            // Holding this lock keeps the seek and the read loop together, so other synchronized
            // users of this file cannot move the pointer mid-copy; afterwards the pointer stays at
            // the end and is not restored.
            synchronized ( this ) {

                int bytesRead;
                seek( 0 );
                // The copy reads 1024-byte chunks and stops when len, taken before the lock, is
                // used up or read reports end of file.
                while ( len > 0 && ( bytesRead=read(ba) ) > 0 ) {
                    o.write( ba, 0, bytesRead );
                    len -= bytesRead;
                }
            }

    }

    public long getPosition () throws IOException {
        return super.getFilePointer();
    }

}
