/*
 * Copies bytes one at a time from input to output on its own thread until end of stream or the
 * first exception; neither stream is flushed or closed.
 */
package jet.util;

import guitools.toolkit.JDebug;

import java.io.InputStream;
import java.io.OutputStream;

public class StreamPipe extends Thread {
	InputStream input  = null;
	OutputStream output = null;
	
	public StreamPipe(InputStream input, OutputStream output) {
		this.output = output;
		this.input  = input;
	}

	public void run() {
		try {
		while (true) {
			int b = input.read();
			if (b == -1) break;
			output.write(b);
		}
		} catch(Exception e) {
			if(JDebug.DEBUG)JDebug.WARNING(e);
		}
	}
}
