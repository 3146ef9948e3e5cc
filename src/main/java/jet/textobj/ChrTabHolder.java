/*
 * Lays out and paints a tab character. doLayout keeps the holder's width only when
 * isDefaultTabStop finds no explicit tab stop at or right of x and the next default stop does not
 * fall before the line's right edge; otherwise the width becomes zero. paint fills the background
 * and draws leader text, which getPrintText builds by repeating the character that getLeaderString
 * picks from leaderStyle. locateCaret puts the caret on the right edge when the caret is at this
 * holder's tail, and on the left edge otherwise.
 */
package jet.textobj;

import java.awt.Color;
import java.awt.Font;

import jet.util.ObjBuf;

public class ChrTabHolder extends TextHolder {

    /**
     * 1 selects a dot, 2 a hyphen, 3 an underscore and 5 an equals sign; any other value gives no
     * leader, so spaces are printed.
     */
    int leaderStyle = 0;
	
    void locateCaret(Caret caret) {
            int leftX, rightX, top, bottom;
            if(caret.isHolderTail(this)) {
                // At the tail the caret sits on the last pixel column, x + width - 1.
                rightX = leftX = x + width - 1;
            } else {
                leftX = rightX = x;
            }
            top = y + baseline - chrMtrc.maxAscent;
            bottom = y + baseline + chrMtrc.maxDescent - 1;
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
                 // Marked tabs swap the background as other holders do and also complement the
                 // ink; if the two then match, the ink becomes the background's complement.
                 if(modified) {
                      if(Holder.defaultColor.equals(bkClr))
                          bkClr = Holder.getComplementaryColor(bkClr);
                      else
                          bkClr = Holder.defaultColor;//inverted background color
                      chClr = Holder.getComplementaryColor(chClr);
                      if(bkClr.equals(chClr))// inverted char is ink
                          chClr = Holder.getComplementaryColor(bkClr);
               }
              drawBkground( g,  bkClr,  x,  y, width, height );
              g.setFont(chrMtrc.font);
              g.getFontMetrics();
              g.setColor(chClr);
              g.drawString(getPrintText(), x, y + baseline);
      }
    
    /**
     * Repeats the leader width/w times. Width 47 with a 4-pixel dot gives 11 copies. With no
     * leader, spaces are used.
     */
    public String getPrintText(){
		String prt_str = new String("");
    	String str = getLeaderString();
    	if(str==null||str.length()==0) str = " ";
    	int w = chrMtrc.fontMetrics.stringWidth(str);
    	for(int i=0;i<width/w;i++)
    		prt_str += str;
    	return prt_str;
	}

    public String getLeaderString(){
		String leader = "";// none
		switch(leaderStyle){
				case 1 :
					leader = ".";
					break;
				case 2 :
					leader = "-";
					break;
				case 3 :
					leader = "_";
					break;
				case 5 :
					leader = "=";
					break;
				default : 
					break;
       }
       return leader;
    }    
    
    public void doLayout() {
        enabled = true;
        height = Math.max(height, chrMtrc.height);
        // Status 4 keeps whatever width the holder already has, while status 12 collapses it to
        // zero.
        layoutStatus = isDefaultTabStop() ? 4 : 12;
        if(layoutStatus != 4  ) {
        	width = 0;
        }
        chrSize = 1;
        layoutOk = true;
    }
    
    private boolean isDefaultTabStop() {
        TabHolder tabh = (TabHolder)getParent();
        Obj par = tabh.startPoint.getPar();
        Obj docObj = par.getOwner().getOwner();
        int deftab;
        // Format values are divided by 20 before they are compared with x; without a document
        // default, stops fall every 36.
        if(docObj.hasValue("docfmt.deftab")) {
                         deftab = docObj.getIntValue("docfmt.deftab") / 20;
        }else {
                 deftab = 36;
        }
        int left = docObj.getIntValue("docfmt.margl") / 20;
                   ObjVect tabdefs = (ObjVect)par.getObjValue("parfmt.tabdefs");
                   ObjBuf subobjs = tabdefs.getSubObjs();
                   // Any explicit tab stop whose left + tabstop reaches x means this is not a
                   // default stop. The tabstyle flag is read as the stop position.
                   for(int i = 0; i < subobjs.size(); i++) {
                            int tabstop = ((Obj)subobjs.objAt(i)).getFlagValue("tabstyle") / 20;
                            if(left + tabstop >= x) {
                                return false;
                             }
                        }

        // This is the next default stop past x, offset by left: x 50, deftab 36 and left 72 give
        // 72 + 72 = 144, so a line ending at 200 returns false.
        int startx = (x / deftab + 1) * deftab + left;
        LineHolder lineh = (LineHolder)tabh.getParent();
        
        if(startx < lineh.x + lineh.width  )
        	return false;

        return true;
    }
    
}
