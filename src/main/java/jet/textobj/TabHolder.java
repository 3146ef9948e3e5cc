/*
 * Lays out one tab run of a line. Starting at startPoint, doLayout walks the chr objects and
 * creates a text holder for each chars, pict, paragraph or tab item. It lays each holder out in
 * the remaining width and adds it as a child until a holder reports a status other than
 * continuing. It then records endPoint, grows height and moves the baseline when a child is
 * taller, and gives a thickness to each run of underlined chars holders. wrapBySpace later trims
 * children back to lastBreak, moves endPoint to match and appends space holders for pending
 * spaces, so it needs the width, endPoint and lastBreak left by doLayout.
 */
package jet.textobj;

import guitools.toolkit.JDebug;

import java.awt.Rectangle;

import jet.util.Assertion;
import jet.util.IntVector;

public class TabHolder extends Holder
{
	CharPoint startPoint, endPoint;
	DLLBuf chrObjList;
	Holder stopHolder;
	int baseline;
	int underlineRun;

	TextHolder lastBreak;
	boolean heightExceeded;

	/**
	 * Returns unchanged when no break point of a breakable kind was recorded; otherwise removes
	 * every child after lastBreak and subtracts their widths from width.
	 */
	void wrapBySpace()
	{
		if (lastBreak == null ||
			  (!(lastBreak instanceof PictHolder) &&
			   !(lastBreak instanceof ChrTabHolder) &&
			   !(lastBreak instanceof CharsHolder)))
			return;

		TextHolder last = (TextHolder)getTail();
		while (last != lastBreak)
		{
			width -= last.width;
			remove(last);
			last = (TextHolder)getTail();
		}

		// A picture or tab break ends the run after it, so the next layout starts at offset 0 of
		// the following chr object.
		if (!(lastBreak instanceof CharsHolder))
		{
			endPoint.set ((Obj)lastBreak.chr .getNext(), 0);
			return;
		}

		// The chars holder is cut back to its last space, and the width it loses is taken off the
		// run; e.g. a holder 40 wide cut to 25 reduces width by 15.
		int holderWidth = lastBreak.width;
		((CharsHolder)lastBreak).wrapBySpace();

		width -= (holderWidth - lastBreak.width);

		// If cutting emptied the holder, it is dropped and the run ends at the end of its
		// predecessor.
		if (lastBreak.chrSize == 0)
		{
			last = (TextHolder)lastBreak.getPrev();
			lastBreak.getParent().remove(lastBreak);
			endPoint.set (last.chr , last.getEndPos());
		}
		else
			endPoint.set (lastBreak.chr , lastBreak.getEndPos());
// If there is pending space char,accomodate it.
		Obj endObj = endPoint.getObj();
		if (endObj.isObj("chr") &&
			  ((Obj)((DLLBufable)endObj).getHead()).isObj("chars"))
		{
			// Each space holder starts right after the current content with zero width and sizes
			// itself in doLayout.
			int currentX = x + width;
			int currentY = y;
			int currentWidth = 0;
			int currentHeight = height;

			Obj currentChrObj = endObj;
			int currentStartPos = endPoint.getObjPos();

			while(true)
			{
				ChrSpaceHolder textHld = new ChrSpaceHolder();
				textHld.setBounds (currentX, currentY, currentWidth, currentHeight);
				textHld.chr = currentChrObj;
				textHld.baseline = baseline;
				textHld.startPos = currentStartPos;
				textHld.chrMtrc = mtrcTmpl.getChrMtrc
						(currentChrObj.getObjValue ("chrfmt"));
			  textHld.norBkground = this.norBkground;
				textHld.doLayout();
				if (textHld.layoutOk)
				{
					add (textHld);
					currentX += textHld.width;
				}
				// Status 9 moves on to the next chr object; any other status fixes endPoint where
				// the space holder stopped.
				if (textHld.layoutStatus != 9)
				{
					endPoint.set (textHld.chr, textHld.getEndPos());
					return; //exhaust space or wordend
				}

				// At the last chr object, endPoint stays where cutting set it.
				if (currentChrObj.isTail()) return;

				currentChrObj = (Obj)currentChrObj.getNext();
				currentStartPos = 0;
			}
		}
	}

	//draw children
	public void paint(ExtGraphics g)
	{
		super.paint(g);
	}

