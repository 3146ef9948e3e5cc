/*
 * Holds one picture in a text document: an AWT image, its pixel bounds, and the picwgoal,
 * pichgoal, picscalex and picscaley integer properties kept in the inherited value store. parseWmf
 * decodes the "data" chars into an image and its bounds. imageToBitmap grabs the image pixels into
 * a 24-bit bitmap laid out one byte per char. Each bitmapToWmfAscCharBuf reads a bitmap header,
 * from a file or from such a char array, and emits a metafile header and record, then the bitmap
 * bytes after its 14-byte file header, all as lowercase hex digit chars. Every writer shares the
 * writePos cursor and the char readers share readPos, so each conversion resets them first and
 * calls must not overlap on one instance.
 */
package jet.textobj;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.RandomAccessFile;

import jet.util.CharBuf;

public class PictDest extends Dest{
	/**
	 * Pixel bounds; setPicwgoal and setPichgoal also store their argument straight into width and
	 * height.
	 */
	int x,y,width,height;

	public Image getImg() {
		return img;
	}

	public void setImg(Image img) {
		this.img = img;
	}

	Image img=null;

	public void setX(int x){this.x=x;}
	public void setY(int y){this.y=y;}
	/**
	 * Only properties not already present get defaults, so a scale or goal read from the document
	 * is kept; goals use integer division, e.g. width 100 gives 100*1440/96 = 1500.
	 */
	public void setPictBounds(int x,int y,int width,int height){
		this.x=x;this.y=y;this.width=width;this.height=height;
		if(!this.hasValue("picscalex")) this.setIntValue("picscalex", 100);
		if(!this.hasValue("picscaley")) this.setIntValue("picscaley", 100);
		if(!this.hasValue("picwgoal")) this.setIntValue("picwgoal", width*1440/96);
		if(!this.hasValue("pichgoal")) this.setIntValue("pichgoal", height*1440/96);
	}
	public int getX() {return x;}
	public int getY() {return y;}
	public int getHeight() {	return height;}
	public int getWidth() {return width;	}
	
	/**
	 * Same defaults as the int overload, taken from the rectangle's size.
	 */
	public void setPictBounds(java.awt.Rectangle rect){
		x=rect.x;y=rect.y;width=rect.width;height=rect.height;
		if(!this.hasValue("picscalex")) this.setIntValue("picscalex", 100);
		if(!this.hasValue("picscaley")) this.setIntValue("picscaley", 100);
		if(!this.hasValue("picwgoal")) this.setIntValue("picwgoal", rect.width*1440/96);
		if(!this.hasValue("pichgoal")) this.setIntValue("pichgoal", rect.height*1440/96);
	}
	public Rectangle getBounds() {return new Rectangle(x,y,width,height);
	}
	
	public PictDest(){
		super();
	}
	public PictDest(Image img){
		super();
		this.img=img;
	}

	/**
	 * The clone gets the same Image reference, not a copy of the pixels, and then the four size
	 * properties through copyPropsTo.
	 */
	public Obj deepClone(DLLBufable owner,boolean full){
		PictDest c=(PictDest)super.deepClone(owner, full);
		c.x=this.x;c.y=this.y;c.width=this.width;c.height=this.height;
		c.img=this.img;
		this.copyPropsTo(c);
		return c;
	}

	/**
	 * WmfBuff decodes the byte view of the "data" chars; setPictBounds then takes the metafile's
	 * destination rectangle and fills any missing goals from its size.
	 */
	public void parseWmf(){
		CharBuf buf=getCharsValue("data");
		ByteFromCharBufStream s=new ByteFromCharBufStream(buf);
		WmfBuff b=new WmfBuff(s);
		this.img=Toolkit.getDefaultToolkit().createImage(b.getMemImgSrc());
        setPictBounds(b.getDestX(), b.getDestY(), b.getDestWidth(), b.getDestHeight());
	}	
	
	public void copyPropsTo(PictDest c){
		c.setIntValue("picwgoal",getIntValue("picwgoal"));
		c.setIntValue("pichgoal",getIntValue("pichgoal"));
		c.setIntValue("picscalex",getIntValue("picscalex"));
		c.setIntValue("picscaley",getIntValue("picscaley"));
	}
	public void setPicwgoal(int picwgoal){
		this.width=picwgoal;
		setIntValue("picwgoal",picwgoal);
	}
	public void setPichgoal(int pichgoal){
		this.height=pichgoal;
		setIntValue("pichgoal",pichgoal);
	}

    private void writeByteToFile(byte b,RandomAccessFile file){
        try {
            file.writeByte(b);
        } catch (Throwable ex) {
           throw rethrowUnchecked(ex);
       }
    }

