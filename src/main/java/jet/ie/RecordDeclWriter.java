/*
 * Writes a dataset's record declaration from its DbBuffer and keeps the values in the inherited
 * fields. The record size is always an int, which matches what the reader expects at version 0 or
 * from version 11.
 */
package jet.ie;

import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;

public class RecordDeclWriter extends RecordDecl
{
	public void write(DbBuffer dataBuffer, DataOutput out)
	throws IOException
	{
		colDescs = dataBuffer.getRecordModel().getColDescs();
		recordsPerBlock = dataBuffer.getRecordPerPage();
		recSize = dataBuffer.getRecordSize();
		recordCount = dataBuffer.countRecords();
		int colCount = colDescs.length;
		out.writeShort(colCount);
		out.writeInt(recSize);
		for(int i = 0 ; i < colCount ; i++)
		{
			DbColDesc col = colDescs[i];
			out.writeShort(col.getSqlType());
			String colname = col.getColName();
			// writeUTF cannot take null, so a missing column name is written as an empty string.
			if(colname == null) colname = "";
			out.writeUTF(colname);
			out.writeShort(col.getPrecision());
			out.writeShort(col.getScale());
			out.writeShort(col.getNullable());
			out.writeShort(col.getColIndex());
			out.writeInt(col.getFlag());
			out.writeUTF(col.getEncodingName());
			out.writeBoolean(false);
		}
		// Derived rather than read from the buffer: 128-byte records at 32 per block give 4096.
		blockSize = recSize * recordsPerBlock;
		out.writeShort(recordsPerBlock);
		out.writeInt(blockSize);
		out.writeInt(recordCount);
	}
}
