/*
 * Tests the legend contents of graphDataSets and how graphLegend turns a mouse drag into a scroll
 * of the series section.
 */
package jet.chart;

import static org.junit.Assert.*;

import java.awt.Canvas;
import java.awt.Font;
import java.awt.Panel;
import java.awt.event.MouseEvent;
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
		// With 0 passed, the legend lists an empty separator entry and then the two categories,
		// with one colour for each of the three entries.
		ds.setNumberofGroups(0, -1);
		assertEquals("[, Oslo, Rome]", Arrays.toString(ds.getLegendMark()));
		assertEquals(3, ds.getLegendColor().length);
	}

	/** With both sections shown, an upward drag in the series section scrolls the series. */
	@Test
	public void dragInSeriesSectionScrollsSeries()
	{
		graphDataSets ds = new graphDataSets(0, new String[] {"Oslo", "Rome"}, new String[] {"2022", "2023", "2024"},
				new int[] {1, 2}, new int[] {3, 4, 5}, new Float[3][2], null, null);
		ds.setNumberofGroups(2, -1);
		Canvas owner = new Canvas();
		owner.setFont(new Font("Dialog", Font.PLAIN, 12));
		// The owner gets an explicit font and a parent Panel before the legend uses it.
		new Panel().add(owner);
		graphLegend legend = new graphLegend(owner);
		legend.setChartDataSets(ds);
		// getPreferredSize is called before any mouse event reaches the legend.
		legend.getPreferredSize();
		// A press at y 5 and a release at y -15 make a 20 pixel upward drag, which moves the
		// series offset by one and leaves the category offset at 0.
		legend.processMouseEvent(new MouseEvent(owner, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 5, 1, false));
		legend.processMouseEvent(new MouseEvent(owner, MouseEvent.MOUSE_RELEASED, 0, 0, 10, -15, 1, false));
		assertEquals(1, ds.getGroup2Offset());
		assertEquals(0, ds.getGroup1Offset());
	}
}
