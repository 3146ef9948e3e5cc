/*
 * Data stream for one sub-report index, built on the communicator's buffer for that index. It
 * reuses one Record for every lookup and fixes its print date when the object is made.
 */
package jet.datastream;

import java.util.Date;

import jet.connect.DbBuffer;
import jet.connect.DbRecordModel;
import jet.connect.Record;

public class DSSubStream implements DSDataStreamable {
	protected DbRecordModel recordModel;
	protected Record record;
	protected DbBuffer dbBuffer;
	protected Communicator communicator;
	protected int subIdx;
	private Date printDate = new Date();

	public DSSubStream() {

	}

	public DSSubStream(Communicator c, int subIdx) {
		communicator = c;
		this.subIdx = subIdx;
		dbBuffer = c.getDbBuffer(subIdx);
		recordModel = dbBuffer.getRecordModel();
		record = recordModel.createRecord();
	}

	public Communicator getCommunicator() {
		return communicator;
	}

	public ReportHeaderInfo getHeaderInfo() {
		return communicator.getHeaderInfo(subIdx);
	}

	public Record getRecord(int index) {
		// The shared record is refreshed only when the index changes or is 0. So getRecord(5)
		// twice refreshes once, and getRecord(0) always refreshes. All callers share the returned
		// object.
		if (record.getRecordIndex() != index || index == 0) {
			record.setRecordIndex(index);
			record.refresh(false);
		}
		return record;
	}

	public Record getSynRecord(int index) {
		return getRecord(index);
	}

	public int getSubIndex() {
		return subIdx;
	}

	public DSTemplatible getTemplate(short templateIndex) {
		return (DSTemplatible) communicator.getTemplates(subIdx).get(new Short(templateIndex));
	}

	public Date getPrintDate() {
		return printDate;
	}
}
