/*
 * Presents a single page format and a single Printable to a printer job as a Pageable, so every
 * page uses them. The page count is known only after the communicator's engine finishes, and is
 * unknown before that.
 */
package jet.thinviewer.print;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

import jet.datastream.Communicator;

class JReportPrintBook implements Pageable
{
	private PageFormat pageFormat;
	private Printable printable;
	private Communicator comm;

	JReportPrintBook(PageFormat po, Printable pi, Communicator com)
	{
		pageFormat = po;
		printable = pi;
		comm = com;
	}
	
	public int getNumberOfPages()
	{
		if(comm.isEngineFinished())
			return comm.getPageNum();
		else
			return Pageable.UNKNOWN_NUMBER_OF_PAGES;		
	}
	
	public PageFormat getPageFormat(int pageIndex)
	{
		return pageFormat;
	}
	
	public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException
	{
		return printable;
	}
}
