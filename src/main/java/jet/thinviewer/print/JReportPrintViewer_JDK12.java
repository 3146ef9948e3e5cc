/*
 * Prints a report through the java.awt.print PrinterJob API. The static print method builds or
 * accepts a job and a page format. It registers a new viewer as the job's Printable and, wrapped
 * in JReportPrintBook, as its Pageable, optionally shows the job's dialog, and calls printReport.
 * doPrint lays the component out at 72 DPI and calls printerJob.print(). The job then calls
 * print(Graphics, PageFormat, int) for each page index.
 */
package jet.thinviewer.print;

import com.mirevo.awt.JGraphics;

import guitools.toolkit.Unit;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import jet.datastream.Communicator;
import jet.datastream.DataStream;
import jet.thinviewer.JReportViewer;

public class JReportPrintViewer_JDK12 extends JReportPrintViewer implements Printable
{
    public final static int UNKNOWN_NUMBER_OF_PAGES = -1;
	public final static int DEFAULT_DPI = 72;

	PrinterJob printerJob;

	public static JReportViewer viewer = null;

	PageFormat pf;

	Rectangle pageArea, printableArea;

    public JReportPrintViewer_JDK12(Communicator c,float ratio) {
        super(c,ratio);
        // Zero matches no page, so the first print callback always builds page children.
        curPageNumber = 0;
    }

	public void doPrint()
	{
		int res = comm.getResolution();
		// 72 DPI matches the 1/72-inch user space of java.awt.print graphics.
		comm.setResolution(DEFAULT_DPI);
		this.res = DEFAULT_DPI;
		
		dataStream = ((DataStream)comm.getDataStream(0));
		pageArea = dataStream.getPageArea();
		pageArea.width = Unit.convertUnitToPixel(pageArea.width,72);
		pageArea.height = Unit.convertUnitToPixel(pageArea.height,72);
		setBounds(0,0,pageArea.width,pageArea.height);
				
		printableArea = dataStream.getPrintableArea();
		printableArea.x = Unit.convertUnitToPixel(printableArea.x,72);
		printableArea.y = Unit.convertUnitToPixel(printableArea.y,72);
		printableArea.width = Unit.convertUnitToPixel(printableArea.width,72);
		printableArea.height = Unit.convertUnitToPixel(printableArea.height,72);
		
		viewerClient.setBounds(printableArea);
		
		try
		{
			// Returns when the job finishes or throws PrinterException. The saved resolution is
			// restored after that.
			printerJob.print();
		}
		catch (PrinterException exc)
		{
		}
		comm.setResolution(res);
	}

	public Thread printReport(PrinterJob pj,PageFormat pf)
	{
		this.printerJob = pj;
		this.pf = pf;
		viewer = this;
		return super.printReport();
	}

	public int print(Graphics graphics,PageFormat pageFormat,int pageIndex) throws PrinterException
	{
		// Indices are zero-based and report pages one-based. For example, index 4 is page 5 and
		// exists only while 5 does not exceed getTotalPageNumber().
		if(pageIndex + 1 <= getTotalPageNumber())
		{
			// A job may call print several times for one index. Children are rebuilt only when the
			// index changes, so the calls 0, 0, 1 build pages 1 and 2 once each.
			if(curPageNumber != pageIndex + 1)
			{
				curPageNumber = pageIndex + 1;
				addChild();
			}
			Graphics g = JGraphics.createGraphics(graphics);
			paintAll(g);
			return Printable.PAGE_EXISTS;
		}
		else
		{
			return Printable.NO_SUCH_PAGE;
		}
	}    
	
	static public void print( Frame frame,
							  Communicator comm,PrinterJob pj,
							  boolean showOption, 
							  PageFormat pf,
							  boolean asDialog,
							  JReportPrintListener prnListener)
	{
		PrinterJob  printerJob = null;
		if (pj != null)
			printerJob = pj;
		else
		{
			printerJob = PrinterJob.getPrinterJob();
			printerJob.setJobName("JReport");
		}
		
		PageFormat pageFormat = null;
		if(pf != null)
			pageFormat = pf;
		else
		{
			// Without a supplied format, the job's default is replaced by paper and orientation
			// taken from the report's page.
			pageFormat = printerJob.defaultPage();
			
			//ensure the paper size is right for some printers which don't
			//support the default size of current printer
			DataStream ds = (DataStream)(comm.getDataStream(0));
			Rectangle page = ds.getPageArea();
			Rectangle area = ds.getPrintableArea();

			double pw = 0,ph = 0,lm = 0,tm = 0,rm = 0,bm = 0;
			int orient;
			
			// Square or tall pages print portrait. Inches times 72 gives points, so 8.5 inches
			// becomes 612. rm and bm are the imageable width and height, because setImageableArea
			// takes x, y, width and height.
			if(page.height >= page.width)
			{
				orient = PageFormat.PORTRAIT;
				pw = Unit.convertUnitToInch(page.width) * 72; 
				ph = Unit.convertUnitToInch(page.height) * 72;
				lm = Unit.convertUnitToInch(area.x) * 72;
				tm = Unit.convertUnitToInch(area.y) * 72;
				rm = Unit.convertUnitToInch(area.width) * 72;
				bm = Unit.convertUnitToInch(area.height) * 72;
			}
			else
			{
				// Wide pages are described as portrait paper rotated to LANDSCAPE. The imageable
				// top is the report's right margin: a page 11 inches wide with x 0.5 and width 9.5
				// gives 1 inch, or 72 points.
				orient = PageFormat.LANDSCAPE;
				pw = Unit.convertUnitToInch(page.height) * 72; 
				ph = Unit.convertUnitToInch(page.width) * 72;
				lm = Unit.convertUnitToInch(area.y) * 72;//左边边界这里比较麻烦，这里有一个转换，方向可能被交换
				tm = Unit.convertUnitToInch(page.width - area.width - area.x) * 72; //上边边界同样得转换，方向被交换
				rm = Unit.convertUnitToInch(area.height) * 72; //宽度成为高度
				bm = Unit.convertUnitToInch(area.width) * 72; //高度成为宽度
			}
			Paper paper = new Paper();
			paper.setSize(pw,ph);
			paper.setImageableArea(lm,tm,rm,bm);
			pageFormat.setPaper(paper);
			pageFormat.setOrientation(orient);
		}
		
		boolean isPrint = true;

		JReportPrintViewer_JDK12 jrpv = new JReportPrintViewer_JDK12(comm,1f);
		// The Pageable set next is the registration the job uses. It wraps the same viewer and
		// format.
		printerJob.setPrintable(jrpv,pageFormat);
		printerJob.setPageable(new JReportPrintBook(pageFormat,jrpv,comm));
		
		// printDialog() returns false on cancel, and then nothing prints.
		if (showOption) 
			isPrint = printerJob.printDialog();
    
		if (isPrint)
		{
			if (asDialog)
			{
				jrpv.printReport(printerJob,pageFormat); 
			}
			else
			{
				PrintDialog pd = new PrintDialog(frame);
				jrpv.addPrintListener(pd);
				if(prnListener != null)
					jrpv.addPrintListener(prnListener);
				pd.setPrintThread(jrpv.printReport(printerJob,pageFormat));
				pd.show();
			}
		}
	}
}
