/*
 * Stores and restores a result set's column descriptions plus a record count through DataOutput
 * and DataInput. The layout is an int column count, then for each column its name, SQL type,
 * precision, scale, nullable value, flag and encoding name, and finally the record count. A zero
 * column count is written alone, and read turns it back into null.
 */
package jet.universe.resultfile;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;

public class URecordModel extends DbRecordModel {
	private int recordCount;

	public void setRecordCount(int count) {
		this.recordCount = count;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public URecordModel(DbColDesc[] colDescs) {
		super(colDescs, null);
	}

	public static URecordModel read(DataInput out) throws IOException {
		URecordModel newrm;
		int length = out.readInt();
		// A zero count means write stopped after the count, so there is no record count to read
		// and null is returned instead of an empty model.
		if (length == 0) {
			newrm = null;
		} else {
			DbColDesc[] cds = new DbColDesc[length];
			for (int i = 0; i < cds.length; i++) {
				// Java evaluates arguments left to right, so the reads occur in the same field
				// order that write uses.
				cds[i] = new DbColDesc(out.readUTF(), // colName
						out.readInt(), // sqlType
						out.readInt(), // precision
						out.readInt(), // scale
						out.readInt() // nullable
				);
				cds[i].setFlag(out.readInt());
				cds[i].setEncodingName(out.readUTF());
			}
			newrm = new URecordModel(cds);
			newrm.setRecordCount(out.readInt());
		}
		return newrm;
	}

	public void write(DataOutput out) throws IOException {
		DbColDesc[] cds = getColDescs();
		out.writeInt(cds.length);
		// Returning here omits the record count, which matches read's null case.
		if (cds.length == 0)
			return;
		for (int i = 0; i < cds.length; i++) {
			out.writeUTF(cds[i].getColName());
			out.writeInt(cds[i].getSqlType());
			out.writeInt(cds[i].getPrecision());
			out.writeInt(cds[i].getScale());
			out.writeInt(cds[i].getNullable());
			out.writeInt(cds[i].getFlag());
			out.writeUTF(cds[i].getEncodingName());
		}
		out.writeInt(recordCount);
	}
}
