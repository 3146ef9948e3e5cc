/*
 * Waits until the engine has finished, builds one output file name per page, and has an HtmlReport
 * write the pages. It then returns the generated file list. setSeparator changes the flags only
 * for publish calls made after it.
 */
package jet.report.html;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.datastream.Communicator;

import timer.Clocker;

public class WebAssistant extends WebPublisher
{
	boolean withBorders;
	boolean multifile;
	boolean hyperlink;
	boolean withImages;
	String filename;
	File path;
	
	public WebAssistant(Communicator communicator, String path, String filename, boolean withBorders, boolean multifile)
	{
		super(communicator);
		
		this.path = new File(path); 
		this.filename = filename;
		this.withBorders = withBorders;
		this.multifile = multifile;
		this.hyperlink = true;
		this.withImages = true;
	}

	public Vector publish() throws IOException
	{
		// Polls every 500 ms, or sooner on notify, and ignores interruptions.
		synchronized(this.communicator)
		{
			while (!this.communicator.isEngineFinished())
			{
				try { this.communicator.wait(500L); } catch (Exception e) { }
			}
		}
		Clocker clocker = new Clocker();
	    String doctype = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">";
		String filenames[] = new String[communicator.getPageNum()];
		for (int f = 0; f < filenames.length; f++)
		{
			// With filename "rpt" and three pages, multifile gives "rpt_1", "rpt_2" and "rpt_3".
			// Otherwise every entry is "rpt".
			filenames[f] = this.filename + (multifile ? "_" + (f + 1) : "");
		}
		HtmlReport report = new HtmlReport(communicator, doctype, path, filenames, withBorders, multifile, hyperlink, withImages);
		report.publish();
		// Kept in the inherited field so that getGenFiles returns the same list.
		genFiles = report.getGenFiles();
		clocker.output("toHtml");
		return genFiles;
	}
	
	public void setSeparator(boolean hrefFlag, boolean rptFlag)
	{
		this.multifile = rptFlag;
		this.hyperlink = hrefFlag;
	}

}
