/*
 * Maps characters to positions in a fixed array. indexOf searches linearly and throws when the
 * character is absent, and while DEBUG is set the constructor rejects an array that holds any
 * character twice.
 */
package jet.textobj;

class TestCharSet implements CharSet
{
	char[] chars;
	boolean DEBUG = true;
	public TestCharSet(char[] chars)
	{
		this.chars = chars;
		if (DEBUG)
		{
			// One counter per possible char value, so every char can index it.
			int [] flags = new int[65536];
			for (int i = 0; i < 65536; i++) flags[i] = 0;
			for (int i = 0; i < chars.length; i++)
			{
				if (flags[chars[i]] > 0) //duplicate chars in char set
					throw new RuntimeException("has duplicate chars in CharSet:" + new String(chars));
				else
					flags[chars[i]]++;
			}
		}
	}
	public int indexOf(char chr)
	{
		for (int i = 0; i < getSize(); i++)
			if (charAt(i) == chr)
				return i;
		throw new RuntimeException("cannot find char " + chr + " in CharSet:" + new String(chars));
	}
	public char charAt(int ix)
	{
		return chars[ix];
	}
	public int getSize()
	{
		return chars.length;
	}
}
