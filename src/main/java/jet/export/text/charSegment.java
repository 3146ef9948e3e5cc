/*
 * Holds one text string with its result, bounds and edge coordinates; toString prints the content
 * and corners.
 */
package jet.export.text;

import java.awt.Rectangle;

import jet.datastream.JRVisiableResult;

class charSegment
{
	JRVisiableResult result;
	Rectangle bounds;
	int left, right, top, bottom;
	String content;

	public String toString()
	{
		return "Segment[\"" + content + "\", (" + left + ", " + top
				+ "), (" + right + ", " + bottom + ")]";
	}
}
