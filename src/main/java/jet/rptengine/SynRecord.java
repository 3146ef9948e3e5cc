/*
 * Holds a record whose groupable cells are read only after the engine's current group has broken,
 * refreshing the record first when that required waiting. It is built either with empty cells made
 * from a record model or as a copy of another record, with cloned values and the same record
 * index.
 */
package jet.rptengine;

import jet.connect.DbColDesc;
import jet.connect.DbRecord;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.groupengine.Group;

class SynRecord extends DbRecord {
	JReportEngine ds;

	SynRecord(DbRecordModel recordModel, JReportEngine jetrptengine) {
		super(recordModel);
		ds = jetrptengine;
		DbColDesc coldescs[] = recordModel.getColDescs();
		cells = new DbValue[coldescs.length];
		for (int i = 0; i < coldescs.length; i++) {
			cells[i] = DbValue.makeDbValue(coldescs[i]);
		}
	}

	SynRecord(JReportEngine jetrptengine, Record record) {
		super(record.getRecordModel());
		ds = jetrptengine;
		setRecordIndex(record.getRecordIndex());
		DbValue dbvalues[] = record.getValueArray();
		cells = new DbValue[dbvalues.length];
		for (int i = 0; i < dbvalues.length; i++) {
			cells[i] = (DbValue) dbvalues[i].clone();
		}
	}

	public void waitForBreak(Group group) {
		waitForBreak(group, true);
	}

	/**
	 * Loops on group.isBreak(), calling wait(1000) between checks. Refreshes only when it actually
	 * had to wait and flag is true.
	 */
	public void waitForBreak(Group group, boolean flag) {
		boolean flag1 = false;
		while (!group.isBreak()) {
			flag1 = true;
			try {
				wait(1000L);
			} catch (Exception _ex) {
			}
		}
		if (flag1 && flag)
			refresh(false);
	}

	public DbValue getCell(int i) {
		DbValue dbvalue = super.getCell(i);
		DbColDesc coldesc = dbvalue.getColDesc();
		// A null groupable value always forces a refresh once the break arrives; a non-null value
		// is refreshed only if waiting occurred. The cell is re-read because a refresh replaces
		// it.
		if (coldesc.isGroupable()) {
			if (dbvalue.isNull())
				waitForBreakRefresh(ds.getCurrentGroup());
			else
				waitForBreak(ds.getCurrentGroup());
			dbvalue = super.getCell(i);
		}
		return dbvalue;
	}

	public void waitForBreakRefresh(Group group) {
		while (!group.isBreak()) {
			try {
				wait(1000L);
			} catch (Exception _ex) {
			}
		}
		refresh(false);
	}
}
