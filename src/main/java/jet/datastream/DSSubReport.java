/*
 * Sub-report container whose children are read against the sub-report's own data stream rather
 * than the outer one. An error flag comes first, and when it is set nothing else is written or
 * read.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.util.VersionControlable;

public class DSSubReport extends DSContainer {
	int subIdx = -1;
	DSDataStreamable subStream;
	Communicator communicator;
	boolean error = false;

	public void setSubIdx(int idx) {
		this.subIdx = idx;
	}

	public int getSubIdx() {
		return subIdx;
	}

	protected void writeProperties(DataOutput output) throws IOException {
		output.writeBoolean(error);
		if (error) {
			return;
		}
		output.writeInt(subIdx);
		super.writeProperties(output);
	}

	protected void readProperties(DataInput input, DSDataStreamable dataStream) throws IOException {
		error = input.readBoolean();
		if (error) {
			return;
		}
		communicator = dataStream.getCommunicator();
		init(input);
		super.readProperties(input, subStream);
	}

	public boolean isError() {
		return error;
	}

	private void init(DataInput input) throws IOException {
		// Input at or above the 0x00020001 version holds the sub-report index; older input gets it
		// from the communicator by template. The cast requires version-aware input.
		subIdx = ((VersionControlable) input).getVersion() >= 0x00020001 ? input.readInt() : communicator.getSubIdx(template);
		subStream = communicator.getDataStream(subIdx);
	}

	public void setError(boolean error) {
		this.error = error;
	}
}
