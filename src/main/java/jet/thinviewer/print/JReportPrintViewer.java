package jet.thinviewer.print;

import java.util.Vector;

import jet.datastream.Communicator;
import jet.thinviewer.JReportViewer;

/**
 * A viewer that is never on screen and paints its pages into a printer's graphics. printReport
 * runs doPrint on a new thread, between printStart and printEnd to the listeners.
 */
public abstract class JReportPrintViewer extends JReportViewer
{
	Vector printListeners = new Vector();

	/**
	 * @param c the communicator of the result to print
	 * @param ratio the scale of the print; both print viewers print at 1
	 */
	public JReportPrintViewer(Communicator c,float ratio)
	{
		super(c);
	}

	public void addPrintListener(JReportPrintListener l)
	{
		printListeners.addElement(l);
	}

	/**
	 * Starts the print thread and returns it. printEnd is sent also when printing fails.
	 */
	public Thread printReport()
	{
		// paintAll draws only a showing component with a peer. The viewer is never put in a
		// window, so the peer is created directly, as PDFTransfer does.
		addNotify();
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				for(int i = 0;i < printListeners.size();i++)
					((JReportPrintListener)printListeners.elementAt(i)).printStart();
				try
				{
					doPrint();
				}
				finally
				{
					for(int i = 0;i < printListeners.size();i++)
						((JReportPrintListener)printListeners.elementAt(i)).printEnd();
				}
			}
		});
		thread.start();
		return thread;
	}

	public boolean isShowing()
	{
		return true;
	}

	/**
	 * Each page replaces the one printed before it, as the PDF export clears its page.
	 */
	protected void addChild()
	{
		viewerClient.removeAll();
		super.addChild();
	}

	/**
	 * Prints the pages; called on the print thread.
	 */
	protected abstract void doPrint();
}