    private void writeShortToFile(short value,RandomAccessFile file){
        try {
            file.writeByte((byte)(value & 255));
            file.writeByte((byte)((value & '\uFF00') >> 8));
        } catch (Throwable ex) {
           throw rethrowUnchecked(ex);
       }
    }
    
    private void writeIntToFile(int value,RandomAccessFile file){
        try {
        	file.writeByte((byte)(value & 255));
            file.writeByte((byte)((value & '\uFF00') >> 8));
            file.writeByte((byte)((value & 0xff0000)>> 16));
            file.writeByte((byte)((value & 0xff000000) >> 24));
        } catch (Throwable ex) {
           throw rethrowUnchecked(ex);
       }
    }
    
    /**
     * Maps 0..9 to '0'..'9' and 10..15 to 'a'..'f', e.g. 11 gives 'b'; getNibbleHex only passes
     * values 0..15.
     */
    private byte toHexDigit(byte b){
    	if(b<=9&&b>=0)return (byte)(b+48);
    	return (byte)(b+'a'-10);
    }
    
    /**
     * For b = 0xA7, i=2 yields 'a' and i=1 yields '7'; any other i yields '0'.
     */
    private byte getNibbleHex(byte b,int i){
    	byte k;
    	if(i==1)//low nibble
    	k=(byte) (b&0xf);
    	else if(i==2)//high nibble
    	k=(byte) (((b&0xf0)>>>4));
    	else k=0;
    	return this.toHexDigit(k);
    }

    /**
     * Four raw chars, least significant byte first.
     */
    private void writeIntChars(int value,char[] out){
        writeRawByte((byte)(value & 255),out);
        writeRawByte((byte)((value & '\uFF00') >> 8),out);
        writeRawByte((byte)((value & 0xff0000)>> 16),out);
        writeRawByte((byte)((value & 0xff000000) >> 24),out);
    }
    /**
     * Eight hex chars, bytes in little-endian order with each byte high nibble first, e.g. 0x300
     * becomes "00030000".
     */
    private void writeIntHexChars(int value,char[] out){
        writeHexByte((byte)(value & 255),out);
        writeHexByte((byte)((value & '\uFF00') >> 8),out);
        writeHexByte((byte)((value & 0xff0000)>> 16),out);
        writeHexByte((byte)((value & 0xff000000) >> 24),out);
    }
    /**
     * Despite the name this writes hex, four chars per short, e.g. 9 becomes "0900".
     */
    private void writeShortChars(short value,char[] out){
        writeHexByte((byte)(value & 255),out);
        writeHexByte((byte)((value & '\uFF00') >> 8),out);
    }

    //writes the byte as two hex digits, high nibble first
    private void writeHexByte(byte b,char[] buf){
    	for(int i=2;i>0;i--)
        {
            // Each byte advances writePos by two, so buf needs two free chars per byte written.
            buf[writePos++]=(char)this.getNibbleHex(b,i);
        }
    }
    
    private void writeRawByte(byte b,char[] buf){
        // A byte of 0x80 or more is sign-extended to a char from 0xFF80 to 0xFFFF; readChar masks
        // it back.
        buf[writePos++]=(char)b;
    }
    
    private void writeShortRaw(short value,char[] buf){
        writeRawByte((byte)(value & 255),buf);
        writeRawByte((byte)((value & '\uFF00') >> 8),buf);
    }
        
    /**
     * Shared output cursor for every char writer.
     */
    int writePos=0;
    /**
     * Uses width and height as the pixel size and must run after img and the bounds are set. Rows
     * are padded to 4 bytes, e.g. w=5 gives 15 row bytes, 1 pad byte, and for h=2 a total of
     * 54+2*15+2 = 86 chars.
     */
    public char[] imageToBitmap(){
        int w=width;
        int h=height;

        int rowBytes=w*3;//24 bits per pixel
        int zpadding=(rowBytes%4==0?rowBytes:(rowBytes+3)/4*4)-rowBytes;//rows are padded to 4 bytes

        int[] data=new int[w*h];
        PixelGrabber pg=new PixelGrabber(img,0,0,w,h,data,0,w);
        try {
            // Blocks until the grab ends; an interrupt restores the thread's interrupt flag before
            // failing.
            pg.grabPixels();
        }catch(InterruptedException ie){
            Thread.currentThread().interrupt();
            throw new IllegalStateException("interrupted while grabbing pixels", ie);
        }
        if((pg.getStatus()&ImageObserver.ABORT)!=0){
            //image error
            throw new IllegalStateException("image error while grabbing pixels");
        }
        int fileSize=w*h*3+54+h*zpadding;
        int dataOffset=0x36;//14+40
        char[] out=new char[fileSize];
        readPos=0;
        writePos=0;

        //file header
        writeRawByte((byte)0x42,out);writeRawByte((byte)0x4d,out);//magic key
        writeIntChars(fileSize,out);
        writeShortRaw((short)0,out);//unused
        writeShortRaw((short)0,out);//unused
        writeIntChars(dataOffset,out);

        //info header
        writeIntChars(dataOffset-14,out);

        writeIntChars(w,out);
        // A positive height means rows are stored bottom-up, which the loop below follows.
        writeIntChars(h,out);
        writeShortRaw((short)1,out);//planes
        writeShortRaw((short)24,out);//bits per pixel
        writeIntChars(0,out);//compression==RGB

        writeIntChars(fileSize-dataOffset,out);//image size    
        writeIntChars(3780,out);//pixel per metre    
        writeIntChars(3780,out);//pixel per metre  
        writeIntChars(0,out);//num colors 
        writeIntChars(0,out);//important colors

        //pixel data from the bottom row up, one pixel by 3 bytes, each row padded with zeros
        for (int wk = h - 1; wk >= 0; wk--) {
            for (int hk = 0; hk < w; hk++) {
                // PixelGrabber fills default ARGB ints, so red sits in bits 16..23; the bytes are
                // written blue, green, red.
                int r = (data[wk * w + hk] >> 16) & 255;
                int g = (data[wk * w + hk] >> 8) & 255;
                int b = (data[wk * w + hk] >> 0) & 255;

                writeRawByte((byte) b,out);
                writeRawByte((byte) g,out);
                writeRawByte((byte) r,out);
            }
            for(int i=0;i<zpadding;i++)writeRawByte((byte) 0,out);
        }
        return out;

    }

