package jet.chart;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class GraphDataSetsTest
{
	/** With no series to show, the legend holds the separator and the categories. */
	@Test
	public void legendWithoutSeries()
	{
		graphDataSets ds = new graphDataSets(0, new String[] {"Oslo", "Rome"}, new String[] {"2023"},
				new int[] {1, 2}, new int[] {3}, new Float[1][2], null, null);
		ds.setNumberofGroups(0, -1);
		assertEquals("[, Oslo, Rome]", Arrays.toString(ds.getLegendMark()));
		assertEquals(3, ds.getLegendColor().length);
	}
}
