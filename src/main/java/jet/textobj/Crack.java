/*
 * Represents a caret position between characters in two coordinate forms kept in step. The text
 * form is paraIndex plus rtfPos, a character offset into the paragraph's text objects. The layout
 * form is paraIndex plus lineIndex and holderPos, an offset within one display line. Step and move
 * methods change the layout fields and then call recalcRtfPos, while moveTo sets the text fields
 * and calls mapRtfToHolder. The same paraIndex indexes both the owner's page paragraphs and the
 * section's paragraph objects. Neighbour-character lookups return reused CharPoint instances
 * unless the Safe variants are used.
 */
package jet.textobj;

import guitools.toolkit.JDebug;

import jet.util.Assertion;

public class Crack {
	/**
	 * Breaks the tie when rtfPos falls exactly at the end of a wrapped display line:
	 * mapRtfToHolder keeps the crack at that line's tail only when this is true, and then clears
	 * it; otherwise the crack goes to the head of the next line.
	 */
	boolean atLineEnd = false;
	TextobjHolder owner;
	
	int  paraIndex           = 0;
	int  lineIndex           = 0;
	/**
	 * Character offset inside the display line at lineIndex, counted in holder chrSize units; 0 is
	 * the line head.
	 */
	int  holderPos           = 0;
	/**
	 * Character offset into the paragraph's text objects; recalcRtfPos derives it as the chrSize
	 * total of the earlier lines plus holderPos.
	 */
	int  rtfPos              = 0;
		
	/**
	 * Reused results of the Temp lookups; each call overwrites them, so a caller that keeps a
	 * point must copy it, as the Safe methods do.
	 */
	private CharPoint leftPointTemp  = null;
	private CharPoint rightPointTemp = null;
	
	protected Crack() {
	}
	
	public Crack(TextobjHolder owner) {
		this.owner = owner;
		this.leftPointTemp  = new CharPoint(owner);
		this.rightPointTemp = new CharPoint(owner);
	}
	
	/**
	 * Copies the position and owner but not atLineEnd, and gives the copy its own temp points so
	 * lookups on it do not overwrite the source's results.
	 */
	public Crack(Crack arg) {
		this.paraIndex = arg.paraIndex;
		this.lineIndex = arg.lineIndex;
		this.holderPos = arg.holderPos;
		this.rtfPos    = arg.rtfPos;
		this.owner     = arg.owner;
		this.leftPointTemp  = new CharPoint(owner);
		this.rightPointTemp = new CharPoint(owner);
	}
	
	/**
	 * The temp points are built against the owner, so they are retargeted with it.
	 */
	void setOwner(TextobjHolder owner) {
		this.owner = owner;
		this.leftPointTemp.setOwner(owner);
		this.rightPointTemp.setOwner(owner);
	}
	
	public String toString() {
		return new StringBuffer()
				 .append(" Crack@").append(this.hashCode()+",")
				 .append("PARA:").append(paraIndex).append(",")
				 .append("hldrLine:").append(lineIndex).append(",")
				 .append("hldrPos:").append(holderPos).append(",")
				 .append("rtfPos:").append(rtfPos)
				 .toString();
	}
	
	void dump() {
		if(JDebug.DEBUG) {
			JDebug.INFO("" + this);
		}
	}
	
