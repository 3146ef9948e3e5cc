/*
 * A BorderLayout that also keeps its own reference for each region and places the components
 * itself. North and south are placed first, at preferred size and centred across the full width.
 * East and west follow at preferred size, centred in the band left between them, and the centre
 * fills what remains. addLayoutComponent and removeLayoutComponent keep these references in step
 * with the superclass, and setBorder supplies the inset used by layoutContainer.
 */
package jet.chart;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import jet.chart.directdraw.chartConst;

public class graphBorderLayout extends BorderLayout
{
	private Component northComponent;
	private Component southComponent;
	private Component eastComponent;
	private Component westComponent;
	private Component center;
	private int border;


	public graphBorderLayout(int i, int j)
	{
		super(i, j);
	}
	
	public void setBorder(int border)
	{
		this.border = border;
	}

	/**
	 * The low 16 bits of border give an inset. When the high bits equal shadow, that inset applies
	 * only at the bottom and right. The container's size is captured first and restored at the
	 * end.
	 */
	public void layoutContainer(Container container)
	{
		Dimension d = container.getSize();
		int shiftH = (border & chartConst.widthmask);
		int adj =  (border & chartConst.stylemask) ;

		container.setSize(0, 0);
		int c_y = this.getVgap();
		int c_x = this.getHgap();
		// With vgap 5, height 300 and inset 4, the top is 9 and the bottom 291 in the normal
		// style; in shadow style the top is 5, while the bottom still loses the inset.
		int y0 = (adj == chartConst.shadow) ? c_y : c_y + shiftH;
		int y1 = d.height - shiftH - c_y;
		int x0 = (adj == chartConst.shadow) ? c_x : c_x + shiftH;
		int x1 = d.width - shiftH - c_x;
		
		if (northComponent != null && northComponent.isVisible())
		{
			Dimension c_d = northComponent.getPreferredSize();
			// A component with zero preferred height is left unplaced and takes no space.
			if (c_d.height > 0)
			{
				northComponent.setBounds((x1 + x0 - c_d.width) / 2, y0,
						c_d.width, c_d.height);
				y0 += c_d.height + c_y;
			}
		}

		if (southComponent != null && southComponent.isVisible())
		{
			Dimension c_d = southComponent.getPreferredSize();
			if (c_d.height > 0)
			{
				southComponent.setBounds((x1 + x0 - c_d.width) / 2, y1
						- c_d.height, c_d.width, c_d.height);
				y1 -= (c_d.height + c_y);
			}
		}

		if (eastComponent != null && eastComponent.isVisible())
		{
			Dimension c_d = eastComponent.getPreferredSize();
			if (c_d.width > 0)
			{
				eastComponent.setBounds(x1 - c_d.width, (y1 + y0 - c_d.height)
						/ 2, c_d.width, c_d.height);
				x1 -= (c_d.width + c_x);
			}
		}

		if (westComponent != null && westComponent.isVisible())
		{
			Dimension c_d = westComponent.getPreferredSize();
			if (c_d.width > 0)
			{
				westComponent.setBounds(x0, (y1 + y0 - c_d.height) / 2,
						c_d.width, c_d.height);
				x0 += (c_d.width + c_x);
			}
		}

		if (center != null && center.isVisible())
		{
			center.setBounds(x0, y0, x1 - x0, y1 - y0);
			// The centre is re-initialised after each layout; if it is not a graphPaper, or init
			// throws, the exception is dropped.
			try{
				((graphPaper) center).init();
			}catch(Exception ee){}
		}
		
		container.setSize(d);
		
	}

	public void addLayoutComponent(Component component, Object constraints)
	{
		// A null constraint means Center, and a constraint that is not a String fails the cast. An
		// unknown region still goes to the superclass but is kept in no field here.
		String region = (constraints == null) ? "Center" : (String) constraints;
		
		if ("Center".equals(region)) center = component;
		else if ("North".equals(region)) northComponent = component;
		else if ("South".equals(region)) southComponent = component;
		else if ("East".equals(region))  eastComponent = component;
		else if ("West".equals(region))  westComponent = component;
		
		super.addLayoutComponent(component, constraints);
	}

	public void removeLayoutComponent(Component component)
	{
		// Every field holding the component is cleared, in case it was added under more than one
		// region.
		if (component == center) center = null;
		if (component == northComponent) northComponent = null;
		if (component == southComponent) southComponent = null;
		if (component == eastComponent) eastComponent = null;
		if (component == westComponent) westComponent = null;
		
		super.removeLayoutComponent(component);
	}

}
