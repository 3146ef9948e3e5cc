package jet.thinviewer;

import jet.datastream.DSPage;
import jet.datastream.DataStream;

/**
 * Shows the drill-down pages of a viewer; the host hands it to JReportViewer.setDrillDownImplement.
 */
public interface JetRptDrillDown
{
	/**
	 * Adds a card showing a drill-down page.
	 *
	 * @param page the drill-down page
	 * @param title the group the drill-down is made on
	 * @param value the group value
	 * @param dataStream the data stream of the viewer
	 */
	public void addDrillDownCard(DSPage page,String title,String value,DataStream dataStream);
}
