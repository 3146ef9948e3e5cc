/*
 * Classifies the JVM's file.encoding, read once at class load, as GB, as MS950 for MS950 or Big5,
 * or as ANSI otherwise.
 */
package jet.util;

public class EncodingTools {
	private static String fileEncoding = System.getProperty("file.encoding");
	public static final int ANSI = -1;

	public static final int GB = 0;

	public static final int MS950 = 1;

	public static final int encodingType() {
		if (fileEncoding.startsWith("GB"))
			return GB;

		if (fileEncoding.equals("MS950") || fileEncoding.equals("Big5"))
			return MS950;

		return ANSI;
	}
}