    public char[] bitmapToWmfAscCharBuf(String fileName)throws IOException{
        RandomAccessFile in=new RandomAccessFile(fileName,"r");
        try {
        long fileLength=in.length();
        readShort(in);
        int fileSize=readInt(in);
        readShort(in);
        readShort(in);
        readInt(in);
        readInt(in);
        int bitmapRealWidth =readInt(in);
        int bitmapRealHeight=readInt(in);
        readShort(in);
        readShort(in);
        readInt(in);
        readInt(in);
        readInt(in);
        readInt(in);
        readInt(in);
        readInt(in);

        int metaVector=3907;
        int metaType=1;//1 or 2 // in-mem or in-file
        int headerWords=0x9;
        int metaVersion=0x300;
        // e.g. fileSize 86 gives (86+60)/2 = 73 here and (86+14)/2 = 50 for maxRecord.
        int nextMetaFileWords=(fileSize+60)/2;
        int numberOfObjs=0x1;
        int maxRecord=(fileSize+14)/2;
        int maxRecordParams=maxRecord;
        int maxDC=0;

        // Keeps 2*(fileLength+60) within int range before allocating.
        if(fileLength>Integer.MAX_VALUE/2-60){
            in.close();
            throw new IOException("bitmap file too large");
        }
        char[] outData=new char[2*((int)fileLength+60)];
        writePos=0;
        
        writeShortChars((short)metaType,outData);
        writeShortChars((short)headerWords,outData);
        writeShortChars((short)metaVersion,outData);
        writeIntHexChars(nextMetaFileWords,outData);
        writeShortChars((short)numberOfObjs,outData);
        writeIntHexChars(maxRecord,outData);
        writeShortChars((short)maxDC,outData);

        writeIntHexChars(maxRecordParams,outData);
        writeShortChars((short)metaVector,outData);

        int metaFunction=13369376;
        int zeroesOrNext=0;
        int clipExtentY=0;
        int clipExtentX=0;
        int clipX=bitmapRealHeight;
        int clipY=bitmapRealWidth;
        int exts=0;
        int exte=0;

        writeIntHexChars(metaFunction,outData);
        writeShortChars((short)zeroesOrNext,outData);
        writeShortChars((short)bitmapRealHeight,outData);
        writeShortChars((short)bitmapRealWidth,outData);
        writeShortChars((short)clipExtentX,outData);
        writeShortChars((short)clipExtentY,outData);
        writeShortChars((short)clipX,outData);
        writeShortChars((short)clipY,outData);
        writeShortChars((short)exts,outData);
        writeShortChars((short)exte,outData);

        //copy buf
        in.seek(0);
        // Skips the 14-byte file header so only the info header and pixel data are copied.
        for(int i=0;i<14;i++)readByte(in);
        for(int i=14;i<fileLength;i++) writeHexByte((byte)readByte(in),outData);

        writeHexByte((byte)0x3,outData);
        for(int i=0;i<5;i++) writeHexByte((byte)0,outData);
        return outData;
        } finally {
            in.close();
        }

    }
    
    /**
     * Little-endian, e.g. bytes 0x36 0x00 give 54.
     */
    private int readShort(RandomAccessFile raf){    
        int b0 = this.readByte(raf);
        int b1 = this.readByte(raf);
        return ((b1 << 8) | b0);
    }

