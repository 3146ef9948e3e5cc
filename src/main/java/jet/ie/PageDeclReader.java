/*
 * Reads page layout in PageDecl field order; margins are shorts before version 3 and ints from
 * then on. read allocates pageEntries from the page count, and readPegeEntries must be called
 * after it to fill them.
 */
package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataInput;

public class PageDeclReader extends PageDecl
{
	public void read(PJFDataInput in)
	throws IOException
	{
		width = in.readInt();
		height = in.readInt();
		pageOrient = in.readInt();
		if(in.getVersion() < 3)
		{
			leftmargin = in.readShort();
			rightmargin = in.readShort();
			topmargin = in.readShort();
			bottommargin = in.readShort();
		}
		else
		{
			leftmargin = in.readInt();
			rightmargin = in.readInt();
			topmargin = in.readInt();
			bottommargin = in.readInt();
		}
		pageCount = in.readInt();
		// A negative count is rejected before the array is allocated.
		if(pageCount < 0)
			throw new IOException("Invalid page count: " + pageCount);
		pageEntries = new long[pageCount];
	}
	
	public void readPegeEntries(PJFDataInput in)
	throws IOException
	{
		for(int i = 0 ; i < pageEntries.length ; i++)
			pageEntries[i] = in.readLong();
	}
}
