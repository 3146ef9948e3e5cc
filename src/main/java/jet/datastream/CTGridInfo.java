/*
 * Holds one grid entry (column header, row header or cell, per the TYPE_ constants) with its
 * coordinates, background rectangle and optional fill color, and moves it to and from a binary
 * stream. write emits type, x, y, the four rectangle ints, a presence flag and then the color;
 * read expects the same order but skips type, x and y unless the stream version is 0 or at least
 * 9.
 */
package jet.datastream;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.util.VersionControlable;

public class CTGridInfo
{
	public final static int TYPE_COL_HEADER=1;
	public final static int TYPE_ROW_HEADER=2;
	public final static int TYPE_CELL=3;

	public int type;
	public int xCoord;
	public int yCoord;
	public Color fillColor;
	public Rectangle bgRect;

	protected void read(DataInput stream, DSDataStreamable streamable) throws IOException
	{
		// The stream must implement VersionControlable, or this cast throws ClassCastException.
		int version=((VersionControlable)stream).getVersion();
		if(version>=9 || version==0)
		{
			type=stream.readInt();
			xCoord=stream.readInt();
			yCoord=stream.readInt();
		}

		bgRect = new Rectangle(
				stream.readInt(),
				stream.readInt(), 
				stream.readInt(), 
				stream.readInt()
				);
		if(stream.readBoolean())
		{
			fillColor=new Color(stream.readInt());
		}
	}

	/**
	 *this is a value object, the new object only contains the value.
	 */
	public CTGridInfo duplicate()
	{
		// bgRect is not copied, so the copy's rectangle stays null.
		CTGridInfo o=new CTGridInfo();
		o.fillColor=fillColor;
		o.type=type;
		o.xCoord=xCoord;
		o.yCoord=yCoord;
		return o;
	}

	protected void write(DataOutput stream) throws IOException
	{
		stream.writeInt(type);
		stream.writeInt(xCoord);
		stream.writeInt(yCoord);

		stream.writeInt(this.bgRect.x);
		stream.writeInt(this.bgRect.y);
		stream.writeInt(this.bgRect.width);
		stream.writeInt(this.bgRect.height);

		if(fillColor!=null)
		{
			stream.writeBoolean(true);
			// Alpha is forced to opaque: red 255, green 128, blue 0 gives 0xffff8000.
			int color=0xff000000
				| (fillColor.getRed()<<16)
				| (fillColor.getGreen()<<8)
				| fillColor.getBlue();
			stream.writeInt(color);
		}
		else
		{
			stream.writeBoolean(false);
		}
	}
}
