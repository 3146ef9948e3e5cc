/*
 * Picture result that adds a stretch height, written as an int after the superclass properties and
 * read back in the same order.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.util.VersionControlable;

public class DSPicture extends JRVisiableResult {
	private int stretchHeight = 0;

	public void setStretchHeight(int height) {
		stretchHeight = height;
	}

	public int getStretchHeight() {
		return stretchHeight;
	}

	protected void writeProperties(DataOutput output) throws IOException {
		super.writeProperties(output);
		output.writeInt(stretchHeight);
	}

	protected void readProperties(DataInput input, DSDataStreamable dataStream) throws IOException {
		super.readProperties(input, dataStream);
		stretchHeight = input.readInt();
		if (input instanceof VersionControlable) {
			int version = ((VersionControlable) input).getVersion();
			// Version-aware input below version 5, other than version 0, holds the height in
			// pixels, so it is converted to units; version 0 keeps the value as read.
			if (version < 5 && version != 0) {
				stretchHeight = Unit.convertPixelToUnit(stretchHeight);
			}
		}
	}

}
