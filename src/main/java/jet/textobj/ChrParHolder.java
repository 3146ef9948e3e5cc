/*
 * Represents one character in a line that lays out one space wide, paints only its background and
 * puts the caret at its left edge. doLayout fixes its size. paint reads the format's background
 * color and changes it when the holder is marked. moveCaretToPoint walks the enclosing paragraph's
 * lines, tabs and text holders to find this holder's line index and character offset, then
 * positions the caret through locateCaret.
 */
package jet.textobj;

import java.awt.Color;
import java.awt.Font;

class ChrParHolder extends TextHolder {

    ChrParHolder() {
        super();
    }

    void locateCaret(Caret caret) {
            int leftX, rightX, top, bottom;

            leftX = rightX = x;
            // The caret spans the font's full max ascent to max descent around the baseline, and
            // bottom subtracts 1 so the last pixel row counts as inclusive.
            top = y + baseline - chrMtrc.maxAscent;
            bottom = y + baseline + chrMtrc.maxDescent - 1;
            // For italic fonts the top end is pushed right by a quarter of the line height, at
            // least 1 pixel: a height of 13 gives 3.
            if((chrMtrc.font.getStyle()&Font.ITALIC) != 0)
                rightX += Math.max(1, chrMtrc.height / 4);
            caret.setPos(rightX, top, leftX, bottom);
        }

    public void paint(ExtGraphics g) {

                Color chClr, bkClr = null;

                chClr = chrMtrc.getColor(chr.getIntValue("chrfmt.cf"));

          if(chr.hasValue("chrfmt.cb")) {
                bkClr = chrMtrc.getColor(chr.getIntValue("chrfmt.cb"));
            }

            if(bkClr == null)
                bkClr = norBkground;

            // When marked, the background flips: the default color becomes its complement, and any
            // other color becomes the default.
            if(modified) {

                if(Holder.defaultColor.equals(bkClr) ) {
                    bkClr = Holder.getComplementaryColor(bkClr);
                } else
                    bkClr = Holder.defaultColor;//inverted background color
                if(bkClr.equals(Holder.getComplementaryColor(chClr)))// inverted char is ink
                    Holder.getComplementaryColor(bkClr);
                                 
               }

            drawBkground( g,  bkClr,  x,  y, width, height);
        }

    public boolean moveCaretToPoint(int px, int py, Caret caret) {
        if(!getBounds().contains(px, py)) {
            return false;
        }
        // The holder three levels up must be a ParaHolder or the cast fails; targetX records its
        // index among its siblings.
        ParaHolder parh = (ParaHolder)getParent().getParent().getParent();
        caret.targetX = parh.getParent().indexOf(parh);
        LineHolder lineh;
        TabHolder tabh;
        TextHolder txth;
        boolean found = false;
        lineh = (LineHolder)parh.getHead(); 
        caret.targetPos = 0;
        while(lineh != null) {
            // charOffset restarts on each line, so it ends as the sum of chrSize of the text
            // holders before this one on its own line, while targetPos counts the lines passed.
            caret.charOffset = 0;
            tabh = ((TabHolder)lineh.getHead()); 
            while(!found && tabh != null) {
                 txth = (TextHolder)tabh.getHead();
                 while(txth != null) {
                    if(txth == (TextHolder)this ){
                        found = true;
                        caret.updatePosition();
                        break;
                    }
                       caret.charOffset += txth.chrSize;
                    txth = (TextHolder)txth.getNext();
                }
                tabh = (TabHolder)tabh.getNext();
            }

            if(found) {
                break;
            }
            lineh = (LineHolder)lineh.getNext();
            caret.targetPos++;
        }

        if(!found) {
            throw new RuntimeException(getClass().getName() + " not found");
        }
        locateCaret(caret);
        return true;
    }

    public void doLayout() {
        enabled = true; 
        
        // The holder is always one character wide, using a space's width, and its height never
        // drops below its earlier value.
        width = chrMtrc.fontMetrics.charWidth(' ');
        height = Math.max(height, chrMtrc.height);
        layoutStatus = 3;
        layoutOk = true;
        chrSize = 1;
    }
}
