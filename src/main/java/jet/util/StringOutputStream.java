/*
 * Collects written bytes in a StringBuffer, each byte becoming one char of the same value 0-255,
 * so multi-byte text is not decoded; empty() clears it for reuse.
 */
package jet.util;

import java.io.IOException;
import java.io.OutputStream;

public class StringOutputStream extends OutputStream {

	StringBuffer sb = new StringBuffer();
	
	public String getString() {
		return sb.toString();
	}

	public void write(int arg0) throws IOException {		
		sb.append((char)arg0);
	}

	public void write(byte[] b) throws IOException {
		this.write(b, 0, b.length);
	}
	
	public void write(byte[] b, int off, int len) throws IOException {
		for(int i = off; i < off + len; ++i) {
			this.write(b[i] & 0xFF);
		}
	}
	
	public void empty() {
		sb.setLength(0);
	}

	public void flush() {
	}

}