	public boolean moveCaretToPoint (int curX, int curY, Caret topCaret)
	{
		Rectangle rtg = getBounds();
		// The tab run at the tail of its parent also takes clicks right of its edge, by clamping x
		// to one pixel inside.
		if (isTail() && (curX >= rtg.x + rtg.width))
		{
			curX = rtg.x + rtg.width - 1;
		}
		if (curX < rtg.x || curX >= (rtg.x+rtg.width))
		{
			return false;
		}

		// The first child whose own test accepts the point places the caret.
		for (Holder holder = (Holder)children.getHead(); holder != null; holder = (Holder)holder.getNext())
		{
			if (holder.moveCaretToPoint (curX,curY, topCaret))
			{
				return true;
			}
		}
		return false;
	}

//RTF support

	private void computeUnderline()
	{
		// Holds the distinct font sizes of one underlined run. The thickness is their sum divided
		// by 12 times their count, with a minimum of 1; e.g. sizes 24, 24 and 36 give
		// (24+36)/(2*12) = 2.
		IntVector ulFontsizeVect = new IntVector();
		TextHolder start = (TextHolder)getHead();
		TextHolder current = null, end;
		int underlineWd = 0;
		while (start != null)
		{
			current = start;
			// The scan runs only when start is not underlined; it zeroes underlineWidth on each
			// holder until the next underlined chars holder.
			if (!(start instanceof CharsHolder) || !start.chr.hasValue("chrfmt.ul") ||
					!start.chr.getBooleanValue ("chrfmt.ul" ))
			while (current != null)
			{
				if ((current instanceof CharsHolder) &&
						current.chr.hasValue("chrfmt.ul") &&
					  current.chr.getBooleanValue ("chrfmt.ul" ))
				{
					start = current;
					break;
				}
				current.underlineWidth = 0;
				current = (TextHolder)current.getNext();
			}
			// No underlined holder remains.
			if (current == null) break;

			ulFontsizeVect.removeAllElements();
			underlineWd = 0;
			end = start;

			while (end != null)
			{
				if (!((end instanceof CharsHolder) &&
						end.chr.hasValue("chrfmt.ul") &&
					  end.chr.getBooleanValue ("chrfmt.ul" )))
				{
				 	break;
				}

				if (ulFontsizeVect.isEmpty() ||
					  !ulFontsizeVect.contains (end.chrMtrc.fontsize))
				{
					ulFontsizeVect.addElement(end.chrMtrc.fontsize);
					underlineWd += end.chrMtrc.fontsize;
				}
				end = (TextHolder)end.getNext();
			}
			underlineWd /= (ulFontsizeVect.size() * 12);

			if (underlineWd == 0) underlineWd++;

			end = start;
			while (end != null)
			{
				if (!((end instanceof CharsHolder) &&
						end.chr.hasValue("chrfmt.ul") &&
					  end.chr.getBooleanValue ("chrfmt.ul" )))
				{
				 	break;
				}

				end.underlineWidth = underlineWd;
				end = (TextHolder)end.getNext();

			}
			// Resumes at the first holder that ended this run.
			start = end;
		}
	}

	public void dump(int indent)
	{
		if (JDebug.DEBUG)
		{
			String s = "";
			for (int i = 0; i < indent; i++) s += "    ";
			JDebug.INFO(s + this + " (" + x + "," + y  + "," + width + "," + height + ")");
			for (int i = 0; i < children.size(); i++)
			{
				Holder chd = (Holder)children.objAt(i);
				chd.dump(indent + 1);
			}
		}
	}

