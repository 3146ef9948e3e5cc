/*
 * Renders a finished report into a PDF file by acting as an offscreen report viewer whose paint
 * target is a PDF page graphics. publish waits for the engine and opens the output file. It sizes
 * the viewer and its client from the first data stream's page and printable areas, then paints one
 * page per loop pass into PDFGraphics, taking each later page's graphics from the print job. doing
 * and publishBackground both end in publish; publishBackground first attaches the viewer to a
 * panel.
 */
package jet.pdf;

import com.etymon.pj.exception.InvalidPdfObjectException;

import guitools.toolkit.DoingObject;
import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.PrintGraphics;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.InterruptedIOException;

import jet.datastream.Communicator;
import jet.datastream.DataStream;
import jet.thinviewer.JReportViewer;

public class PDFTransfer
    extends JReportViewer
    implements DoingObject
{
    String fileName;
    PdfExt pdf;
    Rectangle bounds;

    Graphics pg;

    public Component getContent()
    {
        return this;
    }

    public void publishBackground() throws IOException, InvalidPdfObjectException
    {
        Panel panel = new Panel();
        panel.add(this);
        // addNotify makes the viewer displayable before it is laid out and painted.
        this.addNotify();
        this.setVisible(true);
        this.setFont(new Font("Default", Font.PLAIN, 12));
        publish();
    }

    /**
     * Always reports the viewer as showing, whatever its real screen state.
     */
    public boolean isShowing()
    {
        return true;
    }

    public PDFTransfer(String filename, Communicator comm)
    {
        super(comm);
        this.fileName = filename;
    }

    public void cancel()
    {

    }

    public void doing() throws Exception
    {
        publish();
    }

    public void publish() throws IOException, InvalidPdfObjectException
    {
        // Pages are laid out at 72 dpi, one pixel per PDF point. Once the engine has finished, the
        // former resolution is restored when publish ends, normally or not.
        int formerResolution = comm.getResolution();
        comm.setResolution(72);
        this.res = 72;

        //wait
        synchronized (comm)
        {
            // Polls every 500 ms on the comm monitor. An interrupt restores the thread's interrupt
            // flag and ends publish with InterruptedIOException; any other exception just retries.
            while (!comm.isEngineFinished())
            {
                try
                {
                    comm.wait(500);
                }
                catch (InterruptedException ex)
                {
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException();
                }
                catch (Exception ex)
                {}
            }
        }

        add(viewerClient);

        PrintJob pj = null;
        try
        {
        pdf = new PdfExt();
        pdf.startFile(fileName);

        dataStream = (DataStream) comm.getDataStream(0);

        bounds = dataStream.getPageArea();
        // The page and printable areas are both converted with the same 72 passed to setResolution
        // above.
        bounds.width = Unit.convertUnitToPixel(bounds.width, 72);
        bounds.height = Unit.convertUnitToPixel(bounds.height, 72);

        setBounds(0, 0, bounds.width, bounds.height);

        pg = new PDFGraphics(pdf, new Dimension(bounds.width, bounds.height));
        pg.setClip(0, 0, bounds.width, bounds.height);

        Rectangle printArea = dataStream.getPrintableArea();
        printArea.x = Unit.convertUnitToPixel(printArea.x, 72);
        printArea.y = Unit.convertUnitToPixel(printArea.y, 72);
        printArea.width = Unit.convertUnitToPixel(printArea.width, 72);
        printArea.height = Unit.convertUnitToPixel(printArea.height, 72);

        viewerClient.setBounds(printArea);

        // The first page draws into pg itself, and later pages take graphics from this print job,
        // which the finally block ends.
        pj = ( (PrintGraphics) pg).getPrintJob();

        for (; ; )
        {
            // the next page is not yet available: keep polling
            if (! (reportEnd() || curPageNumber != getTotalPageNumber()))
            {
                continue;
            }

            // For each page, add its components, paint the whole viewer into the page graphics,
            // then dispose them. With 3 pages, pages 1 and 2 fetch fresh graphics and clear
            // viewerClient, and page 3 breaks out once the report has ended.
            addChild();
            paintAll(pg);
            pg.dispose();
            if (reportEnd() &&
                curPageNumber >= getTotalPageNumber())
            {
                break;
            }
            pg = pj.getGraphics();
            curPageNumber++;
            viewerClient.removeAll();
        }

        }
        finally
        {
            if (pj != null)
            {
                pj.end();
            }
            comm.setResolution(formerResolution);
        }
    }

    public Graphics getGraphics()
    {
        return pg;
    }

    public int getTotalPageNumber()
    {
        int total = comm.getPageNum();
        // A page count of 0 is reported as 1, so at least one page is counted.
        return total == 0 ? 1 : total;
    }
}
