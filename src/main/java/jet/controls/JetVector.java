/*
 * Holds a list of strings as one property value and serializes it to a single string joined by the
 * ASCII 7 delimiter. set(String) and toString are the two halves of that encoding, and the array
 * methods copy the elements out.
 */
package jet.controls;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class JetVector extends JetProperty {
	static public String DELIM = (char) 7 + ""; //Delimiter char ASCII 7

	public void set (Vector vec) {
		// Keeps the caller's Vector itself, and unlike set(String) neither clears nullFlag nor
		// calls propertyChanged.
		value = vec;
	}

	/**
	 * Refills the existing Vector in place. StringTokenizer skips empty tokens, so "a", two
	 * delimiters, "b" gives two elements, and an empty string leaves the list empty. The loop ends
	 * only through NoSuchElementException, where the flag is cleared and the change reported.
	 */
	public void set (String in) {
		StringTokenizer strToken = new StringTokenizer(in, DELIM);
		Vector vector = (Vector) value;
		vector.removeAllElements();
		try {
			while (true)
				vector.addElement(strToken.nextToken());
		} catch (NoSuchElementException e) {
			nullFlag = false;
			propertyChanged();
		}
		return;
	}

	public Vector get() {
		return (Vector) value;
	}

	public String toString() {
		Vector vector = (Vector) value;
		String str = "";
		int size = vector.size();
		for (int i = 0; i < size; i++) {
			str += vector.elementAt(i);
			if (i != size -1)
				str += DELIM;
		}
		return str;
	}

	public JetVector() {
		super();
		value = new Vector(3);

		editorType = JetProperty.VECTOR_EDITOE;
	}

	public JetVector (JetObject object, String propertyName) {
		super(object, propertyName);
		value = new Vector(3);

		editorType = JetProperty.VECTOR_EDITOE;
	}

	public void add (String element) {
		((Vector) value).addElement(element);
	}


	public int[] toIntArray () {
		Vector vector = (Vector) value;
		int[] intArray = new int[vector.size()];

		if (intArray.length == 0)
			return intArray;

		for (int i = 0; i < intArray.length; i++)
			intArray[i] = Integer.decode((String) vector.elementAt(i)).intValue();

		return intArray;
	}

	public String[] toStringArray () {
		Vector vector = (Vector) value;
		String[] strings = new String[vector.size()];

		if (strings.length == 0)
			return strings;

		for (int i = 0; i < strings.length; i++)
			strings[i] = (String) vector.elementAt(i);

		return strings;
	}

	public void clear () {
		((Vector) value).removeAllElements();
	}

	public void remove (String element) {
		((Vector) value).removeElement(element);
	}
}
