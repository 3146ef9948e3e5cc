/*
 * Lays out, paints and hit-tests one run of characters from a chr object, beginning at startPos in
 * the text buffer of that object's head. doLayout fits as many characters as the holder's width
 * allows and records the first space after a word as a wrap point, which wrapBySpace then uses to
 * cut the run back. paint and paintBetween draw the run, and when the holder is modified they
 * split it into runs inside and outside the marked range. locateCaret and moveCaretToPoint turn
 * between pixel positions and character offsets. When chrfmt.caps is set, each method upper-cases
 * its own copy of the text, so the widths it measures match what is drawn.
 */
package jet.textobj;

import java.awt.Color;
import java.awt.Rectangle;

import jet.util.Assertion;

public class CharsHolder extends TextHolder {
	/**
	 * Absolute text position of the space chosen as the wrap point, or -1 when doLayout found
	 * none; widthAtBreak is the run's pixel width just before that space.
	 */
	int lastBreakPos = -1;
	int widthAtBreak;
	/**
	 * Draws one piece of text with its baseline at y and returns the x where the next piece
	 * starts, so callers can chain pieces left to right; the local y is the baseline, while this.y
	 * is the holder's top.
	 */
	private int drawRun(int x, int y, String s, ExtGraphics g, boolean selected) {
		Color charColor = chrMtrc.getColor(chr.getIntValue("chrfmt.cf"));
		boolean underline = chr.hasValue("chrfmt.ul") ? chr.getBooleanValue("chrfmt.ul") : false;
		boolean strikeline = chr.hasValue("chrfmt.strike") ? chr.getBooleanValue("chrfmt.strike") : false;
		int stringWidth = chrMtrc.fontMetrics.stringWidth(s);
		Color chrBackGround = null;
		if (chr.hasValue("chrfmt.cb")) {
			chrBackGround = chrMtrc.getColor(chr.getIntValue("chrfmt.cb"));
		}
		if (chrBackGround == null) {
			chrBackGround = norBkground;
		}
		// Selected text gets Holder.defaultColor as its background, or the complement of that
		// color if the run's background already equals it. The glyph color is complemented and, if
		// that matches the new background, replaced by the background's complement so the text
		// stays visible.
		if (selected) {
			if (Holder.defaultColor.equals(chrBackGround)) {
				chrBackGround = Holder.getComplementaryColor(chrBackGround);
			}
			else {
				chrBackGround = Holder.defaultColor;
			}

			charColor = Holder.getComplementaryColor(charColor);
			if (chrBackGround.equals(charColor)) {
				charColor = Holder.getComplementaryColor(chrBackGround);
			}
		}
		// The background box uses the holder's top (this.y) and height, not the baseline, so it
		// covers the full line box.
		drawBkground(g, chrBackGround, x, this.y, stringWidth, height);
		g.setColor(charColor);
		g.drawString(s, x, y);
		int tmpy;
		int linew;
		if (underline) {
			tmpy = y;
			linew = 0;
			while (linew < underlineWidth) {
				g.drawLine(x, tmpy + linew, x + stringWidth, tmpy + linew);
				++linew;
			}
		}
		linew = getStrikelineWidth();
		int linew_2 = linew / 2;
		if (strikeline) {
			tmpy = getStrikeline();
			// The strike band is centered on getStrikeline(): width 3 gives offsets -1..1, and
			// width 4 gives -2..1.
			for (int i = -linew_2; i < linew - linew_2; ++i) {
				g.drawLine(x, tmpy + i, x + stringWidth, tmpy + i);
			}
		}
		return x + stringWidth;
	}
	/**
	 * Widths are summed character by character from startPos to the end of the text. The loop
	 * stops at the first character whose right edge would reach the available width (layoutStatus
	 * 4); if everything fits, layoutStatus is 9. Afterwards chrSize and width shrink to what was
	 * taken. A frame overlap found through chrObjList sets layoutStatus 5 but does not stop the
	 * scan.
	 */
	public void doLayout() {
		int currw = 0;
		lastBreakPos = -1;
		chrSize = chr.getTextSize() - startPos;
		char[] mainbuf = ((Obj) ((DLLBufable) chr).getHead()).getCharsValue("chars").getMainBuf();
		char[] chars = new char[chrSize];
		System.arraycopy(mainbuf, startPos, chars, 0, chrSize);
		if (chr.hasValue("chrfmt.caps") && chr.getBooleanValue("chrfmt.caps")) {
			for (int k = 0; k < chars.length; ++k) {
				chars[k] = Character.toUpperCase(chars[k]);
			}
		}
		layoutStatus = 0;
		if (height < chrMtrc.height) {
			height = chrMtrc.height;
		}
		int i = 0;
		for (; i < chars.length; ++i) {
			int charw = chrMtrc.fontMetrics.charWidth(chars[i]);
			int currw_2 = currw + charw;
			// The test uses >=: with width 100 and ten 10-pixel characters, the tenth reaches 100,
			// so only 9 characters are taken.
			if (currw_2 >= width) {
				layoutStatus = 4;
				break;
			}
			if (chrObjList != null && (stopHolder = getIntersectFrame(x, y, currw_2, height, chrObjList)) != null) {
				layoutStatus = 5;
			}
			// remember the first space after a word as a possible wrap point
			if (isSpace(chars[i])) {
				// underlineRun acts as word state here: 1 means inside a word and 2 means a space
				// has followed a word. Only the first space after each word updates the break, so
				// the last such space before the cut wins. The state is not reset in this method,
				// so it starts from its current value.
				if (underlineRun == 1) {
					underlineRun = 2;
					lastBreakPos = startPos + i;
					widthAtBreak = currw;
				}
			}
			else if (underlineRun == 2 || underlineRun == 0) {
				underlineRun = 1;
			}
			currw = currw_2;
		}
		if (i == chars.length) {
			layoutStatus = 9;
		}
		// i is the count of characters that fit; the later part of the text is left to a following
		// holder.
		chrSize = i;
		width = currw;
		layoutOk = getEndPos() - startPos > 0 ? true : false;
	}
	/**
	 * Cuts the run back to the recorded space, which is excluded from the run. For "ab cd" with
	 * 10-pixel characters, the space at offset 2 gives chrSize 2 and width 20. It does nothing if
	 * no space was recorded.
	 */
	public void wrapBySpace() {
		if (lastBreakPos == -1) {
			return;
		}
		chrSize = lastBreakPos - startPos;
		width = widthAtBreak;
	}
	/**
	 * A caret at the start of this holder, but not at the start of a line, is drawn at the end of
	 * the previous text holder instead. Otherwise the caret's x is the holder's x plus the width
	 * of the characters before it: all chrSize characters at the tail, or up to the right char
	 * point's position. The top and bottom come from the baseline and the maximum ascent and
	 * descent.
	 */
	void locateCaret(Caret caret) {
		if (caret.isHolderHead(this) && !caret.isLineHead()) {
			prevText().locateCaret(caret);
			return;
		}
		else {
			char[] mainbuf = ((Obj) ((DLLBufable) chr).getHead()).getCharsValue("chars").getMainBuf();
			char[] chars;
			if (caret.isHolderTail(this)) {
				chars = new char[chrSize];
			}
			else {
				chars = new char[caret.getRightCharPointTemp().getObjPos() - startPos];
			}
			System.arraycopy(mainbuf, startPos, chars, 0, chars.length);
			if (chr.hasValue("chrfmt.caps") && chr.getBooleanValue("chrfmt.caps")) {
				for (int i = 0; i < chars.length; ++i) {
					chars[i] = Character.toUpperCase(chars[i]);
				}
			}
			int x = this.x + chrMtrc.fontMetrics.charsWidth(chars, 0, chars.length);
			int caretX = x;
			int caretY = y + baseline - chrMtrc.maxAscent;
			int caretY2 = y + baseline + chrMtrc.maxDescent - 1;
			// italic fonts lean the caret top to the right
			if ((chrMtrc.font.getStyle() & 2) != 0) {
				// The top end is shifted right for italic (style bit 2) while the bottom keeps
				// caretX; a height of 16 shifts the top by 4, with at least 1.
				x += Math.max(1, chrMtrc.height / 4);
			}
			caret.setPos(x, caretY, caretX, caretY2);
			return;
		}
	}
	/**
	 * Paints n characters starting at offset i within the run. If the holder is modified, [first,
	 * scanend) is the marked range relative to startPos. For example, with i=0, n=10,
	 * markStartPos-startPos=3 and markLength=4, it draws 0..2 plain, 3..6 selected, then 7..9
	 * plain, each drawRun continuing from the previous x.
	 */
	public void paintBetween(int i, int n, ExtGraphics g) {
		g.setFont(chrMtrc.font);
		char[] text = ((Obj) ((DLLBufable) chr).getHead()).getCharsValue("chars").getMainBuf();
		char[] chars = new char[chrSize];
		System.arraycopy(text, startPos, chars, 0, chrSize);
		if (chr.hasValue("chrfmt.caps") && chr.getBooleanValue("chrfmt.caps")) {
			for (int k = 0; k < chars.length; ++k) {
				chars[k] = Character.toUpperCase(chars[k]);
			}
		}
		int baseX = x;
		int baseY = y + baseline;
		if (!modified) {
			drawRun(baseX + chrMtrc.fontMetrics.charsWidth(chars, 0, i), baseY, new String(chars, i, n), g, false);
			return;
		}
		int posX = baseX;
		if (i > 0) {
			posX += chrMtrc.fontMetrics.charsWidth(chars, 0, i);
		}
		int scanstart = i;
		int last = i + n;
		int first = markStartPos - startPos;
		int scanend = first + markLength;
		boolean inRange = first <= scanstart && scanstart <= scanend - 1;
		int rstart = scanstart;
		// draw alternating runs inside and outside the marked range
		do {
			int rend;
			if (inRange) {
				rend = Math.min(scanend - 1, last - 1);
			}
			else {
				if (rstart < first) {
					rend = Math.min(first - 1, last - 1);
				}
				else {
					rend = last - 1;
				}
			}
			posX = drawRun(posX, baseY, new String(chars, rstart, rend - rstart + 1), g, inRange);
			if (rend == last - 1) {
				break;
			}
			inRange = !inRange;
			rstart = rend + 1;
		} while (true);
	}
	public void paint(ExtGraphics g) {
		paintBetween(0, chrSize, g);
	}
	/**
	 * Returns false when the point lies outside this holder. Otherwise it finds the character
	 * index under the point, then computes the caret's paragraph index, line index and offset
	 * within the line before placing the caret.
	 */
	public boolean moveCaretToPoint(int xPos, int yPos, Caret caret) {
		Rectangle bc = getBounds();
		if (!bc.contains(xPos, yPos)) {
			return false;
		}
		char[] text = ((Obj) ((DLLBufable) chr).getHead()).getCharsValue("chars").getMainBuf();
		char[] chars = new char[chrSize];
		System.arraycopy(text, startPos, chars, 0, chrSize);
		if (chr.hasValue("chrfmt.caps") && chr.getBooleanValue("chrfmt.caps")) {
			for (int i = 0; i < chars.length; ++i) {
				chars[i] = Character.toUpperCase(chars[i]);
			}
		}
		int x = bc.x;
		int y = 0;
		for (; y < chars.length; ++y) {
			// The caret goes before the first character whose midpoint lies right of xPos. With
			// bounds at x 100, 8-pixel characters and xPos 105, the first midpoint (104) is passed
			// and the second (112) is not, so the index is 1.
			if (x + chrMtrc.fontMetrics.charWidth(chars[y]) / 2 > xPos) {
				break;
			}
			x += chrMtrc.fontMetrics.charWidth(chars[y]);
		}
		// Goes up three levels to the paragraph holder. targetX receives that paragraph's index in
		// its parent, and targetPos counts lines up to the one holding this holder.
		Holder parah = (ParaHolder) getParent().getParent().getParent();
		caret.targetX = parah.getParent().indexOf(parah);
		Holder lineh = (LineHolder) parah.getHead();
		caret.targetPos = 0;
		while (lineh != null) {
			caret.charOffset = 0;
			Holder tabh;
			for (tabh = (TabHolder) lineh.getHead(); tabh != null; tabh = (TabHolder) tabh.getNext()) {
				for (TextHolder texth = (TextHolder) tabh.getHead(); texth != null; texth = (TextHolder) texth.getNext()) {
					if (texth != this) {
						// charOffset is reset for each line and accumulates the chrSize of every
						// text holder before this one across all tab holders of the line.
						caret.charOffset += texth.chrSize;
					}
					else {
						caret.charOffset += y;
						caret.updatePosition();
						locateCaret(caret);
						return true;
					}
				}
			}
			lineh = (LineHolder) lineh.getNext();
			++caret.targetPos;
		}
		// Reached only if this holder is not in any line of the paragraph it was found under.
		throw new Assertion("CharsHolder not found");
	}
}