	/**
	 * Finds the character just left of the crack as a text object plus an offset in it, or null at
	 * the page head. At a paragraph head the answer is the last character of the previous
	 * paragraph's tail object. Otherwise it takes the first object whose end reaches rtfPos, at
	 * offset rtfPos - pos - 1: with object sizes 3 and 4 and rtfPos 5, the first object ends at 3
	 * and the second at 7, giving the second object at offset 1.
	 */
	public CharPoint getLeftCharPointTemp() {
		if(this.isPageHead()) {
			return null;
		}
		
		int paraIdx = this.paraIndex;
		
		boolean isParaHead = false;
		
		//try to find a char in the previous para(if isParaHead=true, set
		//paraIdx = paraIdx -1, else paraIdx = paraIdx)
		{
			if(this.isParaHead()) {
				paraIdx--;
				isParaHead = true;	
			}
		}		
		
		//get txtPara
		int i;
		Obj parObj = null;
		{		
			Obj par = (Obj)((SecObj)((DocObj)this.owner.rtf.getHead()).getHead()).getHead();
			// Walks the section's paragraph chain up to index paraIdx, so paraIdx must be a valid
			// index.
			for( i=0; i < paraIdx; i++, par=(Obj)par.getNext());
			parObj = par;
		}
		
		//get num char 
		{ 
		   int pos = 0;
		   
		   for(Obj txt = (Obj)((DLLBufable)parObj).getHead(); 
				    txt != null; 
				    txt=(Obj)txt.getNext()) {
			   if(isParaHead) {
				   if(txt.isTail()) {
				       // The point is unlocked only while its position is changed, and is locked
				       // again before it is returned.
				       leftPointTemp.setLocked(false);
				       leftPointTemp.set(txt, txt.getTextSize() - 1);
				       leftPointTemp.setLocked(true);
				       return leftPointTemp;	
				   }	   
			   }
			   else {
				   if(pos + txt.getTextSize() >= rtfPos){
					   leftPointTemp.setLocked(false);
					   leftPointTemp.set(txt, rtfPos - pos -1);
					   leftPointTemp.setLocked(true);
					   return leftPointTemp; 
				   }	   
			   }
			   pos += txt.getTextSize();			   
		   }	
		}
		
		return null;
	}
	
	/**
	 * Works on a copy, so this crack is unchanged; null when there is no previous character.
	 */
	public Crack getPrevChar() {
		Crack crack = new Crack(this);	
		if(!crack.moveToPrevChar()) {
			return null;
		}
		return crack;
	}
	
	public CharPoint getLeftCharPointSafe() {
		CharPoint ret = this.getLeftCharPointTemp();
		return ret==null ? null : new CharPoint(ret);
	}

	
	/**
	 * Finds the character just right of the crack. The strict > picks the object that starts at
	 * rtfPos rather than one that ends there: with sizes 3 and 4 and rtfPos 3, the answer is the
	 * second object at offset 0. Returns null when rtfPos is at or past the paragraph's total text
	 * size.
	 */
	public CharPoint getRightCharPointTemp() {
		//get the para containing this crack
		int i;
		Obj parObj=null;
		{		
			Obj par = (Obj)((SecObj)((DocObj)this.owner.rtf.getHead()).getHead()).getHead();
			for( i=0; i < this.paraIndex; i++, par=(Obj)par.getNext());
			parObj = par;
		}
		
		//get char at this crack 
		{ 
		   int pos = 0; 
		   for(Obj txt = (Obj)((DLLBufable)parObj).getHead(); 
				   txt != null; 
				   txt=(Obj)txt.getNext()) {   
			 
			   if(pos + txt.getTextSize() > rtfPos){
					   rightPointTemp.setLocked(false);
					   rightPointTemp.set(txt, rtfPos - pos);
					   rightPointTemp.setLocked(true);
					   return rightPointTemp; 
			   }	   
			   pos += txt.getTextSize();			   	   
		   }	
		}
		
		return null;
	}
	
	public CharPoint getRightCharPointSafe() {
		CharPoint ret = this.getRightCharPointTemp();
		
		return new CharPoint(ret);
	}

