package jet.chart;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;

import jet.chart.directdraw.chartComponent;

/**
 * The background and border of a chart platform, drawn under the paper, legend and labels.
 */
public class graphPlatform extends chartComponent
{
	public graphPlatform(Component owner)
	{
		super(owner);
	}

	/**
	 * The border also insets the parts of the chart: the owner's graphBorderLayout lays them out
	 * inside it.
	 */
	public void setBorder(int border)
	{
		super.setBorder(border);
		LayoutManager layout = ((Container)owner).getLayout();
		if(layout instanceof graphBorderLayout)
			((graphBorderLayout)layout).setBorder(border);
	}
}
