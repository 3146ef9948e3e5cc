package jet.textobj;

/**
 * The alphabet a Matcher builds its tables over: getSize() characters, numbered 0..getSize()-1.
 */
public interface CharSet {
	public int indexOf(char chr);

	public char charAt(int index);

	public int getSize();
}