	/**
	 * Returns the layout holder that holds the character left of the crack. At a paragraph head or
	 * line head that is the last holder of the previous paragraph's last line, or of the previous
	 * line. Otherwise it is the first holder whose running end reaches holderPos: with chrSize 2
	 * then 3 and holderPos 2, the first holder is returned.
	 */
	public TextHolder getLeftHolder() {
		if(this.isPageHead()) {
			return  null;
		}
		
		if(this.isParaHead()) {
			ParaHolder prevPara = (ParaHolder)this.getPara().getPrev();
			LineHolder lastLine = (LineHolder)prevPara.getTail();
			TabHolder  lastTab  = (TabHolder)lastLine.getTail();
			TextHolder lastHld  = (TextHolder)lastTab.getTail();
					
			return lastHld;
		}
		
		if(this.isLineHead()) {
			LineHolder prevLine = (LineHolder)this.getLine().getPrev();
			TabHolder  lastTab  = (TabHolder)prevLine.getTail();
			TextHolder lastHld  = (TextHolder)lastTab.getTail();
			
			return lastHld;
		}
				
		TabHolder tab;
		int cursor = 0;
		tab = (TabHolder)this.getLine().getHead();
		
		while(tab != null) {
			TextHolder hld;
			hld = (TextHolder)tab.getHead();
				
			while(hld != null)	{
				cursor += hld.chrSize;
					
				if(cursor >= this.holderPos) {
					return hld;
				}
				hld = (TextHolder)hld.getNext();
			}
			tab = (TabHolder)tab.getNext();
		}
		
		return null;
		
	}
	
	/**
	 * Mirror of getLeftHolder. At a line tail that has a following line, the answer is that line's
	 * first holder. Otherwise the strict > picks the holder starting at holderPos: with chrSize 2
	 * then 3 and holderPos 2, the second holder is returned.
	 */
	public TextHolder getRightHolder() {
		if(this.isLineTail() && !this.isLastLine()) {
			LineHolder nextLine = (LineHolder)this.getLine().getNext();
			TabHolder  firstTab = (TabHolder)nextLine.getHead();
			TextHolder firstHld = (TextHolder)firstTab.getHead();
			
			return firstHld;
		}
		
		int cursor = 0;
		TabHolder tab = (TabHolder)this.getLine().getHead();
		
		while(tab != null) {
			TextHolder hld;
			hld = (TextHolder)tab.getHead();
			
			while(hld != null) {
				cursor += hld.chrSize;
				if(cursor > this.holderPos) {
					return hld;
				}
				hld = (TextHolder)hld.getNext();
			}
			tab = (TabHolder)tab.getNext();
		}
		return null;
	}
	
	/**
	 * True when the character right of the crack is the first character of a text object owned by
	 * fld.
	 */
	public boolean isFieldHead(FieldDest fld) {
		CharPoint rptTemp; 
		
		rptTemp = this.getRightCharPointTemp();
	    if(rptTemp == null) {
	        return false;
	    }
	   
	   return rptTemp.getObj().fldOwner == fld && rptTemp.getObjPos() == 0;
	}
	
	/**
	 * True when the character left of the crack is the last character of a text object owned by
	 * fld.
	 */
	public boolean isFieldTail(FieldDest fld) {
		CharPoint lptTemp; 
		
		lptTemp = this.getLeftCharPointTemp();
	    if(lptTemp == null) {
	        return false;
	    }
	   
	   return lptTemp.getObj().fldOwner == fld
	          && lptTemp.getObjPos() == lptTemp.getObj().getTextSize() - 1;
	}

	/**
	 * True when holderPos equals the running chrSize total before hld on the current line, so the
	 * crack sits just before hld; also false when hld is not on this line.
	 */
	public boolean isHolderHead(TextHolder hld) {
		TabHolder tab;
		int cursor = 0;
		
		tab = (TabHolder)this.getLine().getHead();
		while(tab != null) {
			TextHolder hldr;
			
			hldr = (TextHolder)tab.getHead();
			while(hldr != null) {
				if(hldr == hld) {
					if(cursor == this.holderPos) {
						return true;
					}
					else {
						return false;
					}	
				}
				cursor += hldr.chrSize;
				hldr = (TextHolder)hldr.getNext();
			}
			tab = (TabHolder)tab.getNext();
		}
		return false;
	}	
	
