/*
 * Lays out one text line as a row of TabHolder segments, starting at startPoint within the width
 * given by the bounds. doLayout rebuilds the segments on each call, picks tab stops from the
 * paragraph's tab definitions or a default interval, and places the text after each tab by the
 * stop's kind. It then records the endPoint where the next line resumes, fits width to the
 * segments, and updates the page's first and last character points. The line must sit under a
 * ParaHolder, PageHolder and TextobjHolder in that order, as the casts require.
 */
package jet.textobj;

import java.awt.Rectangle;

import jet.util.ObjBuf;

/**
 * テキスト行に対するハンドル
 * （テキストのコンテンツに対する配置等の情報保持）
 */

public class LineHolder extends Holder {
	CharPoint startPoint;
	CharPoint endPoint;
	DLLBuf tabFrames;
	Holder stopHolder;
	int baseline;
	boolean tabsPending;
	TabHolder lastTab;
	int defaultTabWidth = 0x24;
	DLLBuf pendingBuf;
	int tabPos;
	int tabStyle;
	int tabKind;
	ObjBuf tabDefs;
	int tabDefIndex;
	int tabLead;
	Holder lastChrTab;

	public void paint(ExtGraphics g) {
		Rectangle bounds = getTextobjHolder().getBounds();
		drawBkground(g, norBkground,
			1, y, x + 1, height);
		drawBkground(g, norBkground,
			x + width, y, bounds.width - 2 - x - width, height);
		super.paint(g);
	}

	/**
	 * Only points below the line are rejected; x is clamped into the line, so with x=20 and width
	 * 300 a click at 5 becomes 20 and one at 400 becomes 319.
	 */
	public boolean moveCaretToPoint(int x, int y, Caret c) {
		Rectangle r = getBounds();
		if (y > r.y + r.height) return false;
		if (x < r.x) x = r.x;
		if (x > r.x + r.width) x = r.x + r.width - 1;
		Holder child = (Holder) children.getHead();
		c.charOffset = 0;
		while (child != null) {
			if (child.moveCaretToPoint(x, y, c)) {
				return true;
			}
			child = (Holder) child.getNext();
		}
		c.moveToLineTail();
		return false;
	}

	private boolean isDigit(char t) {
		if (t >= '0' && t <= '9') return true;
		return false;
	}

	/**
	 * この行の領域が、ビュー内に表示される状態であるかを判定する。
	 */
	public boolean isVisible() {
		ParaHolder paraHolder = (ParaHolder)getParent();
		PageHolder pageHolder = (PageHolder)paraHolder.getParent();
		TextobjHolder textobjHolder = (TextobjHolder)pageHolder.getParent();
		Rectangle tbounds = textobjHolder.validRect();
		if (y - textobjHolder.offy >= tbounds.y &&
			y + height - textobjHolder.offy <= tbounds.y + tbounds.height) {
			return true;
		}
		return false;
	}

