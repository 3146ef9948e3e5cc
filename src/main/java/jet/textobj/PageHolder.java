/*
 * Lays out a document section as a vertical stack of paragraph holders and paints them, either
 * fully or only where they changed. doLayout reads the first document and first section from rtf,
 * so setRtf must be called first. It then builds a ParaHolder for each "par" object from top to
 * bottom, sharing floatBuf and the background with each one, and finally shifts them for vertical
 * alignment. relayout rebuilds only the paragraphs between two cracks, moves every later paragraph
 * by the height change, and records firstChangedPara, lastChangedPara and heightDelta. paint uses
 * those markers to repaint just that region through paintPending, while paintBetween draws a
 * character range straight to the owner's graphics.
 */
package jet.textobj;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public class PageHolder extends Holder {

    Obj startPos;
    /**
     * Shared with every ParaHolder built here, and through them passed to each line as tabFrames;
     * a full layout empties it first.
     */
    DLLBuf floatBuf = new DLLBuf();
    Obj rtf;
    Obj document;
    Obj docFormat;
    Obj section;
    Obj sectionFormat;

    /**
     * Range rebuilt by relayout: paintPending paints from firstChangedPara up to, but not
     * including, lastChangedPara, and a null lastChangedPara means to the end. paint clears both
     * markers.
     */
    ParaHolder firstChangedPara = null;
    ParaHolder lastChangedPara = null;
    /**
     * Distance relayout moved the paragraphs after the rebuilt range, positive when the text grew;
     * paintPending repaints those paragraphs only when it is nonzero.
     */
    int heightDelta = 0;
    /**
     * Height of the strip uncovered when setViewBottom moves the bottom up; paintPending fills it
     * with the background.
     */
    int bottomFill = 0;
    int viewBottom = 0;

    Rectangle layoutBounds;

    CharPoint firstCharPoint;
    CharPoint lastCharPoint;

    public Rectangle outerBounds = null;
    /**
     * Scroll offsets: passed to ExtGraphics, subtracted from child bounds for repaint requests,
     * and added to y when the background is drawn.
     */
    public int offx;
    public int offy;

    /**
     * Copied into the carriedObjs of the next paragraph built, then emptied, so each entry is
     * carried by exactly one paragraph.
     */
    DLLBuf pendingParas = new DLLBuf();

    /**
     * Remaining free box during layout: layoutTop moves down and layoutHeight shrinks by each
     * paragraph's height.
     */
    int layoutLeft;
    int layoutTop;
    int layoutWidth;
    int layoutHeight;

    /**
     * Example: viewBottom 500 and a new y of 420 give bottomFill 80; moving the bottom down to any
     * y of 500 or more gives 0.
     */
    public void setViewBottom(int y) {
        bottomFill = (y < viewBottom) ? (viewBottom - y) : 0 ;
        viewBottom = y;
    }

    /**
     * Paints the characters from start up to end directly onto the owner's screen graphics,
     * clipped to the valid rectangle. It walks the text holders from start's right holder through
     * nextText until end's right holder, asking each to paint its slice and requesting an image
     * repaint of its bounds. It does nothing while painting is locked or when no graphics is
     * available.
     */
    public void paintBetween(Crack start, Crack end) {

        if (getTextobjHolder().lockPaint) return;

        CharPoint startCP = start.getRightCharPointSafe();
        CharPoint endCP = end.getRightCharPointTemp();

        TextHolder startChld = start.getRightHolder();
        TextHolder endChld = end.getRightHolder();

        TextHolder currChld = startChld;

        Graphics g = getTextobjHolder().getOwner().getGraphics();

        if (g == null) return;

        g.setClip(getTextobjHolder().validRect());

        ExtGraphics egraf = new ExtGraphics(g, getBufGraphics(), offx, offy);

        while (currChld != null) {

            // Only the first holder begins partway in: with startPos 100 and the start point at
            // 105, the offset is 5; every later holder starts at 0.
            int offset = (currChld == startChld)? (startCP.getObjPos() - currChld.startPos) : 0 ;

            int length;

            if (currChld == endChld) {
                // An end point at the very start of the last holder means none of it is in range.
                if (endCP.getObjPos() == currChld.startPos) break;

                // paint only up to the end point or the end of this holder, whichever comes first
                if (endCP.getObjPos() < currChld.getEndPos()) {
                    // Example: startPos 100, offset 5 and end at 120 give a length of 15.
                    length = (endCP.getObjPos() - (offset + currChld.startPos)) ;
                } else {
                    length = (currChld.getEndPos() - (offset + currChld.startPos)) ;
                }
            } else {
                // Holders before the last one are painted from offset to their end.
                length = currChld.chrSize - offset;
            }
            // A zero or negative length paints nothing and requests no repaint.
            if (length > 0) {
                currChld.paintBetween(offset, length, egraf);
                Rectangle r = currChld.getBounds();
                getTextobjHolder().getOwner().repaintImage(r.x - this.offx, r.y - this.offy, r.width, r.height);
            }
            if (currChld == endChld) break;
            currChld = currChld.nextText();
        }

        egraf.dispose();
        getTextobjHolder().getOwner().repaintImage();
    }

    public void paint(ExtGraphics g) {

        // Pending paragraph changes are painted incrementally, except under centred or bottom
        // alignment, where applyVAlign may have moved every paragraph and a full repaint is needed. The
        // markers are cleared on both paths.
        if (firstChangedPara != null) {

            // Alignment comes from the first document's docfmt, the same object applyVAlign reads.
            Obj firstFmtObj = ((Obj)((DLLBufable)rtf).getHead()).getObjValue("docfmt");

            if (! firstFmtObj.hasValue("txtvalign") || (firstFmtObj.getIntValue("txtvalign") != 2
                    && firstFmtObj.getIntValue("txtvalign") != 1)) {

                paintPending(g);
                lastChangedPara = null;
                firstChangedPara = null;
                return;
            } else {
                lastChangedPara = null;
                firstChangedPara = null;
            }
        }

        // Full repaint: fill the whole item with the background, shifted by offy, then let the
        // children paint over it.
        Rectangle itemBounds = getTextobjHolder().getBounds();
        drawBkground(g, norBkground, itemBounds.x, itemBounds.y + offy, itemBounds.width, itemBounds.height);
        super.paint(g);
    }

    /**
     * Clamps the point into the page, then into the vertical span of the paragraphs, and hands it
     * to the first paragraph whose bottom is at or below y. caret.targetX counts the paragraphs
     * skipped, so it ends as that paragraph's index. Because of the clamping, false and
     * moveToPageEnd happen only when there are no paragraphs.
     */
    public boolean moveCaretToPoint(int x, int y, Caret caret) {
        Rectangle bounds = getBounds();
        // A point above the page goes to its top-left corner, and one below goes to its
        // bottom-right corner.
        if (y < bounds.y) {
            x = bounds.x;
            y = bounds.y;
        }
        if (y > bounds.y + bounds.height) {
            x = bounds.x + bounds.width - 1;
            y = bounds.y + bounds.height - 1;
        }
        if (x < bounds.x) x = bounds.x;
        if (x > bounds.x + bounds.width) x = bounds.x + bounds.width;
        Holder firstChild = (Holder)children.getHead();
        if (firstChild != null) {
            Rectangle firstChildBounds = firstChild.getBounds();
            if (y < firstChildBounds.y) y = firstChildBounds.y;
        }
        Holder lastChild = (Holder)children.getTail();
        if (lastChild != null) {
            Rectangle lastChildBounds = lastChild.getBounds();
            // Below the last paragraph, the point snaps to its last pixel so that this paragraph
            // is chosen.
            if (y > lastChildBounds.y + lastChildBounds.height) {
                x = lastChildBounds.x + lastChildBounds.width - 1;
                y = lastChildBounds.y + lastChildBounds.height - 1;
            }
        }
        caret.targetX = 0;
        Holder chld = (Holder)children.getHead();
        while (chld != null) {
            Rectangle r = chld.getBounds();
            if (r.y + r.height >= y) {
                chld.moveCaretToPoint(x, y, caret);
                return true;
            }
            chld = (Holder)chld.getNext();
            caret.targetX++;
        }
        caret.moveToPageEnd();
        return false;
    }

    public void setRtf(Obj anRtf) {
        rtf = anRtf;
    }

    /**
     * Example: a last paragraph at x 72 and 468 wide, with margr 1440, gives a width of 540 + 72 =
     * 612. Returns null when no paragraph has been laid out.
     */
    public java.awt.Dimension getContentSize() {
        ParaHolder lastPara = (ParaHolder)getTail();
        if (lastPara == null) return null;
        int width = lastPara.x + lastPara.width;
        int height = lastPara.y + lastPara.height;
        Obj firstFmtObj = ((Obj)((DLLBufable)rtf).getHead()).getObjValue("docfmt");
        width += firstFmtObj.getIntValue("margr") / 20;
        height += firstFmtObj.getIntValue("margb") / 20;
        return new java.awt.Dimension(width, height);
    }

    /**
     * Moves the paragraphs so the stacked block sits centred (txtvalign 2) or at the bottom (1) of
     * the visible rectangle; 0 and 3 leave them in place, and any other value throws. Nothing
     * moves when the key is absent or the block is at least as tall as the rectangle. It expects
     * at least one paragraph.
     */
    private void applyVAlign() {

        Obj x = ((Obj)((DLLBufable)rtf).getHead()).getObjValue("docfmt");

        if (! x.hasValue("txtvalign")) return;

        Rectangle vr = null;

        // The rectangle comes from the holder's valid rectangle if there is a holder, else from
        // outerBounds minus the margins, else from this page's own bounds.
        if (getTextobjHolder() != null) {
            vr = getTextobjHolder().validRect();
        } else {
            if (outerBounds != null) {

                vr = new Rectangle(outerBounds);
                vr.y      = x.getIntValue("margt") / 20 ;
                vr.x      = x.getIntValue("margl") / 20 ;
                vr.width -= x.getIntValue("margr") / 20 + vr.x ;
                vr.height-= x.getIntValue("margb") / 20 + vr.y ;

                // A zero top or left margin is pushed in by one pixel, and the size shrinks to
                // match.
                if (vr.y == 0) {
                    vr.y ++;
                    vr.height --;
                }
                if (vr.x == 0) {
                    vr.x ++;
                    vr.width --;
                }
            } else {
                vr = getBounds();
            }
        }

        int top = ((ParaHolder)getHead()).y;
        int bottom = ((ParaHolder)getTail()).y +
                     ((ParaHolder)getTail()).height;

        if (bottom - top >= vr.height) return;

        int valign = x.getIntValue("txtvalign");

        switch(valign) {
            case 0:
            case 3:
                break;

            case 2:
                // Example: vr.y 10, height 400 and a block of 100 put the first paragraph at 10 +
                // 150 = 160; the next ones follow with no gaps.
                int ny = vr.y + (vr.height - (bottom - top)) / 2 ;
                for (ParaHolder p = (ParaHolder)getHead();
                            p != null; p = (ParaHolder)p.getNext()) {
                    p.moveTo(p.x, ny);
                    ny += p.height;
                }
                break;

            case 1:

                // Example: 10 + 400 - 100 = 310, so the block ends at 410, the rectangle's bottom.
                int my = vr.y + vr.height - (bottom - top) ;
                for (ParaHolder p = (ParaHolder)getHead();
                            p != null; p = (ParaHolder)p.getNext()) {
                    p.moveTo(p.x, my);
                    my += p.height;
                }
                break;
        default:
            throw new RuntimeException("valign=" + valign);
        }
    }

    /**
     * Full layout from scratch: it clears the children, floats and change markers, sets the
     * document margins as insets, and stacks paragraphs until the section runs out or a stop
     * status appears. layoutOk ends true only if at least one paragraph was added.
     */
    public void doLayout() {

        firstCharPoint = lastCharPoint = null;

        firstChangedPara = lastChangedPara = null;

        removeAll();
        floatBuf.removeAll();

        document = (Obj)((DLLBufable)rtf).getHead();
        docFormat = document.getObjValue("docfmt");
        section = (Obj)((DLLBufable)document).getHead();
        sectionFormat = section.getObjValue("secfmt");

        norBkground = null;
        if (getParent() != null) {
            norBkground = ((TextobjHolder)getParent()).getBackground();
        }
        // Margins are RTF twips divided by 20, so 1440 becomes 72; the argument order is top,
        // left, bottom, right.
        setInsets(docFormat.getIntValue("margt") / 20, docFormat.getIntValue("margl") / 20,
                  docFormat.getIntValue("margb") / 20, docFormat.getIntValue("margr") / 20);
        layoutLeft = left;
        layoutTop = top;
        layoutWidth = width - left - right;
        layoutHeight = height - top - bottom;

        layoutBounds = new Rectangle(layoutLeft, layoutTop, layoutWidth, layoutHeight);

        // A page narrower than its margins gets status 31 and no children.
        if (layoutWidth < 0) {
            layoutStatus = 31;
            layoutOk = false;
            return;
        }

        Obj currentObj = (Obj)((DLLBufable)section).getHead();

        // Stop statuses: 1 when the section's objects run out, 2 for a keyword with id 833, or a
        // paragraph's own 7 or 31.
        layoutStatus = 0;
        while (true) {
            if (currentObj == null) {
                layoutStatus = 1;
                break;
            }
            if (currentObj.isObj("kwd")) {
                switch (((KwdObj)currentObj).getKwdId()) {
                    case 833: {
                        layoutStatus = 2;
                    } break;
                }
                if (layoutStatus != 0) break;
            }
            if (currentObj.isObj("par")) {
                currentObj.getObjValue("parfmt");
                ParaHolder newHolder = new ParaHolder();

                newHolder.setParent(this);
                newHolder.mtrcTmpl = mtrcTmpl;

                for (int i = 0; i < pendingParas.size(); i++) {
                    newHolder.carriedObjs.add((DblLinkable)pendingParas.objAt(i));
                }

                pendingParas.removeAll();

                // Each paragraph is offered all remaining space and consumes its own height from
                // it.
                newHolder.setBounds(layoutLeft, layoutTop, layoutWidth, layoutHeight);
                newHolder.paraObj = currentObj;
                newHolder.startCharPoint = new CharPoint((Obj)((DLLBufable)currentObj).getHead(),
                                                          0,
                                                          (TextobjHolder)getParent());
                newHolder.floatBuf = floatBuf;
                newHolder.norBkground = norBkground;
                newHolder.doLayout();

                layoutTop += newHolder.height;
                layoutHeight -= newHolder.height;

                switch (newHolder.layoutStatus) {
                    case 7:
                    case 31: {
                        layoutStatus = newHolder.layoutStatus;
                    } break;
                }

                // A paragraph that produced no lines still uses up its height but is not added.
                if (newHolder.hasChildren()) {
                    add(newHolder);
                }

                if (layoutStatus != 0) {
                    break;
                }
            }
            currentObj = (Obj)currentObj.getNext();
        }

        layoutOk = hasChildren();

        if (layoutOk) {
            applyVAlign();
        }
    }

    /**
     * Rebuilds paragraph holders for the ParObjs after curParObj (or from the section's first when
     * it is null) up to, but not including, endParObj. They replace the holders from start's
     * paragraph to just before the one after end's paragraph. Later paragraphs are then shifted by
     * the height change, and the changed range is recorded for paintPending.
     */
    public void relayout(Crack start, Crack end, ParObj curParObj, ParObj endParObj) {

        Obj startObj = null;

        if (curParObj == null) {
            startObj = (ParObj)start.getSecObj().getHead();
        } else {
            startObj = (ParObj)curParObj.getNext();
        }

        Obj stopObj = endParObj;
        Holder startPara = start.getPara();
        ParaHolder nextPara = (end != null) ? (ParaHolder)end.getPara().getNext() : (ParaHolder)startPara.getNext();
        ParaHolder oldLastPara = (ParaHolder)getTail();
        ParaHolder newLastPara = null;

        // Drops start's paragraph and each following one until nextPara is reached.
        Holder currentPara = startPara;
        while (currentPara != null) {
            ParaHolder next = (ParaHolder)currentPara.getNext();
            children.remove(currentPara);
            currentPara = next;
            if (currentPara == nextPara) break;
        }

        layoutLeft = left;
        layoutWidth = width - left - right;
        layoutHeight = height - top - bottom;
        // With no ParObj at the start, layout restarts at the page top; otherwise it restarts at
        // the old paragraph's y.
        if (start.getParObj() == null) {
            layoutTop = top;
        } else {
            layoutTop = startPara.y;
        }

        lastChangedPara = nextPara;

        // Empty range: nothing is rebuilt. A zero-height placeholder at the old y, which is never
        // added to the page, makes heightDelta the upward shift that closes the gap.
        if (startObj == stopObj && startObj != null) {

            newLastPara = new ParaHolder();
            newLastPara.y = startPara.y;
            newLastPara.height = 0;

            if (lastChangedPara == null) firstChangedPara = (ParaHolder)getTail();
            else                                 firstChangedPara = (ParaHolder)lastChangedPara.getPrev();

        } else {

            Obj currentObj = startObj;

            while (true) {
                newLastPara = new ParaHolder();

                newLastPara.setParent(this);
                newLastPara.mtrcTmpl = mtrcTmpl;

                newLastPara.setBounds(layoutLeft, layoutTop, layoutWidth, layoutHeight);
                newLastPara.paraObj = currentObj;
                newLastPara.startCharPoint = new CharPoint((Obj)((DLLBufable)currentObj).getHead(),
                                                           0,
                                                           (TextobjHolder)getParent());
                newLastPara.floatBuf = floatBuf;
                newLastPara.norBkground = norBkground;
                newLastPara.doLayout();

                // One failed paragraph empties the whole page and returns before any shifting or
                // alignment.
                if (! newLastPara.layoutOk) {
                    removeAll();
                    return;
                }

                if (nextPara == null) {
                    add(newLastPara);
                } else {
                    children.insert(newLastPara, nextPara);
                }

                if (firstChangedPara == null) firstChangedPara = newLastPara;

                layoutTop += newLastPara.height;
                layoutHeight -= newLastPara.height;

                currentObj = (Obj)currentObj.getNext();

                // Reaching the end of the section before stopObj is treated as an error.
                if (currentObj == null && stopObj != null) {
                    throw new RuntimeException("");
                }
                if (currentObj == stopObj) {
                    break;
                }
            }
        }

        if (nextPara == null) {
            heightDelta = 0;
            oldLastPara = (ParaHolder)getTail();
        } else {
            // Example: rebuilt text now ends at 300 while nextPara starts at 280, so heightDelta
            // is 20 and every later paragraph, line, tab and text holder (and picture imageY)
            // moves down by 20.
            heightDelta = newLastPara.y + newLastPara.height - nextPara.y;

            if (heightDelta != 0) {
                for (ParaHolder h = nextPara; h != null; h = (ParaHolder)h.getNext()) {
                    for (LineHolder l = (LineHolder)h.getHead(); l != null; l = (LineHolder)l.getNext()) {
                        for (TabHolder t = (TabHolder)l.getHead(); t != null; t = (TabHolder)t.getNext()) {
                            for (TextHolder c = (TextHolder)t.getHead(); c != null; c = (TextHolder)c.getNext()) {
                                c.y += heightDelta;
                                if (c instanceof PictHolder) {
                                    ((PictHolder)c).imageY += heightDelta;
                                }
                            }
                            t.y += heightDelta;
                        }
                        l.y += heightDelta;
                    }
                    h.y += heightDelta;
                }
            }
        }

        applyVAlign();
    }

    /**
     * Repaints after relayout. When heightDelta is nonzero, it first paints from lastChangedPara
     * down while paragraphs fit above the valid bottom, then continues until one starts below it.
     * After that it paints the rebuilt paragraphs and fills any strip uncovered by setViewBottom.
     */
    private void paintPending(ExtGraphics g) {

        Rectangle contentRect = new Rectangle(getTextobjHolder().validRect());

        Rectangle paintWidth = new Rectangle(contentRect);

        paintWidth.height = 0;

        if (heightDelta != 0) {

            int bottom = contentRect.y + contentRect.height + offy;

            ParaHolder p = lastChangedPara;

            if (lastChangedPara != null) {

                paintWidth.y = lastChangedPara.y;

                while (p != null) {
                    // When the text shrank, the shrink is added before comparing; with heightDelta
                    // -20, a paragraph ending at 590 counts as 610 against a bottom of 600 and
                    // ends this pass.
                    if (p.y + p.height + ((heightDelta < 0) ? -heightDelta : 0) > bottom) break;
                    p.paint(g);
                    paintWidth.height += p.height;
                    p = (ParaHolder)p.getNext();
                }
            }
            if (p != null) {
                while (p != null && p.y < bottom) {
                    p.paint(g);
                    p = (ParaHolder)p.getNext();
                }
            }
        }

        ParaHolder p = firstChangedPara;

        // Assumes lastChangedPara follows firstChangedPara in the list, or is null, for this walk
        // to stop.
        while (p != lastChangedPara) {
            p.paint(g);
            p = (ParaHolder)p.getNext();
        }

        if (bottomFill > 0) {
            drawBkground(g, norBkground, paintWidth.x, viewBottom + offy, paintWidth.width, bottomFill);
        }
    }
}
