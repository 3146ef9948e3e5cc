/*
 * Base of the layout holders for one stretch of a chr object, from startPos for chrSize
 * characters. It carries the font metrics, baseline and underline values set by the enclosing tab
 * run. It works out the strike line's position and thickness from those metrics and walks to
 * neighbouring text holders across tab and line boundaries. It also turns a click into a caret
 * position by counting characters from the paragraph start. tabStopIndex uses that walk to find
 * which tab stop the next tab holder falls before.
 */
package jet.textobj;

import java.awt.Rectangle;

import jet.util.ObjBuf;

abstract public class TextHolder extends Holder
{
	public Obj chr;
	public int startPos;
	public int chrSize;
	int markStartPos;
	int markLength;
	ChrMtrc chrMtrc = null;
	DLLBuf chrObjList = null;
	Holder stopHolder = null;
	int baseline = 0;
	int underlineWidth = 0;
	int underlineRun = 0;

	void setHeightAndBaseline(int height, int baseline)
	{
		this.height = height;
		this.baseline = baseline;
	}


	public final int getChrSize()
	{
		return chrSize;
	}

	/**
	 * locate caret in the bounds.
	 */
	abstract void locateCaret (Caret c);

	public void paintBetween(int start, int end, ExtGraphics g)
	{
		paint(g);
	}

	public int getStrikelineWidth()
	{
		// Thickness grows by 1 per 25 units of font size, rounded up: fontsize 24 gives 1 and 26
		// gives 2.
		return (chrMtrc.fontsize + 24) / 25;
	}

	public int getBaseline()
	{
		return baseline;
	}

	public int getStrikeline()
	{
		// E.g. y 0, baseline 10, maxDescent 3, height 12 and fontsize 24 give 13 - 6 - 0 = 7.
		return (y + baseline + chrMtrc.maxDescent) - chrMtrc.height / 2
									 - (chrMtrc.fontsize + 24) / 50;
	}

	public boolean moveCaretToPoint (int curX, int curY, Caret topCaret)
	{
		Rectangle rtg = getBounds();
		if (!rtg.contains (curX, curY))
			return false;

		// The holder three levels up must be a ParaHolder or the cast fails; targetX becomes its
		// index among its siblings.
		ParaHolder pa = (ParaHolder) getParent().getParent().getParent();
		topCaret.targetX = pa.getParent().indexOf (pa);

		boolean found = false;
		LineHolder line = (LineHolder)pa.getHead();
		// targetPos counts the lines before the one holding this holder, and charOffset counts the
		// characters before it in that line plus one.
		topCaret.targetPos = 0;
		while (line != null)
		{
			topCaret.charOffset = 0;
			TabHolder tab = (TabHolder) line.getHead();
			while (!found && tab != null)
			{
				TextHolder txth = (TextHolder)tab.getHead();
				while (txth != null)
				{
					if (txth == this)
					{
						topCaret.charOffset ++;
						topCaret.updatePosition();
						found = true;
						break;
					}

					topCaret.charOffset +=  txth.chrSize;
					txth = (TextHolder)txth.getNext();
				}
				tab = (TabHolder)tab.getNext();
			}
			if (found)
				break;
			topCaret.targetPos++;

			line = (LineHolder)line.getNext();
		}

		// Reached when this holder is absent from its own paragraph's lines.
		if (!found)
			throw new RuntimeException(getClass().getName() + " not found");

		// A click in the left half steps the caret back one place, so it lands before this holder
		// rather than after it.
		if (curX < x + width /2) 
			topCaret.stepBackward();

		locateCaret(topCaret);

		return true;
	}

	public void paint(ExtGraphics g)
	{
	}

	public final int getEndPos()
	{
		return startPos + chrSize;
	}

	public final int getMarkEndPos()
	{
		// Inclusive end: a mark of length 3 starting at 5 ends at 7.
		return markStartPos + markLength - 1;
	}

	public String toString()
	{
		return super.toString() + ", Loc:" + chr + ""
		+ ",{" + startPos + "," + chrSize + "}";
	}

	public int getUnderlineWidth()
	{
		return underlineWidth;
	}

	public final int getStartPos()
	{
		return startPos;
	}

	 static int tabStopIndex(Obj obj, TextobjHolder tho)
	{
		Obj pareObj = obj.getOwner();
		int secMarl = pareObj.getOwner().getOwner().getIntValue("docfmt.margl");
		ObjVect vect = (ObjVect)pareObj.getObjValue("parfmt.tabdefs");
		ObjBuf tabObjs = vect .getSubObjs();
		int[] tabStops = new int[tabObjs.size()];
		for (int i = 0; i < tabObjs.size(); i++)
		{
			Obj o = (Obj)tabObjs.objAt(i);
			// Each stop is the tab position plus the left margin, divided by 20; e.g. 1440 and 0
			// give 72.
			tabStops[i] = (o.getFlagValue("tabstyle") + secMarl)/20;
		}
		Crack crack = new Crack(tho);
		// A tab object is located from its start, and other text from its last character.
		if (Obj.isTab(obj))
			crack.moveTo(obj, 0);
		else
			crack.moveTo(obj, obj.getTextSize() - 1);
		TextHolder last = (TextHolder)((TabHolder)crack.getLine().getTail()).getTail();
		TextHolder chHd = crack.getRightHolder();
		int i = 0;
		while (chHd != null)
		{
			if (chHd instanceof ChrTabHolder)
			{
				if (tabStops.length == 0)
					return -1;
				// Returns the first stop lying right of the tab holder's x, or -1 when the tab is
				// past every stop or there are none.
				while (true)
				{
					if (chHd.x < tabStops[i])
						return i;
					i++;
					if (i >= tabStops.length)
						return -1;
				}
			}
			// The search ends at the last holder of the line.
			if (chHd == last)
				break;
			chHd = chHd.nextText();
		}
		return -1;
	}

	/**
	 * Climbs until an ancestor has a next sibling, then descends through heads to that branch's
	 * first leaf; returns null past the end of the tree.
	 */
	TextHolder nextText()
	{
		Holder aHolder = this;
		if (aHolder.getNext() != null)
			return (TextHolder)aHolder.getNext();
		Holder nhold;
		do
		{
			aHolder = aHolder.getParent();
			if (aHolder == null)
				return null;
		}
		while (aHolder.getNext() == null);
		nhold = (Holder)aHolder.getNext();
		while (nhold.getHead() != null)
			nhold = (Holder)nhold.getHead();
		return  (TextHolder)nhold;
	}

	/**
	 * Mirror of nextText: it descends through tails to the last leaf of the previous branch.
	 */
	TextHolder prevText()
	{
		Holder aHolder = this;
		if (!aHolder.isHead())
			return (TextHolder)aHolder.getPrev();
		while (true)
		{
			aHolder = aHolder.getParent();
			if (aHolder == null)
				break;
			if (aHolder.getPrev() != null)
			{
				aHolder = (Holder)aHolder.getPrev();
				while (aHolder.getTail() != null)
					aHolder = (Holder)aHolder.getTail();
				return (TextHolder)aHolder;
			}
		}
		return null;
	}

	final boolean isSpace(char chr)
	{
		if (chr == ' ')
			return true;
		return false;
	}
}