	/**
	 * 開始位置からタブ単位でレイアウトを行い、タブ位置を調整して、
	 * この行の領域を確定する。
	 */
	public void doLayout() {
		removeAll();
		tabsPending = false;
		lastTab = null;
		Obj paraobj = startPoint.getPar();
		Obj page = paraobj.getOwner().getOwner();
		if (page.hasValue("docfmt.deftab")) {
			defaultTabWidth = page.getIntValue("docfmt.deftab") / 20;
		} else {
			defaultTabWidth = 0x24;
		}
		int pagemargin = page.getIntValue("docfmt.margl") / 20;
		tabDefs = ((ObjVect) paraobj.getObjValue("parfmt.tabdefs")).getSubObjs();
		tabPos = -1;
		tabStyle = 1;
		tabLead = 0;
		tabKind = 0;
		Obj obj = startPoint.getObj();
		int pos = startPoint.getObjPos();
		// xp is where the next segment starts, xlimit the width still free, and th the line height
		// as raised so far by segments.
		int xp = x;
		int yp = y;
		int xlimit  = width;
		int th = 0;
		tabDefIndex = 0;
		// 直前のタブ区切りに対するタブ位置の調整が保留中か
		boolean chrTabPending = false;
		int nexttab;
		ParaHolder paraHolder = (ParaHolder) getParent();
		PageHolder pageHolder = (PageHolder) paraHolder.getParent();
		pageHolder.getInsets();
		layoutStatus = 0;
		do {
			if (obj == null) {
				layoutStatus = 3;
				break;
			}
			TabHolder tabHolder = new TabHolder();
			tabHolder.setParent(this);
			tabHolder.setBounds(xp, yp, xlimit, th);
			tabHolder.startPoint = new CharPoint(obj, pos,
				(TextobjHolder) getParent().getParent().getParent());
			tabHolder.baseline = baseline;
			tabHolder.chrObjList = tabFrames;
			tabHolder.mtrcTmpl = mtrcTmpl;
			tabHolder.norBkground = norBkground;
			tabHolder.doLayout();
			if (tabHolder.layoutOk) {
				add(tabHolder);
				xp += tabHolder.width;
				xlimit -= tabHolder.width;
				obj = tabHolder.endPoint.getObj();
				pos = tabHolder.endPoint.getObjPos();
			}
			// A taller segment raises the line height; if that exceeds this line's height the
			// layout stops with status 7 and no segments, otherwise the segments up to the first
			// overlapping frame, or up to xp, take the new height and baseline.
			if (tabHolder.heightExceeded) {
				th = tabHolder.height;
				baseline = tabHolder.baseline;
				if (th > height) {
					layoutStatus = 7;
					removeAll();
					break;
				}
				Holder f = getIntersectFrame(x, y, xp, th, tabFrames);
				nexttab = f == null ? xp : f.x;
				for (int i = 0; i < children.size(); i++) {
					TabHolder tab = (TabHolder) children.objAt(i);
					if (tab.x > nexttab)
						break;
					tab.height = th;
					tab.baseline = baseline;
					for (int j = 0; j < tab.children.size(); j++) {
						TextHolder string = (TextHolder) tab.children.objAt(j);
						string.setHeightAndBaseline(th, baseline);
					}
				}
			}
			// Statuses 4 and 5: a last segment with a break point is rewrapped at a space and the
			// width it frees goes back to xlimit; otherwise, unless it is the line's first
			// segment, it is dropped and layout resumes from the previous end.
			switch (tabHolder.layoutStatus) {
			case 4: // '\004'
			case 5: // '\005'
				TabHolder lastTabHolder = (TabHolder) getTail();
				if (lastTabHolder != null) {
					if (lastTabHolder.lastBreak != null) {
						int wantedwidth = lastTabHolder.width;
						lastTabHolder.wrapBySpace();
						xlimit += wantedwidth - lastTabHolder.width;
						obj = lastTabHolder.endPoint.getObj();
						pos = lastTabHolder.endPoint.getObjPos();
						break;
					}
					if (!lastTabHolder.isHead()) {
						xlimit += lastTabHolder.width;
						remove(lastTabHolder);
						lastTabHolder = (TabHolder) getTail();
						obj = lastTabHolder.endPoint.getObj();
						pos = lastTabHolder.endPoint.getObjPos();
						chrTabPending = false;
					}
					break;
				}
				chrTabPending = false;
				break;
			}
			if (chrTabPending && lastChrTab.getTail() != null) {
				ChrTabHolder tabHolder1 = (ChrTabHolder) lastChrTab.getTail();
				// The segment after a pending tab is now measured and can be placed: kind 0 starts
				// at the stop, kind 1 ends at it, kind 2 is centred on it and kind 3 lines up the
				// end of its leading number with it.
				int leftlimit = lastChrTab.x + lastChrTab.width - tabHolder1.width;
				switch (tabStyle) {
				default:
					throw new RuntimeException();

				case 1: // '\001'
				case 2: // '\002'
					switch (tabKind) {
					case 0: // '\0'
						break;

					case 1: // '\001'
						tabPos -= tabHolder.width;
						break;

					case 2: // '\002'
						tabPos -= tabHolder.width / 2;
						break;

					case 3: // '\003'
						if (tabHolder.getHead() instanceof CharsHolder) {
							CharsHolder h = (CharsHolder) tabHolder.getHead();
							char abuf[] = ((Obj)((DLLBufable)h.chr).getHead()).getCharsValue("chars").getMainBuf();
							char buf[] = new char[h.chrSize];
							System.arraycopy(abuf, 0, buf, 0, h.chrSize);
							int i = 0;
							// Leading characters are skipped, then digits and commas followed by a
							// digit are taken; for "$1,234.50" this covers "$1,234", whose width
							// is subtracted.
							while ((i < buf.length) &&
									!isDigit(buf[i]) && (buf[i] != 0x2e)) {
								i++;
							}
							while ((i < buf.length) &&
									(isDigit(buf[i]) || ((buf[i] == ',') &&
									i + 1 < buf.length && isDigit(buf[i + 1])))) {
								i++;
							}
							tabPos -= h.chrMtrc.fontMetrics.charsWidth(buf, 0, i);
						}
						break;

					default:
						throw new RuntimeException();
					}
					if (tabPos < leftlimit)
						tabPos = leftlimit;
					int rightlimit = pageHolder.x + pageHolder.width - 2;
					if (tabPos > rightlimit)
						tabPos = rightlimit;
					tabHolder.moveTo(tabPos, tabHolder.y);
					// The filler closes the gap: with the previous segment at x=100, 80 wide
					// including a 30 filler, and tabPos 190, the filler becomes 190-150+1 = 41 and
					// the segment 91 wide.
					lastChrTab.width -= tabHolder1.width;
					tabHolder1.width = tabPos - (lastChrTab.x + lastChrTab.width) + 1;
					lastChrTab.width += tabHolder1.width;
					tabHolder1.leaderStyle = tabLead;
					xp = tabHolder.x + tabHolder.width;
					xlimit = width - (xp - x);
					break;
				}
			}
			switch (tabHolder.layoutStatus) {
			case 5: // '\005'
				stopHolder = tabHolder.stopHolder;

			case 2: // '\002'
			case 3:
			case 4: // '\004'
				layoutStatus = tabHolder.layoutStatus;
				break;
			}
			if (layoutStatus == 0 &&
				tabHolder.getTail() != null && (tabHolder.getTail() instanceof ChrTabHolder)) {
				chrTabPending = true;
				lastChrTab = tabHolder;
				tabPos = -1;
				int leftlimit = tabHolder.x + tabHolder.width;
				tabLead = 0;
				if (tabDefs != null) {
					while (true) {
						if (tabDefIndex == tabDefs.size()) {
							tabPos = -1;
							break;
						}
						Obj tabspec = (Obj) tabDefs.objAt(tabDefIndex++);
						tabPos = pagemargin + (tabspec.getFlagValue("tabstyle") / 20);
						if (tabPos > leftlimit) {
							tabStyle = tabspec.getIntValue("tabstyle");
							tabKind = 0;
							if (tabspec.hasValue("tabkind")) {
								tabKind = tabspec.getIntValue("tabkind");
							}
							if (tabspec.hasValue("tablead")) {
								tabLead = tabspec.getIntValue("tablead");
							}
							ChrTabHolder tabHolder1 = (ChrTabHolder) tabHolder.getTail();
							tabHolder1.leaderStyle = tabLead;
							break;
						}
					}
				}
				// Without a defined stop, the next multiple of defaultTabWidth past the segment's
				// right edge plus the page margin is used, capped at the line's right end; right
				// edge 100, width 36 and margin 0 give 108.
				if (tabPos == -1) {
					tabStyle = 1;
					tabKind = 0;
					tabPos = (((tabHolder.x + tabHolder.width) / defaultTabWidth) + 1) * defaultTabWidth + pagemargin;
					if (tabPos > x + width) {
						tabPos = x + width;
					}
				}
				Holder tabHolder2 = (Holder) tabHolder.getTail();
				tabHolder2.width = tabPos - leftlimit;
				tabHolder.width += tabHolder2.width;
				// Free width depends on the kind; for kind 2 with width 300, x=0, filler from 250
				// and stop at 280, only 20 remains past the stop, less than the gap of 30, so
				// xlimit is 40.
				switch (tabKind) {
				case 0:
				case 3:
					xlimit = width - (tabPos - x);
					break;
				case 1:
					xlimit = width - (leftlimit - x);
					break;
				case 2:
					int space1 = tabPos - leftlimit;
					int space2 = tabPos - x;
					if (width - space2 < space1) {
						xlimit = (width - space2) * 2;
					}
					else {
						xlimit = width - (leftlimit - x);
					}
					break;
				}
			} else {
				chrTabPending = false;
				lastChrTab = null;
			}
		} while (layoutStatus == 0);
		endPoint = new CharPoint(obj, pos,
			(TextobjHolder) getParent().getParent().getParent());
		layoutOk = hasChildren();
		if (layoutOk) {
			TabHolder tail = (TabHolder) getTail();
			width = tail.x + tail.width - x;
			height = th;
			pageHolder = getPageHolder();
			// The page's first point is set only while it has none, at offset 0 of this line's
			// start object; the last point moves forward only while this line's bottom stays above
			// the page layout's bottom.
			if (pageHolder.firstCharPoint == null) {
				pageHolder.firstCharPoint = new CharPoint(startPoint.getObj(), 0,
							(TextobjHolder) getParent().getParent().getParent());
			}
			if (y + height < pageHolder.layoutBounds.y +
					pageHolder.layoutBounds.height) {
				pageHolder.lastCharPoint = new CharPoint(((TabHolder) getTail()).endPoint.getObj(), pos,
				(TextobjHolder) getParent().getParent().getParent());
			}
		}
	}
}