	/**
	 * Like isHolderHead, but compares the total after adding hld's chrSize, so the crack sits just
	 * after hld.
	 */
	public boolean isHolderTail(TextHolder hld) {
		TabHolder tab;
		int cursor = 0;
		
		tab = (TabHolder)this.getLine().getHead();
		while(tab != null) {
			TextHolder hldr;
			
			hldr = (TextHolder)tab.getHead();
			while(hldr != null) {
				cursor += hldr.chrSize;
				if(hldr == hld) {
					if(cursor == this.holderPos) {
						return true;
					}
					else {
						return false;
					}	
				}
				hldr = (TextHolder)hldr.getNext();
			}
			tab = (TabHolder)tab.getNext();
		}
		return false;
	}
	
	/**
	 * Copies only the owner and position fields; atLineEnd and the temp points keep their current
	 * values.
	 */
	void set(Crack crack) {
		this.owner = crack.owner;
		this.paraIndex = crack.paraIndex;
		this.lineIndex = crack.lineIndex;
		this.holderPos = crack.holderPos;
		this.rtfPos    = crack.rtfPos;
	}
	
	boolean set(CharPoint cp) {
		return this.set(cp.getObj(), cp.getObjPos());
	}
	
	/**
	 * Locates obj by scanning every paragraph of the section, setting paraIndex to the paragraph
	 * that holds it and rtfPos to the sizes of the objects before it plus pos. lineIndex and
	 * holderPos are left stale. On failure, paraIndex and rtfPos hold leftovers of the scan;
	 * moveTo handles both cases.
	 */
	boolean set(Obj obj, int pos) {
		    Obj para = (Obj)this.getSecObj().getHead();
		    for (this.paraIndex = 0; 
		        para != null; 
		        this.paraIndex++, 
		        para =(Obj)para.getNext()) {	
		    	
			        this.rtfPos = 0;
			        Obj text = (Obj)((DLLBufable)para).getHead();
			        for (; text != null; text=(Obj)text.getNext()) {
			            if(text == obj) {
			                this.rtfPos += pos;
			                return true;
			            }
			            this.rtfPos+=text.getTextSize();
			        }
		    }
		    
			return false;
	}
	
	/**
	 * Restores the old text fields when obj is not found; otherwise it maps the new rtfPos onto
	 * lineIndex and holderPos so both forms agree.
	 */
	boolean moveTo(Obj obj, int pos) {
		int oldParaIndex = this.paraIndex;
		int oldRtfPos    = this.rtfPos;
		if(!this.set(obj, pos)) {
			this.paraIndex = oldParaIndex;
			this.rtfPos    = oldRtfPos;
			return false;
		}
		this.mapRtfToHolder();
		return true;
	}

	boolean moveTo(CharPoint cp) {
		return this.moveTo(cp.getObj(), cp.getObjPos());
	}
	
	/**
	 * Advances one crack position. Within a line holderPos grows by one; at a line tail the crack
	 * goes to the next line's head, or else to the next paragraph's head. Returns false only at
	 * the end of the last paragraph. A line tail and the next line's head share the same rtfPos,
	 * so crossing a wrap uses a step without passing a character.
	 */
	boolean stepForward() {
		this.atLineEnd = !this.isLineTail();
		
		if(!this.isLineTail()) {
			this.holderPos++;
			this.recalcRtfPos();
			return true;
		}

		if(!this.isLastLine()) {
			this.lineIndex++;
			return this.moveToNextLine();
		}
		
		if(this.isLastPara()) {
			return false;
		}
		
		this.paraIndex++;
		return this.moveToParaHead();
	}	

	/**
	 * Reverse of stepForward: at a line head the crack goes to the previous line's tail, or else
	 * to the previous paragraph's end; returns false at the first paragraph's head.
	 */
	boolean stepBackward() {
		
		this.atLineEnd = this.isLineHead();
		
		if(!this.isLineHead()) {
			this.holderPos--;
			this.recalcRtfPos();
			return true;
		}
		
		if(!this.isFirstLine()) {
			this.lineIndex--;
			return this.moveToLineTail();
		}
		
		if(this.isFirstPara()) {
			return false;
		}
		
		this.paraIndex--;
		return this.moveToParaEnd();
	}
	
