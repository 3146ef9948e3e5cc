/*
 * Turns a Base64 string into bytes: the decoded buffer is unshuffled, its second half becomes a
 * key whose first byte must equal the byte-wrapped sum of the rest, and only then is the first
 * half XORed with the key into data. decode returns data even after a failed check, so callers
 * test isCheckedOK, as main does.
 */
package jet;

import jet.util.Base64;

public class decoder {
	public static int EVALUATION = 1;
	public static int USER = 2;
	public static int VAR = 4;
	public static int OEM = 8;
	
	public static int BYTE_LEN = Byte.SIZE;
	public static int INT_LEN = 4;
	public static int LONG_LEN = 8;
	
	private static int shuffleStep = 5;
	
	private int keyLength;	
	private byte[] buffer;
	private byte[] data;
	private byte[] key;
	private String text;
	private boolean checked = false;
	
	public boolean isCheckedOK() {
		return checked;
	}

	public static void main(String[] args) {
		decoder dec = new decoder();
		byte[] bytes = dec.decode(args[1]);
		if( dec.isCheckedOK() ) {
			ReportData data = new ReportData( args[0] );
			data.setByteArray(bytes);
			System.out.println(data );
		} else {
			System.out.println("Check Error");
		}
	}

	private boolean verifyKey() {
		byte checksum = 0;
		for(int i = 1; i < key.length; i++ ) {
			// Byte addition wraps modulo 256.
			checksum += key[i];
		}
		if( checksum != key[0] ) {
			return false;
		} else {
			return true;
		}
	}

	public byte[] decode(String text) {
		this.text = text; 
		try {
			buffer = Base64.decode( text );
			unscramble();
			return data;
		} catch( Exception e ) {
			e.printStackTrace();
			return null;
		}
	}
	
	private void unscramble() {
		// Runs from the end, swapping each byte with index ((i+1)*5) mod length; with length 4, i
		// = 3 swaps bytes 3 and 0.
		for( int i = buffer.length - 1; i >= 0; i-- ) {
			byte chr = buffer[ i ];
			int pos = ( ( i+1 ) * shuffleStep ) % buffer.length;
			buffer[ i ] = buffer[ pos ];
			buffer[ pos ] = chr;
		}
		// With an odd length the last byte is ignored, e.g. 9 bytes give a 4-byte key from indices
		// 4 to 7.
		keyLength = buffer.length / 2;
		key = new byte[ keyLength ];
		System.arraycopy( buffer, keyLength, key, 0, keyLength );
		checked = verifyKey();
		if( checked ) {
			data = new byte[ keyLength ];
			for( int i = 0; i < data.length; i++ ) {
				byte b = (byte) ( buffer[ i ] ^ key[ i ] );
				data[ i ] = b;
			}
		}
	}
	
}
