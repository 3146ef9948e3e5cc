package jet.util;

/**
 * Base64 (RFC 2045) decoding of text, line breaks allowed, through java.util.Base64.
 */
public class Base64
{
	public static byte[] decode(String text)
	{
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
