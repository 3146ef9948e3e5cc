/*
 * Lays out and paints one picture inside the text flow, taking the image and its size properties
 * from the PictDest at the head of its chr list. doLayout fits the picture to the available width
 * and sets layoutStatus; paint then draws the image and background bands above and below it.
 * imageY is the image's top edge, lowered so the image bottom sits on the baseline when it is
 * shorter than the baseline.
 */
package jet.textobj;

import java.awt.Image;
import java.awt.image.ImageObserver;

public class PictHolder extends TextHolder implements ImageObserver{

	Image img;
	int origX,imageY;
	int scaledWidth,scaledHeight,dispWidth,dispHeight;

	/**
	 * At the holder tail the caret goes to the right edge, otherwise the left; it always spans the
	 * image's display height.
	 */
	public void locateCaret(Caret caret){
		int x1,y1,x2,y2;
		if(caret.isHolderTail( this)){
			x1=x+width;x2=x+width;
		}else x1=x2=x;
		y1=imageY;y2=imageY+dispHeight-1;
		caret.setPos( x1,y1,x2,y2);	
	}

	/**
	 * Returning true asks AWT to keep sending updates for the image.
	 */
	public boolean imageUpdate(java.awt.Image img,int info, int x, int y, int w, int h){return true;}
	void setHeightAndBaseline(int h,int b){
		super.setHeightAndBaseline(h, b);
		if(this.dispHeight<b)
			this.imageY=this.y+b-dispHeight;
	}
	
	public void paint(ExtGraphics g){
		if(img!=null){
			drawBkground(g,norBkground,x,imageY,dispWidth,dispHeight);
			g.drawImage(img,x,imageY,dispWidth,dispHeight,this);	
		}
		if(modified==true){
			g.setColor(defaultColor);
			g.fillRect(x,y,width,imageY-y);
			g.fillRect(x,imageY+dispHeight,width,height-baseline);	
			for(int i=x;i<x+width;i+=2)
			for(int j=imageY;j<imageY+dispHeight;j+=2)
				g.drawLine(i,j,i,j);	
		}
		else{
			drawBkground(g,norBkground,x,y,width,imageY-y);
			drawBkground(g,norBkground,x,imageY+dispHeight,width,height-baseline);	
		}
		
	}
	/**
	 * imageY moves with y so the image stays aligned with the holder.
	 */
	protected void translate(int x,int y){
		this.x+=x;this.y+=y;this.imageY+=y;
	}

	public void doLayout(){
		Obj pic=(Obj)((DLLBufable)chr).getHead();
		img=((PictDest)pic).getImg();

		// Crop values are divided by 20 with integer division, e.g. 300 becomes 15.
		top=pic.getIntValue("piccropt")/20;
		left=pic.getIntValue("piccropl")/20;
		bottom=pic.getIntValue("piccropb")/20;
		right=pic.getIntValue("piccropr")/20;

		origX=x;
		imageY=y;
		int w=((PictDest)pic).getIntValue("picwgoal");
		int h=((PictDest)pic).getIntValue("pichgoal");
		int sx=((PictDest)pic).getIntValue("picscalex");
		int sy=((PictDest)pic).getIntValue("picscaley");
		
		// e.g. picwgoal 1500 at scale 100 gives 1500*9600/144000 = 100; a zero scale throws
		// ArithmeticException.
		scaledWidth=(w*9600)/(1440*sx);
		scaledHeight=(h*9600)/(1440*sy);		
		if(scaledWidth<=this.width){
			width=dispWidth=scaledWidth;
			dispHeight=scaledHeight;
		}else {
			// Too wide: shrinks to the width and keeps the aspect ratio, e.g. 200x100 into width
			// 150 gives height 75.
			dispWidth=width;
			dispHeight=(scaledHeight*dispWidth)/scaledWidth;
		}
		//pic size : dispWidth,dispHeight
		
		int d=chrMtrc.maxDescent;
		height=Math.max(dispHeight+d, height);
		if(this.dispHeight<this.baseline)
			this.imageY=this.y+baseline-dispHeight;

		// Status 5 when the bounds meet a frame, which clears layoutOk below; 9 sets it.
		this.stopHolder=getIntersectFrame(getBounds(), this.chrObjList);
		if(stopHolder!=null)
			layoutStatus=5;
		else
			layoutStatus=9;
		
		enabled=true;
		chrSize=1;
		switch(layoutStatus){
			case 4:	
			case 5:	
				layoutOk=false;
				break;
			case 9:
				layoutOk=true;
				break;
			default:
				break;
		}//switch
	}
}
