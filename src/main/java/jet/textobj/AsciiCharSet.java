package jet.textobj;

/**
 * The characters 0 to 255, each numbered by its own code.
 */
public class AsciiCharSet implements CharSet {
	public int indexOf(char chr) {
		return chr < 256 ? chr : -1;
	}

	public char charAt(int index) {
		return (char)index;
	}

	public int getSize() {
		return 256;
	}
}
