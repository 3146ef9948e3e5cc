/*
 * Section result tied to one record of its data stream by recordIndex. getRecord and getSynRecord
 * fetch that record through the stream kept from readProperties or setDataStream.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.VersionControlable;

public class DSSection extends DSContainer {

	protected int recordIndex;
	protected DSDataStreamable dataStream;
	public int groupLevel = -1;
	public DbValue groupValue;

	protected void writeProperties(DataOutput output) throws IOException {
		super.writeProperties(output);
		output.writeInt(recordIndex);
		int templateType = getObjectType();
		// Group header and footer sections carry their group value between the record index and
		// the group level; readProperties checks the same types in the same order.
		if (templateType == DSTemplatible.GROUP_HEADER_PANEL || templateType == DSTemplatible.GROUP_FOOTER_PANEL)
			DSOtherField.writeDbValue(output, groupValue);
		output.writeInt(groupLevel);
	}

	protected void readProperties(DataInput input, DSDataStreamable dataStream) throws IOException {
		this.dataStream = dataStream;
		super.readProperties(input, dataStream);
		recordIndex = input.readInt();
		int type = getObjectType();
		if (type == DSTemplatible.GROUP_HEADER_PANEL || type == DSTemplatible.GROUP_FOOTER_PANEL)
			groupValue = DSOtherField.readDbValue(input);
		if (input instanceof VersionControlable) {
			int version = ((VersionControlable) input).getVersion();
			// groupLevel is read only from version-aware input at version 8 or above, or at
			// version 0; otherwise it keeps its default of -1.
			if (version >= 8 || (version == 0))
				groupLevel = input.readInt();
		}
	}

	public final int getResolution() {
		return dataStream.getCommunicator().getResolution();
	}

	public void setDataStream(DSDataStreamable dataStream) {
		this.dataStream = dataStream;
	}

	public DSDataStreamable getDataStream() {
		return dataStream;
	}

	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof DSSection) {
			DSSection ds = (DSSection) o;
			// Two sections are equal when they share the record index and the very same template
			// object.
			if (ds.getRecordIndex() == recordIndex && (ds.getTemplate() == getTemplate()))
				result = true;
		}
		return result;
	}

	public Record getRecord() {
		return dataStream.getRecord(recordIndex);
	}

	protected Record getSynRecord() {
		return dataStream.getSynRecord(recordIndex);
	}

	public int getRecordIndex() {
		return recordIndex;
	}

	public void setRecordIndex(int recordIndex) {
		this.recordIndex = recordIndex;
	}

}
