/*
 * Writes an index block in two passes: skip reserves zeroed slots and records where each one sits,
 * and fillBack later seeks to those positions and writes the real offsets. subReportCount and
 * subReportOffsets must be set before skip, because skip writes the count and reserves one slot
 * per sub-report. Unlike the reader, skip always reserves a fonts slot.
 */
package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataOutput;

public class PJFIndexBlockWriter extends PJFIndexBlock {
	
	/**
	 * Stream positions of the reserved slots, captured by skip and used by fillBack.
	 */
	long declsOffsetSlot;
	long templatesOffsetSlot;
	long groupsOffsetSlot;
	long pagesetOffsetSlot;
	long datasetsOffsetSlot;
	long subReportOffsetsStart;
	long fontsOffsetSlot;
	
	public void skip(PJFDataOutput out) throws IOException {
		declsOffsetSlot = out.getPosition();
		out.writeLong(0);
		templatesOffsetSlot = out.getPosition();
		out.writeLong(0);
		groupsOffsetSlot = out.getPosition();
		out.writeLong(0);
		pagesetOffsetSlot = out.getPosition();
		out.writeLong(0);
		datasetsOffsetSlot = out.getPosition();
		out.writeLong(0);
		out.writeInt(subReportCount);
		subReportOffsetsStart = out.getPosition();
		for (int i = 0; i < subReportCount; i++)
			out.writeLong(0);
		fontsOffsetSlot = out.getPosition();
		out.writeLong(0);
	}

	public void fillBack(PJFDataOutput out) throws IOException {
		out.seek((int) declsOffsetSlot);
		out.writeLong(declsOffset);
		out.seek((int) templatesOffsetSlot);
		out.writeLong(templatesOffset);
		out.seek((int) groupsOffsetSlot);
		out.writeLong(groupsOffset);
		out.seek((int) pagesetOffsetSlot);
		out.writeLong(pagesetOffset);
		out.seek((int) datasetsOffsetSlot);
		out.writeLong(datasetsOffset);
		// With no sub-reports, subReportOffsets can be null, so it is only read when the count is
		// non-zero.
		if (subReportCount != 0) {
			out.seek((int) subReportOffsetsStart);
			for (int i = 0; i < subReportCount; i++)
				out.writeLong(subReportOffsets[i]);
		}
		// Written as -1 when no fonts were appended.
		out.seek((int) fontsOffsetSlot);
		out.writeLong(fontsOffset);
	}

}
