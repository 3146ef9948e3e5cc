package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * An object to contain String column buffer
 */
public class DbStringColumnBuffer extends DbColumnBuffer
{
	/**
	 * Each row takes a fixed slot on file: a 4-byte length followed by precision bytes.
	 */
	String[] values;
	byte[] padding = null;

	public DbStringColumnBuffer(DbColDesc colDesc, int rowCount)
	{
		super(colDesc, rowCount);
		values = new String[rowCount];
		// All zeros, used to fill each slot up to precision bytes.
		padding = new byte[colDesc.getPrecision()];
	}

	protected void writeValueToFile(DataOutput out)
			throws IOException
	{
		int numberBytes = colDesc.getPrecision();
		for (int i = 0; i < values.length; i++)
		{
			/*
			 * we prepend an int length before the chars. A null value is
			 * written with a length of zero.
			 */
			if (isNull(i))
			{
				out.writeInt(0);
				// A null row still fills its whole slot so the rows after it stay aligned.
				out.write(padding);
				continue;
			}
			
			if (values[i] == null)
			{
				// A null string is stored back as "" in the buffer as a side effect.
				values[i] = "";
			}

			byte[] vbytes = null;
			try
			{
				// ISO-8859-1 gives one byte per char; if encoding fails the row is written as
				// empty.
				vbytes = values[i].getBytes("8859_1");
			}
			catch (Exception throwable)
			{
				vbytes = new byte[0];
			}

			// For example, with precision 5, "ab" is written as length 2, "ab" and 3 pad bytes.
			if (vbytes.length < numberBytes)
			{
				out.writeInt(vbytes.length);
				out.write(vbytes);
				out.write(padding, 0, numberBytes - vbytes.length);
				continue;
			}

			// Longer strings are cut to precision bytes, and the stored length is precision.
			out.writeInt(numberBytes);
			out.write(vbytes, 0, numberBytes);
		}
	}

	public String[] getBuffer()
	{
		return values;
	}

	public void updateCell(int row, DbValue value)
	{
		values[row] = ((DbChar)value).get();
	}

	public void refreshFromCell(int row, DbValue value)
	{
		((DbChar)value).set(values[row]);
	}

	public void clearMem()
	{
		super.clearMem();
		values = null;
		padding = null;
	}

	/*
	 * Length is prepend before the chars. A null value or a zero length
	 * is read back as an empty string.
	 */
	protected void readValueFromFile(DataInput in)	throws IOException
	{
		int numberBytes = colDesc.getPrecision();
		// The full slot is read every row, whatever the length, to keep the stream aligned.
		byte[] vbytes = new byte[numberBytes];
		for (int i = 0, lenBytes = 0; i < values.length; i++)
		{
			// get number-bytes
			lenBytes = in.readInt();
			// read all possible bytes.
			in.readFully(vbytes);
			// only valid bytes are used to create string.
			if (isNull(i) || lenBytes == 0)
				values[i] = "";
			else
				values[i] = new String(vbytes, 0, lenBytes, "8859_1");
		}		
	}
}
