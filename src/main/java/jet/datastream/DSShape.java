/*
 * Shape result with top and bottom attach indexes, both -1 until set, written as two ints after
 * the superclass properties.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.util.Containable;

public class DSShape extends JRObjectResult {
	int topAttach = -1, bottomAttach = -1;

	public void setTopAttachIndex(int topAttach) {
		this.topAttach = topAttach;
	}

	public int getTopAttachIndex() {
		return topAttach;
	}

	public void setBottomAttachIndex(int bottomAttach) {
		this.bottomAttach = bottomAttach;
	}

	public int getBottomAttachIndex() {
		return bottomAttach;
	}

	public final int getResolution() {
		DSPage page = null;
		Containable c;
		// Climbs the parent chain to the first DSPage and takes the resolution from that page's
		// data stream communicator, so the shape must sit under a page for this to work.
		for (JRObjectResult result = this; (c = result.getParent()) != null; result = (JRObjectResult) c) {
			if (c instanceof DSPage) {
				page = (DSPage) c;
				break;
			}
		}
		return page.dataStream.getCommunicator().getResolution();
	}

	protected void writeProperties(DataOutput output) throws IOException {
		super.writeProperties(output);
		output.writeInt(topAttach);
		output.writeInt(bottomAttach);
	}

	protected void readProperties(DataInput input, DSDataStreamable dataStream) throws IOException {
		super.readProperties(input, dataStream);
		topAttach = input.readInt();
		bottomAttach = input.readInt();
	}

}
