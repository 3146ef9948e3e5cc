/*
 * Byte-stream copying helpers: copy duplicates one file into another, transferFile streams a file
 * to a caller's stream, and copyFiles copies named files between two directories.
 */
package jet.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class FileUtil {
	/**
	 * Public and not final, so changing it affects later copies.
	 */
	public static int BUFFER_SIZE = 256*1024-4;

	public static void copy( File src, File desc ) throws IOException {
		if( src == null || desc == null ){
			throw new NullPointerException();
		}
		// Nested finally blocks close the output and then the input, even when reading or writing
		// fails.
		FileInputStream in = new FileInputStream( src );
		try {
			FileOutputStream out = new FileOutputStream( desc );
			try {
				byte[] buf = new byte[BUFFER_SIZE];
				int i;
				i = in.read( buf );
				while( i != -1 ){
					out.write( buf, 0, i );
					i = in.read( buf );
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Closes out as well as the file, so the caller's stream cannot be used afterwards.
	 */
	public static void transferFile( File file,OutputStream out ) throws IOException {
		FileInputStream in = new FileInputStream( file );
		try {
			byte[] buf = new byte[BUFFER_SIZE];
			int i = in.read( buf );
			while( i != -1 ){
				out.write( buf, 0, i );
				i = in.read( buf );
			}
		} finally {
			try {
				in.close();
			} finally {
				out.close();
			}
		}
	}


	/**
	 * Elements must be Strings; the first failure ends the loop, and files already copied stay in
	 * place.
	 */
	public static void copyFiles( String srcDir, String destDir, Vector files )throws IOException {
		for( int i = 0, size = files.size() ; i < size ; i++ ){
			copyFile( srcDir, destDir, (String)files.elementAt( i ) );
		}
	}

	public static void copyFile( String srcDir, String destDir, String fileName )throws IOException{
		File srcFile = new File( srcDir, fileName );
		File destFile = new File( destDir, fileName );
		copy( srcFile, destFile );
	}

}
