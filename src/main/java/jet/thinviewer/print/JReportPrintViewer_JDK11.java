/*
 * Prints a report through an AWT PrintJob at a DPI chosen by the user. The static print method
 * takes the page range and DPI from a settings dialog or from defaults, and obtains a job or uses
 * a supplied one. It then hands everything to printReport, which stores the settings and returns
 * the inherited print thread. doPrint lays the component out in pixels at that DPI, paints one
 * page per job graphics, and restores the communicator's resolution at the end.
 */
package jet.thinviewer.print;

import com.mirevo.awt.JGraphics;

import guitools.toolkit.Unit;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.util.Properties;

import jet.JViewResource;
import jet.datastream.Communicator;
import jet.datastream.DataStream;

public class JReportPrintViewer_JDK11 extends JReportPrintViewer 
{
    public final static int UNKNOWN_NUMBER_OF_PAGES = -1;

	PrintJob printJob;
	boolean printAll;
	int     fromPage;
	int     toPage;
	int     dpi;
	boolean ownsJob;


    public JReportPrintViewer_JDK11(Communicator c,float ratio){
        super(c,ratio);
    }

    protected void doPrint()
    {
    	// Saved so that the finally block restores it even if layout or painting throws.
    	int res = comm.getResolution();
    	comm.setResolution(dpi);
    	this.res = dpi;

		try
		{
		dataStream = ((DataStream)comm.getDataStream(0));
		Rectangle page = dataStream.getPageArea();
		// Page and printable rectangles arrive in report units and are converted to device pixels
		// at the chosen DPI.
		page.width = Unit.convertUnitToPixel(page.width,dpi);
		page.height = Unit.convertUnitToPixel(page.height,dpi);
		setBounds(0,0,page.width,page.height);
		Rectangle area = dataStream.getPrintableArea();
		area.x = Unit.convertUnitToPixel(area.x,dpi);
		area.y = Unit.convertUnitToPixel(area.y,dpi);
		area.width = Unit.convertUnitToPixel(area.width,dpi);
		area.height = Unit.convertUnitToPixel(area.height,dpi);
		viewerClient.setBounds(area);

		// Starts at page 1 when printing everything, otherwise at fromPage. The loop stops after
		// toPage, or when reportEnd() returns true while the page is still beyond the known total.
		curPageNumber = printAll ? 1 : fromPage;
    	for (;;)
		{
			if (curPageNumber <= getTotalPageNumber())
			{
				addChild();
				// Each page gets a new graphics from the job, and it is disposed in finally even
				// when painting fails.
				Graphics graphics = JGraphics.createGraphics(printJob.getGraphics());
				try
				{
					graphics.setClip(0,0,page.width,page.height);
					paintAll(graphics);
				}
				finally
				{
					graphics.dispose();
				}
				if (printAll || curPageNumber < toPage)
					curPageNumber++;
				else
					break;
			}
			else
			{
				if (reportEnd())
					break;
			}
		}

		}
		finally
		{
		// Only a job created by print is ended here, so a job supplied by the caller stays open.
		if (ownsJob)
			printJob.end();

		comm.setResolution(res);
		}
    }

	public Thread printReport(PrintJob pj,boolean printAll,int fp,int tp,int dpi,boolean ownsJob)
	{
		this.printJob = pj;
		this.printAll = printAll;
		this.fromPage = fp;
		this.toPage = tp;
		this.dpi = dpi;
		this.ownsJob = ownsJob;
		return super.printReport();
	}

	public static void print(Frame frame,Communicator comm,PrintJob pj,
							 boolean asDialog,boolean showDialog,JReportPrintListener prnListener)
	{
		// While the engine is still running, -1 reaches the dialog, which then accepts pages up to
		// 9999.
		int nTotalPage = comm.isEngineFinished() ? comm.getPageNum() : JReportPrintViewer_JDK11.UNKNOWN_NUMBER_OF_PAGES;
		boolean printAll = true;
		int fromPage = 0;
		int toPage = 9999;
		int dpi = PrintSettingDlg.dpiValues[0];
		boolean bIsOk = true; 
		if(showDialog)
		{
			PrintSettingDlg dlg = new PrintSettingDlg(frame,72,nTotalPage);
			dlg.center();
			dlg.show();
			if(dlg.isOKClick())
			{
				printAll = dlg.isPrintAll();
				fromPage = dlg.getFromPage();
				toPage = dlg.getToPage();
				dpi = dlg.getDPI();
			}
			else
				bIsOk = false;
		}
		
		if(bIsOk)
		{
			boolean ownsJob = false;
			Properties props = new Properties();
			PrintJob printJob = null;
			if (pj != null)
				printJob = pj;
			else
			{
				// When no job is supplied, the toolkit shows its own dialog. A null result, as on
				// cancel, prints nothing.
				printJob = frame.getToolkit().getPrintJob(frame,JViewResource.getMenuLabel("JReport"),props);
				ownsJob = true;
			}
			if(printJob != null)
			{
				JReportPrintViewer_JDK11 jrpv = new JReportPrintViewer_JDK11(comm,1f);
				if(prnListener != null)
					jrpv.addPrintListener(prnListener);
				// Without asDialog, a modal PrintDialog listens for print events and holds the
				// thread so that it can cancel it.
				if(asDialog)
					jrpv.printReport(printJob,printAll,fromPage,toPage,dpi,ownsJob);
				else
				{
					PrintDialog pdlg = new PrintDialog(frame);
					jrpv.addPrintListener(pdlg);
					pdlg.setPrintThread(jrpv.printReport(printJob,printAll,fromPage,toPage,dpi,ownsJob));
					pdlg.show();
				}
			}
		}
	}
}
