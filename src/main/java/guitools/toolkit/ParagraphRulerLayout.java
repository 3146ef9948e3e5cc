/*
 * Positions the six children of a ParagraphRuler from the container's height: a square tab button
 * at the top left, a square align button at the right, the tab ruler in the upper band, and the
 * three indent markers above and below its centre line. Only y, width and height are set for the
 * indent markers, and only y and height for the tab ruler, so horizontal positions set through
 * ParagraphRuler are kept across relayouts. Preferred and minimum sizes are zero, so the ruler's
 * size must be set by its parent.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

public class ParagraphRulerLayout implements LayoutManager
{
	public Dimension minimumLayoutSize(Container arg0)
	{
		return new Dimension(0, 0);
	}
	
	public String toString()
	{
		return getClass().getName();
	}
	/* (non-Javadoc)
	 * @see java.awt.LayoutManager#removeLayoutComponent(java.awt.Component)
	 */
	public void removeLayoutComponent(Component arg0)
	{
	}
	
	/* (non-Javadoc)
	 * @see java.awt.LayoutManager#preferredLayoutSize(java.awt.Container)
	 */
	public Dimension preferredLayoutSize(Container arg0)
	{
		return new Dimension(0, 0);
	}
	
	/* (non-Javadoc)
	 * @see java.awt.LayoutManager#layoutContainer(java.awt.Container)
	 */
	public void layoutContainer(Container arg0)
	{
		// all components 
		ParagraphRuler paragraphRuler = (ParagraphRuler) arg0;
		
		Dimension pd = arg0.getSize();

		Component tab = paragraphRuler.tab, 
			firstLineIndent = paragraphRuler.firstLineIndent,
			leftIndent = paragraphRuler.leftIndent,
			rightIndent = paragraphRuler.rightIndent,
			tabRuler = paragraphRuler.tabRuler,
			align = paragraphRuler.align;
		
		Rectangle tr = tab.getBounds(),
			flr=firstLineIndent.getBounds(),
			lr=leftIndent.getBounds(),
			rr=rightIndent.getBounds(),
			trr=tabRuler.getBounds(),
			ar = align.getBounds();
		
		
		tr.x = 1;
		tr.y = 1;
		tr.width = pd.height - 2;
		tr.height = pd.height - 2;
		
		// the tabRuler...
		trr . y = 2;
		trr . height = pd.height - 7;

		flr.y = 2;
		// The first line marker runs from y=2 down to the tab ruler's centre line; with a height
		// of 27, trr.height is 20, so the marker is 10 by 10.
		flr.height = trr.y + (trr.height >> 1) - flr.y;
		flr.width = flr.height;

		lr.y = flr.y + flr.height;
		// The left marker fills from the bottom of the first line marker down to the container's
		// bottom edge (y 12 to 27 in that example), while the right marker at the same y keeps the
		// 10 px height.
		lr.height = pd.height - lr.y;
		lr.width = flr.width;

		rr.y = lr.y;
		rr.height = flr.height;
		rr.width = rr.height;

		// The align button is a square as wide as the tab button, 1 px from the right edge.
		ar.x = pd.width - tr.width - 1;
		ar.y = 1;
		ar.width = tr.width;
		ar.height = ar.width;

		tab.setBounds(tr);
		firstLineIndent.setBounds(flr);
		leftIndent.setBounds(lr);
		tabRuler.setBounds(trr);
		rightIndent.setBounds(rr);
		align.setBounds(ar);
	}

	/* (non-Javadoc)
	 * @see java.awt.LayoutManager#addLayoutComponent(java.lang.String, java.awt.Component)
	 */
	public void addLayoutComponent(String arg0, Component arg1)
	{
	}
}