	public void doLayout()
	{
		// Children are rebuilt from scratch each time, so earlier holders, the break point and the
		// carried underline run are cleared first.
		removeAll();

		heightExceeded = false;
		underlineRun = 0;
		lastBreak = null;

		Obj current = startPoint.getObj();
		int offset = startPoint.getObjPos();
		int currentX = x;
		int currentY = y;
		int currentWidth = width;
		int currentHeight = height;
		// 0 means layout goes on; any other status ends the loop
		layoutStatus = 0;

		ChrMtrc cm = null;
		while(true)
		{
			TextHolder textHld = null;
			// Status 3 when the chr list runs out.
			if (current == null)
			{
				layoutStatus = 3;
				break;
			}
//handle keywords
			if (current.isObj("kwd"))
			{
				KwdObj k = (KwdObj) current;
				// Keyword 630 builds a paragraph holder and 895 a tab holder, both using the
				// keyword's own chrfmt; 833 sets status 2.
				switch (k.getKwdId())
				{
					case 630:
						textHld = new ChrParHolder();
						textHld.setParent (this);
						cm = mtrcTmpl.getChrMtrc (k.getObjValue ("chrfmt"));
						break;
					case 895:
						textHld = new ChrTabHolder();
						textHld.setParent (this);
						cm = mtrcTmpl.getChrMtrc (k.getObjValue ("chrfmt"));
						break;
					case 833:
						layoutStatus = 2;
						break;
				}
			}
			else
			{
				Obj od = (Obj) ((DLLBufable)current).getHead();
	//skip field dest
		 		if (od.isObj("field"))
		 		{
		 			offset = 0;
		 			current = (Obj)current.getNext();
		 			continue;
				}

				if (od.isObj("chars"))
				{
					textHld = new CharsHolder();
				}
		 		else if (od.isObj("pict"))
		 		{
		 			textHld = new PictHolder();
				}
				else
				{
			      Assertion.WARNING("Unknown contents in chrobj:"+od.getName());
					offset = 0;
					current = (Obj)current.getNext();
					continue;
		 		}

				textHld.setParent (this);
				cm = mtrcTmpl.getChrMtrc (current.getObjValue ("chrfmt"));
			}

			// Status 2 from keyword 833 stops here, before textHld is used.
			if (layoutStatus != 0)
				break;
//init textHld
			textHld.setBounds (currentX, currentY, currentWidth, currentHeight);
			textHld.chr = current;
			textHld.startPos = offset;
			textHld.chrObjList = chrObjList;
			textHld.baseline = baseline;
			textHld.chrMtrc = cm;
			textHld.underlineRun = underlineRun;
		  textHld.norBkground = this.norBkground;
			textHld.doLayout();

			// Only holders that fit are added; a holder that did not fit still passes its status
			// to the switch below.
			if (textHld.layoutOk)
			{
				add (textHld);
				if ((textHld instanceof CharsHolder))
				{
					underlineRun = textHld.underlineRun;
					// A chars holder passes its underlineRun on to the next holder, and it becomes
					// the break point when that run is positive and it recorded a break position.
					if (underlineRun > 0 && ((CharsHolder)textHld).lastBreakPos > -1)
							lastBreak = textHld;
				}
				else if	((textHld instanceof PictHolder) ||
								 	(textHld instanceof ChrTabHolder))
					{
						lastBreak = textHld;
						underlineRun = 0;
					}

				// A taller child enlarges the run. Text holders set the baseline to their font's
				// maxAscent; others push it down by the height difference less one, e.g. a picture
				// 30 tall in a run 20 tall adds 9.
				if (textHld.height > height)
				{
					heightExceeded = true;
					if ((textHld instanceof CharsHolder) ||
								( textHld instanceof ChrTabHolder) ||
									(textHld instanceof ChrSpaceHolder) ||
													(textHld instanceof ChrParHolder))
						baseline = textHld.chrMtrc.maxAscent;
					else
						baseline += (textHld.height -  height - 1);
					height = textHld.height;
				}

				if( textHld.enabled)
				{
					currentX += textHld.width;
					currentWidth -= textHld.width;
				}

				offset = 0;

				// A chars holder that stopped before the end of its text keeps current and resumes
				// at its end position, so the next holder continues inside the same text.
				if (textHld instanceof CharsHolder)
				{
					CharsObj cs = (CharsObj)((DLLBufable)textHld.chr).getHead();
					if (cs.getTextSize() == textHld.getEndPos())
					{
						current = (Obj)current.getNext();
					}
					else
						offset = textHld.getEndPos();
				}
				else current = (Obj)current.getNext();

				if (layoutStatus != 0)
					break;
			}

			// The child's status becomes the run's. The exception is 9, which continues the loop
			// when the child fit and becomes 4 when it did not; 5 also keeps the child's
			// stopHolder.
			switch (textHld.layoutStatus)
			{
				case 3:
				case 4:
				case 12:
					layoutStatus = textHld.layoutStatus;
					break;
				case 9:
					if (!textHld.layoutOk)
						layoutStatus = 4;
					break;
				case 5:
					layoutStatus = textHld.layoutStatus;
					stopHolder = textHld.stopHolder;
					break;
				default:
					Assertion.WARNING("unknown end state");
					break;
			}

			if(layoutStatus != 0) break;
    }
		// Width becomes the space actually used, not the space offered.
		width = currentX - x;

		// The holder four levels up is cast to the TextobjHolder that the end point belongs to.
		endPoint = new CharPoint(current, offset, (TextobjHolder)getParent().getParent().getParent().getParent());
		// A run with no children counts as failed and gets no underline pass.
		layoutOk = hasChildren();

		if (layoutOk)
			computeUnderline();
	}
}