	boolean moveToParaHead() {
		this.lineIndex = 0;
		this.holderPos = 0;
		this.recalcRtfPos();
	    return true;	
	}
	
	boolean moveToNextLine() {
		this.atLineEnd = false;
		this.holderPos = 0;
		this.recalcRtfPos();
		return true;
	}
	
	/**
	 * Sets holderPos to the chrSize total of the holders before the first ChrParHolder on the
	 * line, or to the whole line length if there is none, so the crack stops before a paragraph
	 * mark.
	 */
	boolean moveToLineTail() {
		this.atLineEnd = true;
		
		TabHolder tab  = (TabHolder)this.getLine().getHead();
		TextHolder hld; 
		
		this.holderPos = 0;
		
		while(tab != null) {
			hld = (TextHolder)tab.getHead();
			while(hld != null) {
				if(hld instanceof ChrParHolder) {
					this.recalcRtfPos();
					return true;
				}
				this.holderPos += hld.chrSize;
				hld = (TextHolder)hld.getNext();
			}
			tab = (TabHolder)tab.getNext();
		}

		this.recalcRtfPos();
		return true;
	}
	
	/**
	 * lineIndex becomes the index of the paragraph's tail line, found by walking the line chain.
	 */
	boolean moveToParaEnd() {
		LineHolder line = (LineHolder)this.getPara().getHead();
		
		this.lineIndex = 0;
		while(!line.isTail()) { 
			line = (LineHolder)line.getNext();
			this.lineIndex++;
		}
		
		return this.moveToLineTail();
	}
	
	boolean moveToPageHead() {
		this.paraIndex = 0;
		this.lineIndex = 0;
		this.holderPos = 0;
		this.recalcRtfPos();
		
		return true;	
	}
	
	/**
	 * paraIndex becomes the index of the page's tail paragraph before the paragraph-end move.
	 */
	boolean moveToPageEnd() {
		ParaHolder para = (ParaHolder)this.getPage().getHead();
	
		this.paraIndex = 0;
	
		while(!para.isTail()) { 
			para = (ParaHolder)para.getNext();
			this.paraIndex++;
		}
	
		return this.moveToParaEnd();
	}
	
	public boolean moveToNextChar() {
		if(!this.stepForward()) {
			return false;
		}
		
		if(this.isLineHead() && !this.isFirstLine()) {
			this.stepForward();
		}

		return true;
	}
	
	/**
	 * Mirror of moveToNextChar: landing on the tail of a line that does not end its paragraph
	 * means only a wrap was crossed, so it steps back once more.
	 */
	public boolean moveToPrevChar() {
		if(this.isPageHead()) {
			return false;
		}
		if(!this.stepBackward()) {
			return false;
		}
		if(this.isLineTail() && !this.isLastLine()) {
			this.stepBackward();
		}
		return true;
	}

 	/**
 	 * Adds the chrSize of every holder on the lines before lineIndex to holderPos: lines of 7 and
 	 * 4 characters with lineIndex 2 and holderPos 3 give rtfPos 14.
 	 */
 	void recalcRtfPos() {
 		LineHolder line = (LineHolder)this.getPara().getHead();
 		int len = 0;
 		
 		this.rtfPos = 0;
 		
		for(int i=0; i < this.lineIndex; i++, line = (LineHolder)line.getNext()) {
			TabHolder tab = (TabHolder)line.getHead();
			TextHolder hld;
			
			while(tab != null) {
				hld = (TextHolder)tab.getHead();
				while(hld != null) {
					len += hld.chrSize;
					hld = (TextHolder)hld.getNext();
				}
				tab = (TabHolder)tab.getNext();
			}
		 }
		
		this.rtfPos = len + this.holderPos;
 	}
 	
