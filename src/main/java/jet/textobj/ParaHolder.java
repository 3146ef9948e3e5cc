/*
 * Breaks one paragraph into lines stacked downward inside the bounds set by its parent, applying
 * first-line, left and right indents and horizontal alignment. Each line starts where the previous
 * one's endPoint stopped. The status each line returns decides whether the next line goes below,
 * continues to the right of a stop holder, or ends the paragraph. The final height is the total
 * used by the lines.
 */
package jet.textobj;

import java.awt.Rectangle;

public class ParaHolder extends Holder {

    DLLBuf carriedObjs = new DLLBuf();

    /**
     * Shared page-wide; handed to each line as tabFrames.
     */
    DLLBuf floatBuf;

    CharPoint startCharPoint;
    CharPoint endCharPoint;
    Obj paraObj;
    Obj paraFormat;

    /**
     * Box for the next line, moved down or right after each line is laid out.
     */
    int lineLeft;
    int lineTop;
    int lineWidth;
    int lineHeight;

    /**
     * Where the next line starts, taken from the previous line's endPoint.
     */
    Obj currentObj;

    int curPos;

    int layoutStatus;

    public void paint(ExtGraphics g) {
        super.paint(g);
    }

    /**
     * Returns false without moving the caret when y is below this paragraph. caret.targetPos
     * counts the lines that declined, and toParaEnd runs if none accepts.
     */
    public boolean moveCaretToPoint(int x, int y, Caret caret) {
        Rectangle bounds = getBounds();
        if (y > bounds.y + bounds.height) return false;
        if (x < bounds.x) x = bounds.x;
        if (x > bounds.x + bounds.width) x = bounds.x + bounds.width - 2;
        Holder chld = (Holder)children.getHead();
        caret.targetPos = 0;
        while (chld != null) {
            if (chld.moveCaretToPoint(x, y, caret)) {
                return true;
            }
            chld = (Holder)chld.getNext();
            caret.targetPos++;
        }
        caret.toParaEnd();
        return false;
    }


    /**
     * True while the cursor is still at position 0 of the paragraph's first child.
     */
    private final boolean isFirstLine() {
        return currentObj == (Obj)((DLLBufable)paraObj).getHead() && curPos == 0;
    }

    public void doLayout() {

        removeAll();

        currentObj = startCharPoint.getObj();
        curPos     = startCharPoint.getObjPos();

        paraFormat = paraObj.getObjValue("parfmt");

        int fi = paraFormat.getIntValue("fi") / 20;
        int li = paraFormat.getIntValue("li") / 20;
        int ri = paraFormat.getIntValue("ri") / 20;

        int paraalign = paraFormat.getIntValue("paraalign");

        // The first-line indent applies only when fi is marked modified; for example, fi 720
        // indents by 36.
        if (isFirstLine() && paraFormat.isModified("fi")) {
            lineLeft  = x + fi;
            lineWidth = width - fi - ri;
        } else {
            lineLeft  = x + li;
            lineWidth = width - li - ri;
        }

        lineTop    = y;
        lineHeight = height;

        layoutStatus = 0;

        do {

            LineHolder newHolder = new LineHolder();
            newHolder.setParent(this);
            newHolder.mtrcTmpl = mtrcTmpl;
            newHolder.setBounds(lineLeft, lineTop, lineWidth, lineHeight);
            newHolder.startPoint = new CharPoint(currentObj,
                                                  curPos,
                                                  (TextobjHolder)getParent().getParent());
            newHolder.tabFrames = floatBuf;
            newHolder.norBkground = norBkground;
            newHolder.doLayout();

            currentObj = newHolder.endPoint.getObj();
            curPos     = newHolder.endPoint.getObjPos();

            if (! newHolder.isEmpty()) {

                add(newHolder);

                switch (paraalign) {

                    case 2:
                    case 3: {

                        // center

                        switch (newHolder.layoutStatus) {

                            case 5: {
                                newHolder.translate((lineWidth - newHolder.stopHolder.x - newHolder.width) / 2, 0);
                            } break;

                            default: {
                                newHolder.translate((lineWidth - newHolder.width) / 2, 0);
                            }
                        }
                    } break;

                    case 1: {

                        // right align

                        switch (newHolder.layoutStatus) {

                            case 5: {
                                newHolder.translate(lineWidth - newHolder.stopHolder.x - newHolder.width, 0);
                            } break;

                            default: {
                                newHolder.translate(lineWidth - newHolder.width, 0);
                            }
                        }
                    }
                }
            }

            // Status 3 moves down and ends the paragraph, 7 and 31 end it in place, 5 continues
            // right of the stop holder while width remains, and 4 starts the next line below with
            // the indents reset.
            switch (newHolder.layoutStatus) {

                case 3: {
                    lineTop += newHolder.height;
                    lineHeight -= newHolder.height;
                }
                // falls through
                case 7:
                case 31: {
                    layoutStatus = newHolder.layoutStatus;
                } break;

                case 5: {

                    lineLeft = newHolder.stopHolder.x + newHolder.stopHolder.width;
                    lineWidth = width - lineLeft - ri;

                    if (lineWidth >= 0) {
                        lineTop += newHolder.height;
                        lineHeight -= newHolder.height;
                        break;
                    }
                }
                // falls through when the remaining width is negative
                case 4: {

                    if (isFirstLine()) {
                        lineLeft  = x + fi + li;
                        lineWidth = width - fi - li - ri;
                    } else {
                        lineLeft  = x + li;
                        lineWidth = width - li - ri;
                    }

                    lineTop   += newHolder.height;
                    lineHeight-= newHolder.height;

                    // A break that produced an empty line ends the paragraph with status 31, which
                    // also stops the loop.
                    if (newHolder.isEmpty()) {
                        layoutStatus = 31;
                    }
                } break;
            }

            // Running out of vertical space ends layout with status 7.
            if (lineHeight < 0) {
                layoutStatus = 7;
            }

        } while (layoutStatus == 0);

        height = lineTop - y;
        layoutOk = hasChildren();
    }
}
