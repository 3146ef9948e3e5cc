/*
 * Paragraph ruler made of a tab button, an align button, a tab ruler and three indent markers,
 * whose indent positions are the centre x of each marker. It registers itself as the tab ruler's
 * margin listener, so margin drags come through prepareDrag*, drag* and overDrag*, shift the
 * indents along, and are passed on to its own marginListener. For mouse events from the indent
 * markers, mousePressed records the current positions, each mouseDragged moves one marker by a
 * clamped step after the indentListener agrees, and mouseReleased applies a last step and reports
 * the final positions. Top and bottom margin callbacks always return false.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Paragraph ruler with a tab button, an align button, a tab ruler and
 * first line, left and right indents.
 * It handles dragging of each indent and keeps the indents in step
 * with the margins when those are dragged.
 **/
public class ParagraphRuler extends TContainer implements MouseListener,
		MouseMotionListener, RulerMarginListener
{
	// Components in it...
	// the tab button
	final TabButton tab = new TabButton();

	// the align button
	final AlignButton align = new AlignButton();

	public int getAlignButtonWidth()
	{
		return align.getSize().width;
	}

	// the tabRuler
	final TabRuler tabRuler = new TabRuler();

	// indents in it...
	/**
	 * FirstLineIndent for ParagraphRuler
	 */
	final FirstLineIndent firstLineIndent = new FirstLineIndent();

	/**
	 * LeftIndent for Paragraph Ruler 
	 */
	final LeftIndent leftIndent = new LeftIndent();

	/**
	 * RightIndent for Paragraph Ruler 
	 */
	final RightIndent rightIndent = new RightIndent();

	// Listeners for ParagraphRuler
	/**
	 * margin listener for Paragraph Ruler 
	 */
	RulerMarginListener marginListener;

	/**
	 * indent listener for Paragraph Ruler 
	 */
	IndentListener indentListener;

	// interal last position for maintain the drag
	int lastx, // mouse x position at press
			firstLineIndentPos, // first line indent position
			leftIndentPos, // left indent position
			rightIndentPos, // right indent position
			leftIndentLimit, // internal left indent limitation
			margin; // margin position while it is dragged

	// the left indent drags the first line indent along
	boolean unionMotion;

	// ruler size at the start of a margin drag
	Dimension rulerSize;

	public void setActionListener(RulerActionListener listener)
	{
		tabRuler.setActionListener(listener);
	}

	/**
	 * i is the new left margin from the tab ruler, and dx is measured from the margin recorded at
	 * prepare time or at the last accepted step; the step is clamped so the right-most left-side
	 * indent (leftIndentLimit) cannot pass the right indent. Example: margin 40, limit 100, right
	 * indent 300, i=260 gives dx 220, clamped to 200, so the margin moves to 240.
	 */
	public boolean dragLeftMargin(int i)
	{
		boolean stop = false;
		tpb.lockUpdate();
		int dx = i - margin;
		if (leftIndentLimit + dx > rightIndentPos)
			dx = rightIndentPos - leftIndentLimit;
		// A zero step or a veto from marginListener returns false and moves nothing.
		if (dx == 0) stop = false;
		else
		{
			int mi = margin + dx;
			stop = marginListener != null
					? marginListener.dragLeftMargin(mi)
					: true;
			if (stop)
			{
				margin += dx;
				// Both left-side indents move by the same step, so their distance from the margin
				// stays the same.
				firstLineIndentPos += dx;
				leftIndentPos += dx;
				leftIndentLimit += dx;
				setFLIndentPos(firstLineIndentPos);
				setLIndentPos(leftIndentPos);
				// This strip covers the tick scale, which paint draws 4 and 3 px above the bottom,
				// so the ticks are redrawn after the margin moves.
				repaint(1, rulerSize.height - 4, rulerSize.width - 2,
						rulerSize.height - 1);
			}

		}
		// Every path reaches unlockUpdate, so each lockUpdate is matched.
		tpb.unlockUpdate();
		return stop;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent arg0)
	{
		// The release point is applied as one last drag step before the settled positions are
		// reported to indentListener.
		mouseDragged(arg0);
		Component c = arg0.getComponent();
		if (c == firstLineIndent)
		{
			if (indentListener != null)
				indentListener.overDragFLIndent(firstLineIndentPos);
		}
		else if (c == leftIndent)
		{
			if (indentListener != null)
				indentListener.overDragLIndent(leftIndentPos, firstLineIndentPos);
		}
		else if (c == rightIndent)
		{
			if (indentListener != null)
				indentListener.overDragRIndent(rightIndentPos);
		}
	}

	/* (non-Javadoc)
	 * @see guitools.toolkit.RulerMarginListener#prepareDragBottomMargin(int)
	 */
	public boolean prepareDragBottomMargin(int arg0)
	{
		return false;
	}

	/* (non-Javadoc)
	 * @see guitools.toolkit.RulerMarginListener#dragRightMargin(int)
	 */
	public boolean dragRightMargin(int arg0)
	{
		// Moving the right margin by dx moves the right indent by -dx, clamped so it cannot go
		// left of leftIndentLimit; with right indent 300, limit 100, margin 20 and arg0 240, dx
		// 220 is clamped to 200 and the right indent ends at 100.
		boolean stop = false;
		tpb.lockUpdate();
		int dx = arg0 - margin;
		if (rightIndentPos - dx < leftIndentLimit)
			dx = rightIndentPos - leftIndentLimit;
		if (dx == 0) stop = false;
		else
		{
			int mi = margin + dx;
			stop = marginListener != null
					? marginListener.dragRightMargin(mi)
					: true;
			if (stop)
			{
				margin += dx;
				rightIndentPos -= dx;
				setRIndentPos(rightIndentPos);
				repaint(1, rulerSize.height - 4, rulerSize.width - 2,
						rulerSize.height - 1);
			}

		}
		tpb.unlockUpdate();
		return stop;
	}

	/**
	 * The position is the marker's centre; bounds x 95 and width 11 give 95 + 5 = 100.
	 */
	public int getFLIndentPos()
	{
		Rectangle r = firstLineIndent.getBounds();
		return r.x + (r.width >> 1);
	}

	public void setFLIndentPos(int pos)
	{
		Rectangle r = firstLineIndent.getBounds();
		// Moves the marker so its centre lands on pos and keeps its size; the old bounds are
		// repainted to clear where it was drawn before.
		firstLineIndent.setBounds(pos - (r.width >> 1), r.y, r.width, r.height);
		repaint(r.x, r.y, r.width, r.height);
	}

	public void addTabCursor(TabCursor tabCursor)
	{
		tabRuler.add(tabCursor);
	}

	public void addTabCursor(TabCursor tabCursor, int pos)
	{
		tabRuler.add(tabCursor);
		tabRuler.updatePosition(tabCursor, pos);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent arg0)
	{
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent arg0)
	{
	}

	public int getAlignStatus()
	{
		return align.getAlign();
	}

	public void setAlignStatus(int i)
	{
		align.setAlign(i);
	}

	/* (non-Javadoc)
	 * @see guitools.toolkit.RulerMarginListener#dragTopMargin(int)
	 */
	public boolean dragTopMargin(int arg0)
	{
		return false;
	}

	/* (non-Javadoc)
	 * @see guitools.toolkit.RulerMarginListener#overDragBottomMargin(int)
	 */
	public boolean overDragBottomMargin(int arg0)
	{
		return false;
	}

	public int getLeftMargin()
	{
		return tabRuler.getTLMargin();
	}

	public int getRightMargin()
	{
		return tabRuler.getBRMargin();
	}

	public int getTabButtonWidth()
	{
		return tab.getSize().width;
	}

	public void setLeftMargin(int width)
	{
		tabRuler.setMargins(width, tabRuler.getBRMargin());
	}

	public void setRightMargin(int width)
	{
		tabRuler.setMargins(tabRuler.getTLMargin(), width);
	}

	public TabCursor createTabCursor(int pos)
	{
		return tabRuler.createTabCursor(pos);
	}

	/* (non-Javadoc)
	 * @see guitools.toolkit.RulerMarginListener#overDragTopMargin(int)
	 */
	public boolean overDragTopMargin(int arg0)
	{
		return false;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent arg0)
	{
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent arg0)
	{
		// Positions are read from the markers here, and each later drag step adds to them.
		lastx = arg0.getX();
		firstLineIndentPos = getFLIndentPos();
		leftIndentPos = getLIndentPos();
		rightIndentPos = getRIndentPos();
		Component c = arg0.getComponent();
		if (c == firstLineIndent)
		{
			if (indentListener != null)
			{
				indentListener.prepareFLIndent(firstLineIndentPos);
			}
		}
		else if (c == leftIndent)
		{
			// Where the press falls inside the left marker decides whether the first line indent
			// moves along with it.
			unionMotion = leftIndent.isUnionMotion(arg0.getX(), arg0.getY());
			if (indentListener != null)
			{
				indentListener.prepareLIndent(leftIndentPos);
			}
		}
		else if (c == rightIndent)
		{
			if (indentListener != null)
			{
				indentListener.prepareRIndent(rightIndentPos);
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
	 */
	public void mouseDragged(MouseEvent arg0)
	{
		tpb.lockUpdate();
		// Mouse coordinates are relative to the marker, which moves with each accepted step, so dx
		// is only the movement since the last applied step.
		int dx = arg0.getX() - lastx;
		Component c = arg0.getComponent();
		if (c == firstLineIndent)
		{
			// The first line indent may not pass the right indent; there is no clamp to the left.
			if (firstLineIndentPos + dx > rightIndentPos)
			{
				dx = rightIndentPos - firstLineIndentPos;
			}
			int mi = firstLineIndentPos + dx; // misc
			boolean b = indentListener != null
					? indentListener.dragFLIndent(mi)
					: true;
			if (b)
			{
				setFLIndentPos(mi);
				firstLineIndentPos += dx;
			}
			else
			{
				b = true;
			}

		}
		else if (c == leftIndent)
		{
			// When both markers move together, the right-most of the two is the one that must stay
			// left of the right indent.
			int pos = unionMotion
					? (firstLineIndentPos > leftIndentPos
							? firstLineIndentPos
							: leftIndentPos) : leftIndentPos;
			if (pos + dx > rightIndentPos)
			{
				dx = rightIndentPos - pos;
			}
			// The new position is based on leftIndentPos even when the clamp used the first line
			// indent.
			int mi = leftIndentPos + dx; // misc
			boolean b = indentListener != null
					? indentListener.dragLIndent(mi)
					: true;
			if (b)
			{
				leftIndentPos += dx;
				setLIndentPos(mi);
				if (unionMotion)
				{
					firstLineIndentPos += dx;
					setFLIndentPos(firstLineIndentPos);
				}
			}
			else
			{
				b = true;
			}
		}
		else if (c == rightIndent)
		{
			// The right indent cannot move left of whichever left-side indent is further right.
			int s = firstLineIndentPos > leftIndentPos
					? firstLineIndentPos
					: leftIndentPos;
			if (rightIndentPos + dx < s)
			{
				dx = s - rightIndentPos;
			}
			int mi = rightIndentPos + dx; // misc
			boolean b = indentListener != null
					? indentListener.dragRIndent(mi)
					: true;
			if (b)
			{
				setRIndentPos(mi);
				rightIndentPos += dx;
			}
			else
			{
				b = true;
			}
		}
		tpb.unlockUpdate();
	}

	/* (non-Javadoc)
	 * @see guitools.toolkit.RulerMarginListener#prepareDragLeftMargin(int)
	 */
	public boolean prepareDragLeftMargin(int arg0)
	{
		// Records the ruler size and the indent positions at the start of a margin drag; later
		// drag steps are measured against margin and limited by leftIndentLimit.
		rulerSize = getSize();
		firstLineIndentPos = getFLIndentPos();
		leftIndentPos = getLIndentPos();
		rightIndentPos = getRIndentPos();
		leftIndentLimit = firstLineIndentPos > leftIndentPos
				? firstLineIndentPos
				: leftIndentPos;
		margin = arg0;
		return marginListener != null
				? marginListener.prepareDragLeftMargin(arg0)
				: true;
	}

	/* (non-Javadoc)
	 * @see guitools.toolkit.RulerMarginListener#prepareDragRightMargin(int)
	 */
	public boolean prepareDragRightMargin(int arg0)
	{
		rulerSize = getSize();
		firstLineIndentPos = getFLIndentPos();
		leftIndentPos = getLIndentPos();
		rightIndentPos = getRIndentPos();
		leftIndentLimit = firstLineIndentPos > leftIndentPos
				? firstLineIndentPos
				: leftIndentPos;
		margin = arg0;
		return marginListener != null
				? marginListener.prepareDragRightMargin(arg0)
				: true;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
	 */
	public void mouseMoved(MouseEvent arg0)
	{
	}

	/**
	 * Constructor for ParagraphRuler.
	 */
	public ParagraphRuler()
	{
		// Adds the children and makes this object the tab ruler's margin listener, so margin drags
		// pass through here before reaching marginListener; the layout reads these fields directly
		// and expects this class.
		super();

		// set background
		setBackground(Color.lightGray);

		// the tab ruler listens to the tab button
		tab.setTabListener(tabRuler);

		add(firstLineIndent);
		add(leftIndent);
		add(rightIndent);

		add(tab);
		add(align);
		add(tabRuler);
		tabRuler.setMarginListener(this);

		// set the layout manager
		setLayout(new ParagraphRulerLayout());
	}

	/* (non-Javadoc)
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	public void paint(Graphics arg0)
	{
		// Drawing order: background, outer frame, scale ticks, children through super.paint, then
		// the side edges, which are drawn last so the children cannot cover them.
		Dimension dim = getSize();
		arg0.setColor(getBackground());
		arg0.fillRect(0, 0, dim.width, dim.height);

		// border
		dim.width--;
		dim.height--;
		arg0.setColor(Color.black);

		// line
		arg0.drawRect(0, 0, dim.width, dim.height);

		// scale on tab ruler.
		dim.height--;
		// One tick every 4 units when unitType is INCH, otherwise every 5, from the left margin to
		// the right margin.
		int unit = tabRuler.unit() * (tabRuler.unitType() == Ruler.INCH
				? 4
				: 5);
		int i = 0;
		// Ticks run from the tab ruler's left margin up to one pixel before its right margin, in
		// container coordinates.
		int a = tabRuler.getBounds().x + tabRuler.getTLMargin();
		int b = tabRuler.getBounds().x + tabRuler.getBounds().width
				- tabRuler.getBRMargin()
				- 1;
		for (i = a; i < b; i += unit)
		{
			arg0.drawLine(i, dim.height - 2, i, dim.height - 1);
		}

		// indents and tab rule...
		super.paint(arg0);

		// side edges
		arg0.setColor(Color.black);
		dim.height++;
		arg0.drawLine(0, 0, 0, dim.height);
		arg0.drawLine(dim.width, 0, dim.width, dim.height);
	}

	public void setIndentListener(IndentListener listener)
	{
		indentListener = listener;
	}

	public void setMarginListener(RulerMarginListener listener)
	{
		marginListener = listener;
	}

	public int getTabStatus()
	{
		return tab.getStatus();
	}

	public void setTabStatus(int i)
	{
		// Only statuses 0 to 3 are accepted, and the value is written both to the button and to
		// the tab ruler's tab field so they match.
		if (!(i < 0 || i >= 4))
		{
			tab.setStatus(i);
			tabRuler.tab = i;
		}
	}

	/* (non-Javadoc)
	 * @see guitools.toolkit.RulerMarginListener#prepareDragTopMargin(int)
	 */
	public boolean prepareDragTopMargin(int arg0)
	{
		return false;
	}

	/* (non-Javadoc)
	 * @see guitools.toolkit.RulerMarginListener#overDragLeftMargin(int)
	 */
	public boolean overDragLeftMargin(int arg0)
	{
		// Applies the final position as one last drag step, then passes the end of the drag on.
		dragLeftMargin(arg0);
		return marginListener != null
				? marginListener.overDragLeftMargin(arg0)
				: true;
	}

	/* (non-Javadoc)
	 * @see guitools.toolkit.RulerMarginListener#dragBottomMargin(int)
	 */
	public boolean dragBottomMargin(int arg0)
	{
		return false;
	}

	/* (non-Javadoc)
	 * @see guitools.toolkit.RulerMarginListener#overDragRightMargin(int)
	 */
	public boolean overDragRightMargin(int arg0)
	{
		// Same as overDragLeftMargin, for the right margin.
		dragRightMargin(arg0);
		return marginListener != null
				? marginListener.overDragRightMargin(arg0)
				: true;
	}

	public int getLIndentPos()
	{
		Rectangle r = leftIndent.getBounds();
		return r.x + (r.width >> 1);
	}

	public void setLIndentPos(int pos)
	{
		Rectangle r = leftIndent.getBounds();
		leftIndent.setBounds(pos - (r.width >> 1), r.y, r.width, r.height);
		repaint(r.x, r.y, r.width, r.height);
	}

	public int getRIndentPos()
	{
		Rectangle r = rightIndent.getBounds();
		return r.x + (r.width >> 1);
	}

	public void setRIndentPos(int pos)
	{
		Rectangle r = rightIndent.getBounds();
		rightIndent.setBounds(pos - (r.width >> 1), r.y, r.width, r.height);
		repaint(r.x, r.y, r.width, r.height);
	}

	public int getRulerWidth()
	{
		return tabRuler.getSize().width;
	}

	public int getRulerPos()
	{
		return tabRuler.getLocation().x;
	}

	public void setRulerPos(int pos)
	{
		Point p = tabRuler.getLocation();
		p.x = pos;
		tabRuler.setLocation(p);
	}

	public void setRulerWidth(int width)
	{
		Dimension d = tabRuler.getSize();
		d.width = width;
		tabRuler.setSize(d);
	}

	public void setMarginsWidth(int left, int right)
	{
		tabRuler.setMargins(left, right);
	}

	public void setAlignListener(AlignListener listener)
	{
		align.setAlignListener(listener);
	}

	public void removeAllTabs()
	{
		// The tab ruler is repainted so the removed cursors no longer show.
		tabRuler.removeAll();
		tabRuler.repaint();
	}

	public void setTabCursorPosition(TabCursor cursor, int pos)
	{
		tabRuler.updatePosition(cursor, pos);
	}
}
