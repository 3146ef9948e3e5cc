package jet.viewchart;

import guitools.toolkit.TComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.chart.graphLabel;

/**
 * The component of a chart's caption: label draws and sizes it.
 */
public class TGraphLabel extends TComponent
{
	public graphLabel label;

	public TGraphLabel()
	{
		label = new graphLabel(this);
	}

	/**
	 * The label gets the colour too, so it draws the background and border.
	 */
	public void setBackground(Color c)
	{
		label.setBackground(c);
		super.setBackground(c);
	}

	public Dimension getPreferredSize()
	{
		return label.getPreferredSize();
	}

	public void paint(Graphics g)
	{
		label.paint(g);
	}
}
