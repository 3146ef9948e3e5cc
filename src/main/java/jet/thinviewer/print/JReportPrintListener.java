package jet.thinviewer.print;

/**
 * Told by a JReportPrintViewer when its print thread starts and ends printing.
 */
public interface JReportPrintListener
{
	public void printStart();

	public void printEnd();
}
