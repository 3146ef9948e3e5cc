/*
 * Result that points at another object by page, section and position, storing only the three
 * indexes as shorts. setRefData derives the indexes from a live object, and readProperties finds
 * the object again from them.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.util.TreeIterater;

public final class DSReference extends JRObjectResult {
	JRObjectResult refData;
	int pageIndex = 0, sectionIndex = 0, objectIndex = 0;

	protected final void readProperties(DataInput input, DSDataStreamable dataStream) throws IOException {
		pageIndex = input.readShort();
		sectionIndex = input.readShort();
		objectIndex = input.readShort();
		// The target is looked up in the communicator's data stream 0, and that stream's file
		// position is saved and restored around the lookup so the stream is left where it was.
		DataStream outerStream = (DataStream) (dataStream.getCommunicator().getDataStream(0));
		long pos = outerStream.bufFile.getPosition();
		DSPage page = outerStream.getPage(pageIndex);
		DSSection sec = (DSSection) (page.getChildren().elementAt(sectionIndex));
		TreeIterater it = new TreeIterater(sec, false);
		Object object = null;
		// Calls next objectIndex+1 times, so index 0 is the first object the iterator returns.
		for (int i = 0; i <= objectIndex; i++)
			object = it.next();
		refData = (JRObjectResult) object;
		outerStream.bufFile.seek(pos);
	}

	protected final void writeProperties(DataOutput output) throws IOException {
		output.writeShort(pageIndex);
		output.writeShort(sectionIndex);
		output.writeShort(objectIndex);
	}

	public final int getObjectType() {
		return DSTemplatible.REFERENCE;
	}

	public final void setRefData(JRObjectResult refData) {
		this.refData = refData;
		JRObjectResult rootSection = refData.getSection();
		DSPage refPage = (DSPage) (rootSection.getParent());
		pageIndex = refPage.getPageNum();
		int index = 0;
		sectionIndex = refPage.getChildren().indexOf(rootSection);
		TreeIterater it = new TreeIterater(rootSection, false);
		Object temp = null;
		// Counts the objects returned before refData; if refData is the third one, objectIndex is
		// 2, which readProperties turns back into three next calls.
		while ((temp = it.next()) != refData)
			++index;
		objectIndex = index;
	}

	public final JRObjectResult getRefData() {
		return this.refData;
	}

}
