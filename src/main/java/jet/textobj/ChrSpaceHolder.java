/*
 * Lays out and paints a run of consecutive space characters from a text object's char buffer,
 * starting at startPos. doLayout counts how many spaces follow and sizes the holder to that many
 * space widths. paint and paintBetween fill the background cell by cell, splitting the range
 * around the marked span so that marked cells get the default color. locateCaret puts the caret
 * after the cell named by the caret's left char point.
 */
package jet.textobj;

import java.awt.Color;
import java.awt.Font;

import jet.util.CharBuf;

public class ChrSpaceHolder extends TextHolder {

	public void paintBetween(int startIndex, int length, ExtGraphics g){
		Color bkClr = null;

			if(chr.hasValue("chrfmt.cb"))
				bkClr = chrMtrc.getColor(chr.getIntValue("chrfmt.cb"));

			if(bkClr == null)
				bkClr = norBkground;

			int ch_wd = chrMtrc.fontMetrics.charWidth(' ');

			if(modified) {
				// markStart is relative to this run, and the three fills below cover the cells
				// before, inside and after the mark; each length_* holds an end index, not a
				// length. Example: range 0..5, markStart 2, markLen 2 fills 0..2 with the
				// background, 2..4 with the default color and 4..5 with the background.
				int markStart = markStartPos-startPos;
                int markLen = markLength;
			  	int startIndex_B = startIndex < markStart?startIndex:-1;
			  	int length_B = (startIndex + length) <= markStart?(startIndex + length):markStart;
				if(startIndex_B != -1 && length_B != -1){
					g.setColor(bkClr);
					g.fillRect(x + startIndex_B * ch_wd, y, (length_B-startIndex_B) * ch_wd, height);	
				}
				// If the range ends at or before the mark, the before-mark fill already covered
				// it.
				if((startIndex + length) <= markStart ){
					return;
	            }
	            int startIndex_M = startIndex < markStart?markStart:startIndex;
	            if(startIndex >= markStart + markLen) startIndex_M = -1;
	            int length_M = (startIndex + length) <= markStart + markLen?(startIndex + length):markStart+markLen;

				if(startIndex_M != -1 && length_M != -1){
					g.setColor(defaultColor);
					g.fillRect(x + startIndex_M * ch_wd, y, (length_M-startIndex_M) * ch_wd, height );
				}
				int startIndex_E = startIndex<markStart+markLen?(markStart+markLen):startIndex;
				int length_E = (startIndex + length)>markStart+markLen?(startIndex + length):-1;
				if(startIndex_E != -1 && length_E != -1){
					g.setColor(bkClr);
					g.fillRect(x + startIndex_E* ch_wd, y,  (length_E-startIndex_E) * ch_wd, height);
				}
			}else{
				drawBkground( g,  bkClr,  x + startIndex * ch_wd,  y, length * ch_wd, height );
			}
	}

 
    void locateCaret(Caret caret) {
            // With a space width of 4, startPos 10 and a left char position of 12, this gives x +
            // 12, just after the third cell.
            int x = this.x + chrMtrc.fontMetrics.charWidth(' ') * (caret.getLeftCharPointTemp().getObjPos() + 1 - startPos);
			int leftX = x;
            int top, bottom;

            top = y + baseline - chrMtrc.maxAscent;
            bottom = y + baseline + chrMtrc.maxDescent - 1;
            if((chrMtrc.font.getStyle()&Font.ITALIC) != 0)
                x += Math.max(1, chrMtrc.height / 4);
            caret.setPos(x, top, leftX, bottom);
        }

    public void paint(ExtGraphics g) {
        paintBetween(0,chrSize,g);
    }


    public void doLayout() {
        int i = startPos;
        enabled = false;

        // Keyword objects, and heads without a chars value, get zero width and a failed layout.
        if(chr.isObj("kwd")
            || !((Obj)((ChrObj)chr).getHead()).isObj("chars")) {
               width = 0;
               layoutStatus = 10;
               layoutOk = false;
               return;
        }

        CharBuf chars = ((Obj)((ChrObj)chr).getHead()).getCharsValue("chars");
        int j = chars.size();
        // The scan stops at the first non-space with status 10; reaching the end of the buffer
        // gives status 9 instead.
        while(i < j) {
            if(!isSpace(chars.charAt(i))) {
                layoutStatus = 10;
                break;
            }
            i++;
        }

        if(i >= j)
            layoutStatus = 9;

        width = chrMtrc.fontMetrics.charWidth(' ') * (i - startPos);
        height = Math.max(height, chrMtrc.height);
        // chrSize counts the spaces found: "ab   x" from startPos 2 gives 3.
        chrSize = i - startPos;
        layoutOk = getEndPos() > startPos;
    }
}
