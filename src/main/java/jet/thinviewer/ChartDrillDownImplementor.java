package jet.thinviewer;

import jet.datastream.DSSection;

/**
 * Found by the chart paper by walking up its parent containers.
 */
public interface ChartDrillDownImplementor
{

	/**
	 * Perform the drill down on a group value of a chart
	 *
	 * @param group the name of the group column
	 * @param value the value of the group
	 * @param reference the section of the chart
	 */

	public void drilldownInChart(String group,String value,DSSection reference);

}
