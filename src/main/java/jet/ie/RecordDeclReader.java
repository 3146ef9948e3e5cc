/*
 * Reads the record declaration that RecordDeclWriter writes: column count, record size, per-column
 * descriptors, then records per block, block size and record count.
 */
package jet.ie;

import java.io.IOException;

import jet.connect.DbColDesc;
import jet.ie.io.PJFDataInput;
import jet.util.VersionControlable;

public class RecordDeclReader extends RecordDecl
{
	public void read(PJFDataInput in)
	throws IOException
	{
		int colCount = in.readShort();
		if(colCount < 0)
			throw new IOException("Invalid column count: " + colCount);
		// Record size is read only from a VersionControlable input, as a short before version 11
		// and as an int from version 11 or at version 0.
		if(in instanceof VersionControlable)
		{
			int version = in.getVersion();
			if(version < 11 && version != 0 )
				recSize = in.readShort();
			else
			 	recSize = in.readInt();
		}
		colDescs = new DbColDesc[colCount];
		for(int i = 0 ; i < colCount ; i++)
		{
			short type = in.readShort();
			String colname = in.readUTF();
			short size = in.readShort();
			short decimal = in.readShort();
			short nullable = in.readShort();
			// The column index and the trailing boolean are read to keep the stream position but
			// are not stored.
			int colindex = in.readShort();
			int flag = in.readInt();
			String encode = in.readUTF();
			in.readBoolean();
			colDescs[i] = new DbColDesc(colname,type,size,decimal,nullable);
			colDescs[i].setFlag(flag);
			colDescs[i].setEncodingName(encode);
		}
		recordsPerBlock = in.readShort();
		blockSize = in.readInt();
		recordCount = in.readInt();
	}
}
