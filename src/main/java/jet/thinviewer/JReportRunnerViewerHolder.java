package jet.thinviewer;

import guitools.toolkit.TPaintBoard;

/**
 * The paint board a result viewer shows its pages on. It holds one JReportViewer, scrolls it
 * (scrolls(x,y) of the board) and hands the page navigation on to it.
 */
public class JReportRunnerViewerHolder extends TPaintBoard
{
	JReportViewer viewer = null;

	/**
	 * Puts the viewer on the board in place of the one it held.
	 */
	public void addViewer(JReportViewer viewer)
	{
		if(this.viewer != null)
			remove(this.viewer);
		this.viewer = viewer;
		add(viewer);
	}

	public int getCurrentPageNumber()
	{
		return viewer.getCurrentPageNumber();
	}

	public int getTotalPageNumber()
	{
		return viewer.getTotalPageNumber();
	}

	public int toPage(int page)
	{
		return viewer.toPage(page);
	}

	public String firstPage()
	{
		return viewer.firstPage();
	}

	public String prevPage()
	{
		return viewer.prevPage();
	}

	public String nextPage()
	{
		return viewer.nextPage();
	}

	public String lastPage()
	{
		return viewer.lastPage();
	}
}
