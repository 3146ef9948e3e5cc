/*
 * Buffers one short per row for a column: updateCell copies a DbSmallInt value into a row,
 * refreshFromCell copies it back, and the file methods move the whole array as shorts in row
 * order. The buffer must not be used after clearMem, because values is then null.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * An object to contain Short column buffer
 */
public class DbShortColumnBuffer extends DbColumnBuffer
{
	short[] values;

	public DbShortColumnBuffer(DbColDesc colDesc, int rowCount)
	{
		super(colDesc, rowCount);
		values = new short[rowCount];
	}

	/**
	 * extended from it's parent
	 */
	protected void writeValueToFile(DataOutput out)
			throws IOException
	{
		// Writes exactly rowCount shorts, and readValueFromFile reads the same count back, so both
		// sides must be built with the same row count.
		for (int i = 0; i < values.length; i++)
			out.writeShort(values[i]);
	}

	public short[] getBuffer()
	{
		return values;
	}

	public void updateCell(int row, DbValue value)
	{
		values[row] = ((DbSmallInt)value).get();
	}

	public void refreshFromCell(int row, DbValue value)
	{
		((DbSmallInt)value).set(values[row]);
	}

	public void clearMem()
	{
		super.clearMem();
		values = null;
	}

	/**
	 * extended function from it's parent
	 */
	protected void readValueFromFile(DataInput in)
			throws IOException
	{
		for (int i = 0; i < values.length; i++)
			values[i] = in.readShort();
	}
}
