/*
 * Hands out one SynRecord per subreport stream, repositioning and refreshing it only when a
 * different record index is requested, so repeated reads of the same row skip the refresh. After
 * clear, getSynRecord has no record to return.
 */
package jet.rptengine;

import jet.connect.Record;
import jet.datastream.Communicator;
import jet.datastream.DSSubStream;

class JSubStream extends DSSubStream {
	private Record synRecord;
	
	public JSubStream(Communicator communicator, int index) {
		super(communicator, index);	
    	JReportEngine reportEngine = ((JCommunicator)communicator).getReportEngine(index);
    	this.synRecord = new SynRecord(super.recordModel, reportEngine);
	}

	public Record getSynRecord(int recordIndex) {
		if (synRecord.getRecordIndex() != recordIndex) {
			synRecord.setRecordIndex(recordIndex);
			synRecord.refresh(false);
		}
		
		return synRecord;
	}

	public void clear() {	
		synRecord = null;
	}

}