    /**
     * A top byte of 0x80 or more yields a negative int through the shift.
     */
    private int readInt(RandomAccessFile raf){
        int b0 = this.readByte(raf);
        int b1 = this.readByte(raf);
        int b2 = this.readByte(raf);
        int b3 = this.readByte(raf);
        return ((b3 << 24) + (b2 <<16) + (b1 << 8) + (b0 << 0));
    }
    
    /**
     * End of file or any read failure escapes as an undeclared exception through rethrowUnchecked.
     */
    private int readByte(RandomAccessFile raf){
        int bb=0;
        try {
            bb=raf.readUnsignedByte();
        }catch (Throwable ex){
           throw rethrowUnchecked(ex);
        }
        return bb;
    }
    
    private int readChar(char[] buf){
        // Returns the low byte of the char; chars from writeRawByte can exceed 255.
        return (int)(buf[readPos++]) & 0xff;
    }
    
    private int readShortChars(char[] cb){
        int b0 = readChar(cb);
        int b1 = readChar(cb);
        return ((b1 << 8) | b0);
    }

    /**
     * Little-endian read from the char array at readPos, four chars per int.
     */
    private int readLeInt(char[] cb) {
        int b0 = readChar(cb);
        int b1 = readChar(cb);
        int b2 = readChar(cb);
        int b3 = readChar(cb);
        return ((b3 << 24) + (b2 <<16) + (b1 << 8) + (b0 << 0));
    }

    /**
     * Shared input cursor for the char readers.
     */
    int readPos=0;

    /**
     * Same output layout as the file overload, reading a bitmap laid out one byte per char, such
     * as imageToBitmap returns.
     */
    public char[] bitmapToWmfAscCharBuf(char[] cb) {
        readPos=0;
        readShortChars(cb);
        int fileSize=readLeInt(cb);
        readShortChars(cb);
        readShortChars(cb);
        readLeInt(cb);
        readLeInt(cb);
        int bitmapRealWidth =readLeInt(cb);
        int bitmapRealHeight=readLeInt(cb);
        readShortChars(cb);
        readShortChars(cb);
        readLeInt(cb);
        readLeInt(cb);
        readLeInt(cb);
        readLeInt(cb);
        readLeInt(cb);
        readLeInt(cb);

        int metaVector=3907;
        int metaType=1;//1 or 2 // in-mem or in-file
        int headerWords=0x9;
        int metaVersion=0x300;
        int nextMetaFileWords=(fileSize+60)/2;
        int numberOfObjs=0x1;
        int maxRecord=(fileSize+14)/2;
        int maxRecordParams=maxRecord;
        int maxDC=0;

        writePos=0;
        //give up when the buffer does not fit into free memory
        long freeMemory=Runtime.getRuntime().freeMemory();
        // freeMemory counts only free space in the current heap, and when it is too small an empty
        // array is returned, which callers must handle.
        if(2L*(cb.length+60)>freeMemory)
        {
            return new char[0];
        }
        char[] outData=new char[2*(cb.length+60)];

        writeShortChars((short)metaType,outData);
        writeShortChars((short)headerWords,outData);
        writeShortChars((short)metaVersion,outData);
        writeIntHexChars(nextMetaFileWords,outData);
        writeShortChars((short)numberOfObjs,outData);
        writeIntHexChars(maxRecord,outData);
        writeShortChars((short)maxDC,outData);

        writeIntHexChars(maxRecordParams,outData);
        writeShortChars((short)metaVector,outData);

        int metaFunction=13369376;
        int zeroesOrNext=0;
        int clipExtentY=0;
        int clipExtentX=0;
        int clipX=bitmapRealHeight;
        int clipY=bitmapRealWidth;
        int exts=0;
        int exte=0;

        writeIntHexChars(metaFunction,outData);
        writeShortChars((short)zeroesOrNext,outData);
        writeShortChars((short)bitmapRealHeight,outData);
        writeShortChars((short)bitmapRealWidth,outData);
        writeShortChars((short)clipExtentX,outData);
        writeShortChars((short)clipExtentY,outData);
        writeShortChars((short)clipX,outData);
        writeShortChars((short)clipY,outData);
        writeShortChars((short)exts,outData);
        writeShortChars((short)exte,outData);

        //copy buf
        readPos=0;
        for(int i=0;i<14;i++)readChar(cb);
        for(int i=14;i<cb.length;i++) writeHexByte((byte)readChar(cb),outData);

        writeHexByte((byte)0x3,outData);
        for(int i=0;i<5;i++) writeHexByte((byte)0,outData);

        return outData;
    }

    //throws the given exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // At call sites T is inferred as RuntimeException, so checked exceptions such as
        // IOException pass through undeclared; the return type only lets callers write throw.
        throw (T) thrown;
    }
}
