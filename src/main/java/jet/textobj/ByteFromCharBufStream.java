/*
 * Implements DataInput over the char array of a CharBuf, in which each byte is stored as two
 * hexadecimal characters, high digit first. Every integer read goes through readUnsignedByte,
 * which takes two chars through getNextChar and decodes them with hexDigitValue. Values of more
 * than one byte are built low byte first. Reading past the array raises EOFException, a non-hex
 * char raises CharConversionException, and the float, double, line and UTF reads always throw.
 */
package jet.textobj;

import java.io.CharConversionException;
import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.io.StreamCorruptedException;

import jet.util.CharBuf;

/**
 *
 * 8-bit read stream, reads bytes stored as pairs of hex chars in a CharBuf
 *
 */
public class ByteFromCharBufStream implements DataInput {

	/**
	 * The stream ends at buffer.length.
	 */
	char[] buffer;

	/**
	 * Index of the next char to read; each byte uses two.
	 */
	int position;

	public ByteFromCharBufStream(CharBuf cbuf) {
		buffer = cbuf.getMainBuf();
		position = 0;
	}

	/**
	 * For example 'c' and 'C' both give 12.
	 */
	private final int hexDigitValue(char digit) throws IOException {
		if ((digit >= '0') && (digit <= '9'))
			return digit - '0';
		else if ((digit >= 'a') && (digit <= 'f'))
			return digit - 'a' + 10;
		else if ((digit >= 'A') && (digit <= 'F'))
			return digit - 'A' + 10;
		else
			throw new CharConversionException();
	}

	/**
	 * The position advances before decoding, so a bad digit still consumes its char.
	 */
	private final char getNextChar() throws IOException {
		char ch = ' '; // default char
		if (position < buffer.length) {
			ch = buffer[position++];
		} else {
			throw new EOFException();
		}
		return ch;
	}

	public void readFully(byte[] b) throws IOException {
		readFully(b, 0, b.length);
	}

	/**
	 * If EOF comes midway, the bytes already read stay written in b.
	 */
	public void readFully(byte[] b, int off, int len) throws IOException {
		for (int i = off; i < off + len; i++)
			b[i] = readByte();
	}

	/**
	 * Returns n or throws; it never returns a short count.
	 */
	public int skipBytes(int n) throws IOException {
		if (n < 0)
			throw new IOException();
		for (int i = 0; i < n; i++)
			readUnsignedByte();
		return n;
	}

	public boolean readBoolean() throws IOException {
		if (readUnsignedByte() == 0) {
			return false;
		} else {
			return true;
		}
	}

	public byte readByte() throws IOException {
		return (byte) (readUnsignedByte());
	}

	public int readUnsignedByte() throws IOException {
		int ch1 = hexDigitValue(getNextChar());
		int ch2 = hexDigitValue(getNextChar());
		// Example: the chars '7' and 'F' give 7*16+15 = 127.
		return ch1 * 16 + ch2;
	}

	public short readShort() throws IOException {
		return (short) (readUnsignedShort());
	}

	public int readUnsignedShort() throws IOException {
		int val = 0;
		int temp;
		for (int i = 0; i < 2; i++) {
			temp = readUnsignedByte();
			// Low byte first: the bytes 34 then 12 give 0x1234.
			val += temp << i * 8;
		}
		return val;
	}

	public char readChar() throws IOException {
		// Reads a single byte, so only chars 0 to 255 can come back.
		return (char) readUnsignedByte();
	}

	public int readInt() throws IOException {
		int val = 0;
		int temp;
		for (int i = 0; i < 4; i++) {
			temp = readUnsignedByte();
			// The fourth byte, shifted by 24, can set the sign bit, which gives a negative result.
			val += temp << i * 8;
		}
		return val;
	}

	public long readLong() throws IOException {
		long val = 0;
		int temp;
		for (int i = 0; i < 8; i++) {
			temp = readUnsignedByte();
			// The cast to long keeps shifts of 32 to 56 bits from being taken modulo 32, as shifts
			// on an int would be.
			val += ((long) temp) << i * 8;
		}
		return val;
	}

	public float readFloat() throws IOException {
		throw new StreamCorruptedException();
	} // unsupported

	public double readDouble() throws IOException {
		throw new IOException();
	}

	public String readLine() throws IOException {


		throw new IOException();

	}

	public String readUTF() throws IOException {
		throw new IOException();
	}

}