 	void mapRtfToHolder() {
 		LineHolder line = (LineHolder)this.getPara().getHead();
 		int len = 0;
 		
		for(this.lineIndex = 0; line != null; line = (LineHolder)line.getNext(), this.lineIndex++) {
			TabHolder tab = (TabHolder)line.getHead();
			TextHolder hld;
			
			for(this.holderPos = 0; tab != null; tab = (TabHolder)tab.getNext()) {
				hld = (TextHolder)tab.getHead();
				while(hld != null) {
					this.holderPos += hld.chrSize;

					//hld is any hld excepting ones represented by "\par";
					if(len + this.holderPos == this.rtfPos) {
						
						//(1)a crack is typically not at the end of disp line, but 
						//   if this.atLineEnd == true, it is right at end of disp
						//   line;
						//(2)return false: a crack between this hld and next hld is
						//   both at the tail of this disp line and this hld itself;
						//   so a crack can be at the tail of the hld, and at the 
						//   tail of a disp line, but the truth is after the change 
						//   you should test if the next hld pushed to this line;  
						if(!tab.isTail() || !hld.isTail()) {
							this.holderPos = this.rtfPos - len;
							return ;
						}
						else {
							if(this.atLineEnd) {
								this.atLineEnd = false;
								this.holderPos = this.rtfPos - len;
								return ;
							}
						}
					}
					else if(len + this.holderPos > this.rtfPos) {
						// rtfPos falls inside this holder, so its offset from the line start is
						// exact.
						this.holderPos = this.rtfPos - len;
						return;
					}
					hld = (TextHolder)hld.getNext();
				}
			 }
			
			 // holderPos now holds this line's full length, so len moves to the start of the next
			 // line.
			 len += this.holderPos;
		 }
		
		throw new Assertion("mapRtfToHolder fail:" + this);
	}
	
	/**
	 * True only when the characters on both sides belong to the same non-null field; false when
	 * either neighbour is missing.
	 */
	public boolean insideField() {
		FieldDest lFld = null;
		FieldDest rFld = null;
		
		CharPoint lcp = this.getLeftCharPointTemp();
		if(lcp == null) {
		    return false; 
		}
		lFld = lcp.getObj().getFldOwner();
		
		CharPoint rcp = this.getRightCharPointTemp();
		if(rcp == null) {
		    return false;
		}
		rFld = rcp.getObj().getFldOwner();
		
		if(lFld != null && rFld != null && lFld == rFld) {
		    return true;
		}
		
		return false;
	}
	
	/**
	 * Moves to offset 0 of the object that follows the one holding the left character.
	 */
	void moveToNextObj() {
		CharPoint cp = this.getLeftCharPointTemp();
		
		this.moveTo((Obj)cp.getObj().getNext(), 0);
	}
	
	//moves to the start of the obj right of this crack
	boolean moveToRightObjHead() {
		return this.moveTo(this.getRightCharPointTemp().getObj(), 0);
	}
	
	public DocObj getDocObj() {
		return (DocObj)this.owner.rtf.getHead();
	}
	
	public SecObj getSecObj() {
		return (SecObj)this.getDocObj().getHead();
	}

	public PageHolder getPage() {
		return this.owner.page;
	}
	
	/**
	 * This getter and the ones after it work on copies and leave this crack unchanged.
	 */
	public Crack getPageHome() {
		Crack ret = new Crack(this);
		ret.moveToPageHead();
		return ret;
	}
	
	public Crack getPageEnd() {
		Crack ret = new Crack(this);
		ret.moveToPageEnd();
		return ret;
	}
	
	public Crack getNextChar() {
		Crack ret = new Crack(this);
		ret.moveToNextChar();
		return ret;
	}
	
	public Crack getParaHome() {
		Crack ret = new Crack(this);
		ret.moveToParaHead();
		return ret;
	}
	
	public Crack getParaEnd() {
		Crack ret = new Crack(this);
		ret.moveToParaEnd();
		return ret;
	}
	
