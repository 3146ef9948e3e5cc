package jet.viewchart;

import guitools.toolkit.TComponent;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import jet.chart.graph3DPaper;
import jet.chart.graphPaper;

/**
 * The component of a chart's plotting area: paper draws the chart and takes the mouse.
 */
public class TGraph3DPaper extends TComponent implements graphPaper
{
	public graph3DPaper paper;

	public TGraph3DPaper()
	{
		paper = new graph3DPaper(this);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	/**
	 * The paper gets the colour too, so it draws the background and border.
	 */
	public void setBackground(Color c)
	{
		paper.setBackground(c);
		super.setBackground(c);
	}

	public void init()
	{
		paper.init();
	}

	public void paint(Graphics g)
	{
		paper.paint(g);
	}

	protected void processMouseEvent(MouseEvent e)
	{
		paper.processMouseEvent(e);
		super.processMouseEvent(e);
	}

	protected void processMouseMotionEvent(MouseEvent e)
	{
		paper.processMouseMotionEvent(e);
		super.processMouseMotionEvent(e);
	}
}
