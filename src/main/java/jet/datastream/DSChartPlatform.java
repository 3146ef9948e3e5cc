/*
 * A container holding three tables of rows: names (strings), colors (ints) and values (floats).
 * After the inherited properties, each table is stored as a short row count, then for each row a
 * short length followed by its items. Names come first, colors second and values third, and
 * writeProperties keeps the order readProperties expects.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

public class DSChartPlatform extends DSContainer {
	protected Vector names;
	protected Vector colors;
	protected Vector values;

	public DSChartPlatform()
	{
		names  = new Vector();
		colors = new Vector();
		values = new Vector();
	}

	protected void readProperties(DataInput s,DSDataStreamable t) throws IOException
	{
		super.readProperties(s,t);
		// Counts are signed shorts, so tables and rows must stay within 32767 entries to read
		// back; a negative count makes new Vector throw IllegalArgumentException.
		short size = s.readShort();
		names = new Vector(size);
		Vector tmp = null;
		short len = 0;
		for(int i = 0; i < size; i++ )
		{
			len = s.readShort();
			tmp = new Vector(len);
			names.addElement(tmp);
			for(int j = 0; j < len; j++ )
			{
				tmp.addElement(s.readUTF());
			}
		}

		size = s.readShort();
		colors = new Vector(size);
		for(int i = 0; i < size; i++ )
		{
			len = s.readShort();
			tmp = new Vector(len);
			colors.addElement(tmp);
			for(int j = 0; j < len; j++ )
			{
				tmp.addElement(new Integer(s.readInt()));
			}
		}

		size = s.readShort();
		values = new Vector(size);
		for(int i = 0; i < size; i++ )
		{
			len = s.readShort();
			tmp = new Vector(len);
			values.addElement(tmp);
			for(int j = 0; j < len; j++ )
			{
				tmp.addElement(new Float(s.readFloat()));
			}
		}
	}

	protected void writeProperties(DataOutput out) throws IOException
	{
		super.writeProperties(out);
		int size = names.size();
		out.writeShort(size);
		Vector tmp = null;
		int len = 0;
		for(int i = 0; i < size; i++ )
		{
			tmp = (Vector)names.elementAt(i);
			len = tmp.size();
			out.writeShort(len);
			for(int j = 0; j < len; j++ )
			{
				out.writeUTF((String)tmp.elementAt(j));
			}
		}

		size = colors.size();
		out.writeShort(size);
		Vector color = null;
		for(int i = 0; i < size; i++ )
		{
			color = (Vector)colors.elementAt(i);
			len = color.size();
			out.writeShort(len);
			for(int j = 0; j < len; j++ )
			{
				out.writeInt(((Integer)(color).elementAt(j)).intValue());
			}
		}

		size = values.size();
		out.writeShort(size);
		for(int i = 0; i < size; i++ )
		{
			tmp = (Vector)values.elementAt(i);
			len = tmp.size();
			out.writeShort(len);
			for(int j = 0; j < len; j++ )
			{
				// Any Number is accepted and stored as a float.
				out.writeFloat(((Number)(tmp).elementAt(j)).floatValue());
			}
		}
	}

	/**
	 * Builds new outer and row vectors holding the same Float objects, so callers may reorder or
	 * edit the lists without touching values. getGroupNames and getGroupColors, by contrast, hand
	 * out the stored vectors.
	 */
	public Vector getGroupValues()
	{
		int size = values.size();
		Vector result = new Vector(size);
		Vector group  = null;
		Vector array  = null;
		int len = 0;
		for(int i = 0; i < size; i++ )
		{
			group = (Vector)values.elementAt(i);
			len = group.size();
			array = new Vector(len);
			for(int j = 0; j < len; j++ )
			{
				array.addElement(group.elementAt(j));
			}
			result.addElement(array);
		}
		return result;
	}

	public Vector getGroupNames()
	{
		return names;
	}

	public Vector getGroupColors()
	{
		return colors;
	}

}