	/**
	 * Unlike getNextChar, returns null when no step is possible, and treats each side of a wrap as
	 * a separate position.
	 */
	public Crack getNextCrack() {
		Crack crack = new Crack(this);
		return crack.stepForward() ? crack : null;
	}
	
	public Crack getPrevCrack() {
		Crack crack = new Crack(this);
		return crack.stepBackward() ? crack : null;
	}
	
	public boolean isPageHead() {
		return this.paraIndex == 0
		       && this.lineIndex == 0
		       && this.holderPos == 0;
	}
	
	/**
	 * Checks position only, so it holds in any paragraph.
	 */
	public boolean isParaHead() {
	   return this.lineIndex == 0
	          && this.holderPos == 0; 
	}
	
	public boolean isParaTail() {
	    return this.isLastLine() 
	           && this.isLineTail();
	}
	
	public boolean isPageTail() {
	    return this.isLastPara()
	    	   && this.isLastLine() 
	           && this.isLineTail();
	}
	
	/**
	 * True when holderPos sits just before the line's ChrParHolder or equals the line's total
	 * length; a position just before any other holder gives false.
	 */
	public boolean isLineTail() {
	    Holder tab;
	    int pos;
	    TextHolder hld;
	    
	    pos = 0;
	    tab = (TabHolder)this.getLine().getHead();
	    while(tab != null) {
	        hld = (TextHolder)tab.getHead();
	        while(hld != null) {  //get current line's length
	            if(pos > this.holderPos) {
	                return false;
	            }
	            else if(pos == this.holderPos) {
	                if(hld instanceof ChrParHolder) {
	                    return true;
	                }
	                return false;
	            }
	            pos += hld.chrSize;
	            hld = (TextHolder)hld.getNext();
	        }	
	        tab = (TabHolder)tab.getNext();
	    } // calc  line length
	    
	    if(pos == this.holderPos) {
	        return true;
	    }
	    return false;
	}
	
	public boolean isLineHead() {
	    return this.holderPos == 0;
	}
	
	public boolean isFirstPara() {
	    return this.paraIndex == 0;
	}
	
	public boolean isLastPara() {
	    return this.getPara().isTail();
	}
	
	public boolean isFirstLine() {
	    return this.lineIndex == 0;
	}
	
	/**
	 * The line ending with a ChrParHolder is taken as the paragraph's last line.
	 */
	public boolean isLastLine() {
	    LineHolder line;
	    TabHolder  tab;
	    TextHolder holder;
	    
	    line = this.getLine();
	    tab = (TabHolder)line.getTail();
	    holder = (TextHolder)tab.getTail();
	    
	    if(holder instanceof ChrParHolder) {
	       return true;
	    }
	   
	    return false;
	}
	
	/**
	 * Layout paragraph from the page; getParObj reads the text paragraph from the section at the
	 * same index.
	 */
	public ParaHolder getPara() {
	   return (ParaHolder)this.getPage().objAt(this.paraIndex); 
	}
	
	public LineHolder getLine() {
		return (LineHolder)this.getPara().objAt(this.lineIndex);
	}
	
	public ParObj getParObj() {
	    return (ParObj)this.getSecObj().objAt(this.paraIndex);
	}
	
	/**
	 * Orders by paraIndex, then rtfPos, returning 1 when this is later, 0 when earlier and 2 when
	 * equal, so cracks on either side of a wrap compare equal; this is not the Comparable
	 * convention.
	 */
	int compareTo(Crack crack) {
	   if(this.paraIndex > crack.paraIndex) {
		   return 1;
	   }
	   else if(this.paraIndex < crack.paraIndex) {
		   return 0;
	   }
	   else {
		   if(this.rtfPos > crack.rtfPos) {
			   return 1;
		   }
		   else if(this.rtfPos < crack.rtfPos) {
			   return 0;
		   }
	   }
	   
	   return 2;
	}
	
}
