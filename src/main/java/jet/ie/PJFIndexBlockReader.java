/*
 * Reads an index block: five section offsets, a sub-report count with that many offsets, and a
 * fonts offset only when the stream version is at least 131072.
 */
package jet.ie;

import java.io.IOException;
import java.util.Arrays;

import jet.ie.io.PJFDataInput;

public class PJFIndexBlockReader extends PJFIndexBlock {
	public void read(PJFDataInput in) throws IOException {
		declsOffset = in.readLong();
		templatesOffset = in.readLong();
		groupsOffset = in.readLong();
		pagesetOffset = in.readLong();
		datasetsOffset = in.readLong();
		subReportCount = in.readInt();
		if (subReportCount < 0)
			throw new IOException("Invalid sub-report count: " + subReportCount);
		if (subReportCount > 0) {
			// The array starts at no more than 16 slots and doubles as needed, so a large count is
			// not allocated in full before any offset is read; a count of 40 grows 16, 32, 40.
			long[] offsets = new long[Math.min(subReportCount, 16)];
			for (int i = 0; i < subReportCount; i++) {
				if (i == offsets.length)
					offsets = Arrays.copyOf(offsets, (int) Math.min((long) subReportCount, offsets.length * 2L));
				offsets[i] = in.readLong();
			}
			subReportOffsets = offsets;
		}
		if (in.getVersion() >= 131072)
			fontsOffset = in.readLong();
	}
}
