package jet.viewchart;

import guitools.toolkit.TComponent;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import jet.chart.graphLegend;

/**
 * The component of a chart's legend: legend draws it, sizes it and scrolls it on a drag.
 */
public class TGraphLegend extends TComponent
{
	public graphLegend legend;

	public TGraphLegend()
	{
		legend = new graphLegend(this);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	/**
	 * The legend gets the colour too, so it draws the background and border.
	 */
	public void setBackground(Color c)
	{
		legend.setBackground(c);
		super.setBackground(c);
	}

	public Dimension getPreferredSize()
	{
		return legend.getPreferredSize();
	}

	public void paint(Graphics g)
	{
		legend.paint(g);
	}

	protected void processMouseEvent(MouseEvent e)
	{
		legend.processMouseEvent(e);
		super.processMouseEvent(e);
	}
}
