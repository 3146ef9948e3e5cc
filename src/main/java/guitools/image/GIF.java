package guitools.image;

import guitools.toolkit.JDebug;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class GIF implements ImageConsumer {

    // bitMasks[n] keeps the lowest n bits
    private static final int[] bitMasks = new int[] {0, 1, 3, 7, 15, 31,
	    63, 127, 255, 511, 1023, 2047, 4095,
	    8191, 16383, 32767, 65535};

	private DataOutputStream outputStream;
    private ImageProducer imageSource;
	private boolean complete = false;
	private Dimension dimension;
    private Hashtable properties;
	private ColorModel model;
	private Object pixels;
	int pixelOffset = 0;
	// groups of four entries: reds, greens, blues, end pixel index
	private Vector colorTables = new Vector();
	private boolean randomPixelOrder = false;

	private byte[] blockBuffer = new byte[256];
	private int blockLength = 0;

	private int clearCode;
	private int endCode;
	private boolean clearPending = false;
	private int nextCode;
	private int bitBuffer = 0;
	private int bitCount = 0;
	private int codeSize;
	private int codeBits;
	private int maxCode;
	private int prefixCode = -1;
	private int [][] hashTable = new int[5003][2];
    private boolean chart;
    public void setHints(int hints) {
	if (dimension != null && model != null) {
	    if (model instanceof IndexColorModel) {
		pixels = new byte[dimension.width*dimension.height];
	    } else {
		pixels = new int[dimension.width*dimension.height];
	    }
        }
	// Random order is accepted only with complete scanlines; otherwise this consumer detaches.
	if ((hints&RANDOMPIXELORDER) != 0) {
	    if ((hints&COMPLETESCANLINES) == 0) {
	        JDebug.OUTMSG("Trace info", getClass().getName(),
		    "cannot process RANDOMPIXELORDER"+"!! processing stopped", 1);
	        imageSource.removeConsumer(this);
		return;
	    }

	    randomPixelOrder = true;
	} else {
	    randomPixelOrder = false;
	}
    }
    private void writeHeader() {
	try {
	    outputStream.writeBytes("GIF87a");
	    // GIF stores 16-bit values low byte first.
	    outputStream.writeByte(dimension.width);
	    outputStream.writeByte(dimension.width >> 8);
	    outputStream.writeByte(dimension.height);
	    outputStream.writeByte(dimension.height >> 8);
	    int size = 0xFF&(codeSize-1);
	    // Global table present; color resolution and table size are both codeSize-1. For codeSize
	    // 8 this writes 0xF7, a 256-entry table.
	    outputStream.writeByte(0x80|(size<<4)|size);
	    outputStream.writeByte(0); //background
	    outputStream.writeByte(0);
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    private void output(int code) {
	// Drop any stale bits above bitCount before OR-ing in the next code, least significant bit
	// first.
	bitBuffer &= bitMasks[bitCount];
	bitBuffer |= (code << bitCount);
	bitCount += codeBits;
	while (bitCount >= 8) {
	    addToBlock((byte) bitBuffer);
	    bitBuffer >>= 8;
	    bitCount -= 8;
	}

	// The width changes only after the current code is written, so the new width applies from the
	// next code on.
	if (nextCode > maxCode || clearPending) {
	    if (clearPending) {
	        codeBits = codeSize + 1;
	        maxCode = (1<<codeBits) - 1;
	        clearPending = false;
	    } else {
	        codeBits++;
	        // At 12 bits maxCode becomes 4096, so nextCode, which compress keeps at or below 4096,
	        // never forces a 13th bit.
	        if (codeBits == 12) {
		    maxCode = (1<<codeBits);
	        } else {
		    maxCode = (1<<codeBits) - 1;
	        }
	    }
	}

	if (code == endCode) {
	    while (bitCount > 0) {
	        addToBlock((byte) bitBuffer);
	        bitBuffer >>= 8;
	        bitCount -= 8;
	    bitCount = bitCount < 0 ? 0 : bitCount;
	    }
	    flushBlock();
	}
    }

    // LZW-compresses the palette indices, one image block per color table
    private void compress() {
	byte[] bpixels;
	int pixeli = 0;
	int pixeli1 = 0;
	int hsize = 5003;

	int t = 0;

	int x = 0;
	int y = 0;
	int width = dimension.width;
	int ndim = colorTables.size()/4;

	if (!(pixels instanceof byte[])) {
	    bpixels = new byte[((int[])pixels).length];
	    for (int u=0;u<bpixels.length;u++) {
		bpixels[u] = (byte)(((int[])pixels)[u]);
	    }
	} else {
	    bpixels = new byte[((byte[])pixels).length];
	    System.arraycopy((byte[])pixels, 0, bpixels, 0, bpixels.length);
	}

	try {
	for(t=0; t<ndim; t++) {
	// n is the end pixel index of this block. With width 100, y 10 and n 3000, the block is 20 rows
	// and the next starts at row 30. A block that begins or ends inside a row is that part of one row.
	int n = ((Integer)colorTables.elementAt(4*t+3)).intValue();
	x = pixeli%dimension.width;
	width = x > 0 || n%dimension.width > 0 ? n-pixeli : dimension.width;
	int h = (n-pixeli)/width;
	if (t > 0) {
	    // End the previous block's data; this block starts its codes afresh, under its own colour table.
	    output(prefixCode);
	    output(endCode);
	    outputStream.writeByte(0x00);
	    initCodeSize();
	    prefixCode = -1;
	}
	writeImageDescriptor(x, y, width, h, t);
	y = n/dimension.width;
	outputStream.writeByte(codeBits-1);
	output(clearCode);
	clearHashTable();

	if (prefixCode == -1) {
	    prefixCode = bpixels[pixeli++];
	    prefixCode &= 0x0ff;
	}
	pixelLoop:
	while (pixeli < n) {
	    pixeli1 = bpixels[pixeli++];
	    pixeli1 &= 0x0ff;
	    // The key packs prefix (below 4096) and pixel into one int, so each prefix and pixel pair
	    // has its own key.
	    int fcode = (pixeli1 << 12) + prefixCode;
	    // Starting slot is at most 255<<4 XOR 4095, which stays below the 5003-entry table.
	    int ii = (pixeli1 << 4) ^ prefixCode;
	    if (hashTable[ii][1] == fcode) {
	        prefixCode = hashTable[ii][0];
	        continue;
	    } else if (hashTable[ii][1] <= 0) {
	    } else {
	        // On collision, probe downward by a fixed step, wrapping past 0; a slot with a key of
	        // 0 or less ends the search as empty.
	        int disp = hsize - ii;
	        if (ii == 0) {
		    disp = 1;
	        }
	        do {
		    if ((ii -= disp) < 0) {
		        ii += hsize;
	        }
	        if (hashTable[ii][1] == fcode) {
		    prefixCode = hashTable[ii][0];
		    continue pixelLoop;
	        }
	        } while (hashTable[ii][1] > 0);
	    }

	    output(prefixCode);
	    prefixCode = pixeli1;
	    if (nextCode < 4096) {
	        hashTable[ii][0] = nextCode++;
	        hashTable[ii][1] = fcode;
	    } else {
	        // Once 4096 codes exist, the dictionary restarts with a clear code.
	        resetCodes();
	    }
	}
	}
	} catch (IOException e) {
	    e.printStackTrace();
	}
}



    public GIF(boolean chart) {
	this.chart=chart;
    }

	public void encode(Image image, DataOutputStream outputStream)
	{
		this.imageSource = image.getSource();
		this.outputStream = outputStream;
		synchronized(this) {
			this.imageSource.startProduction(this);
			// The check runs under the lock, so a notify from imageComplete can't be missed; on
			// the same thread the lock is reentrant and complete is already true.
			if (!this.complete) {
				try {
					this.wait();
				} catch(Exception e) {
					// nothing
				}
			}
		}
	}

	private void writeAll()
	{
		initCodeSize();
		writeHeader();
		buildPalette();
		compress();
		writeTrailer();
	}

    private void writeImageDescriptor(int x, int y, int w, int h, int t) {
	try {
	    outputStream.writeByte(0x2C);
	    // Variable designation left
	    outputStream.writeByte(x);
	    outputStream.writeByte(x >> 8);
	    // Variable designation top
	    outputStream.writeByte(y);
	    outputStream.writeByte(y >> 8);
	    // Picture width
	    outputStream.writeByte(w);
	    outputStream.writeByte(w >> 8);
	    // Image height
	    outputStream.writeByte(h);
	    outputStream.writeByte(h >> 8);
	    // Flags: the blocks after the first carry a local colour table of 2^codeSize entries
	    outputStream.writeByte(t == 0 ? 0x00 : 0x80|(codeSize-1));
	    if (t > 0) {
	        writeColorTable((byte[])colorTables.elementAt(4*t), (byte[])colorTables.elementAt(4*t+1),
		    (byte[])colorTables.elementAt(4*t+2));
	    }
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    private void addToBlock(byte chunk) {
	// Index 0 is kept for the length byte; 255 data bytes is the largest sub-block.
	blockBuffer[++blockLength] = (byte) bitBuffer;
	if (blockLength == 255) {
	    flushBlock();
	}
    }

	private void writeTrailer()
	{
		try {
			// Emits the pending prefix before the end code, then the empty block and the 0x3B
			// trailer.
			output(prefixCode);
			output(endCode);
    		outputStream.writeByte(0x00); // Write the empty block as terminator
    		outputStream.writeByte(0x3b);
		    outputStream.close();
		} catch(IOException e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		try {
			Frame frame = new Frame();
			frame.setVisible(true);
			Image image = frame.getToolkit().getImage(args[0]);
			new GIF(false).encode(image, new DataOutputStream(new FileOutputStream(new File(args[1]))));
		} catch(Exception e) {
			e.printStackTrace();
		}
		System.exit(0);
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, byte pixels[], int off, int scansize)
	{
		if (this.pixels == null) {
		    this.model = model;
		    setHints(TOPDOWNLEFTRIGHT | COMPLETESCANLINES | SINGLEPASS | SINGLEFRAME);
		}
		// Each row goes to its place, so rows may arrive in any order (interlaced GIF).
		for (int row = 0; row < h; row++)
		    System.arraycopy(pixels, off + row*scansize, (byte[])this.pixels, (y + row)*dimension.width + x, w);
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, int pixels[], int off, int scansize)
	{
		if (this.pixels == null) {
		    this.model = model;
		    setHints(TOPDOWNLEFTRIGHT | COMPLETESCANLINES | SINGLEPASS | SINGLEFRAME);
		}
		for (int row = 0; row < h; row++)
		    System.arraycopy(pixels, off + row*scansize, (int[])this.pixels, (y + row)*dimension.width + x, w);
	}

    private void resetCodes() {
	clearHashTable();
	nextCode = clearCode + 2;
	// output() sees this flag after the clear code is written and drops back to codeSize+1 bits.
	clearPending = true;
	output(clearCode);
    }

    private void writeColorTable(byte reds[], byte greens[], byte blues[]) {
	try {
	    // 2^codeSize entries, as the header and the image descriptors declare
	    for (int t=0; t<1<<codeSize; t++) {
	        outputStream.writeByte(reds[t]);
	        outputStream.writeByte(greens[t]);
	        outputStream.writeByte(blues[t]);
	    }
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    private void initCodeSize() {
	codeSize = model.getPixelSize();
	// Clamped to 2..8. For 8-bit pixels: clear 256, end 257, first free code 258, 9-bit codes,
	// maxCode 511.
	codeSize = codeSize < 2 ? 2 : codeSize;
	codeSize = codeSize > 8 ? 8 : codeSize;
	clearCode = 1 << codeSize;
	endCode = clearCode + 1;
	nextCode = clearCode + 2;
	codeBits = codeSize + 1;
	maxCode = (1<<codeBits) - 1;
    }
    private void flushBlock() {
	if (blockLength > 0) {
	    try {
	        // The post-increment makes the write length include the length byte.
	        blockBuffer[0] = (byte) (blockLength++);
		outputStream.write(blockBuffer, 0, blockLength);
		blockLength = 0;
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	}
    }

    public void setDimensions(int width, int height)
	{
		dimension = new Dimension(width, height);
	}
    public void setProperties(Hashtable properties)
	{
		this.properties = properties;
	}
	public void imageComplete(int status)
	{
		// The whole file is written and the stream closed on the thread that calls this; an image
		// that failed to load writes nothing.
		synchronized(this) {
			this.imageSource.removeConsumer(this);
			this.complete = true;
			if (status != IMAGEERROR && status != IMAGEABORTED)
				writeAll();
			try {
				notify();
			} catch(Exception e) {}
		}
	}

    public void setColorModel(ColorModel model) {
	this.model = model;
    }
private void clearHashTable() {
    for ( int i = 0; i < 5003; i++ ) {
        // -1 marks a slot as empty.
        hashTable[i][1] = -1;
    }
}
    // Maps direct colors to palette indices, starting a new color table whenever 256 colors are used
    private void buildPalette() {
	byte[] reds = new byte[256];
	byte[] greens = new byte[256];
	byte[] blues = new byte[256];
	if (!(model instanceof IndexColorModel)) {
int[]pixels = (int[])(this.pixels);
	    int level = 0;
	    int pixeli1 = 0;
	    int pixeli = 0;
 	    int hsize = 5003;
	    int disp = 0;
	    int[][] hashTable= new int[5003][2];
	    for ( int i = 0; i < hsize; i++ ) {
		hashTable[i][0] = -1;
		hashTable[i][1] = -1;
		}

	    int xx = 0;
	    // first pixel of the current color table
	    int start = 0;
	    while (pixeli < pixels.length) {
		// A table that begins inside a row ends its block at that row's end; the rows after it
		// go on with the same colors in a block of their own.
		if (pixeli%dimension.width == 0 && start%dimension.width != 0) {
		    colorTables.addElement(reds);
		    colorTables.addElement(greens);
		    colorTables.addElement(blues);
		    colorTables.addElement(new Integer(start = pixeli));
		}
		// Slot is at most 4080 XOR 1020 XOR 255, always below 5003.
		pixeli1 = (model.getRed(pixels[pixeli])<<4)^(model.getGreen(pixels[pixeli])<<2)^model.getBlue(pixels[pixeli]);
		if( hashTable[pixeli1][1] >= 0 && hashTable[pixeli1][0] == pixels[pixeli]) {
		    pixels[pixeli++] = hashTable[pixeli1][1];
		    continue;
		} else if(hashTable[pixeli1][1] <= 0) {
		} else {
		    disp = hsize - pixeli1;
		    if ( pixeli1 == 0 ) {
			disp = 1;
		    }
		    do {
			if (( pixeli1 -= disp) < 0 ) {
			    pixeli1 += hsize;
			}
			if ( hashTable[pixeli1][1] >= 0 && hashTable[pixeli1][0] == pixels[pixeli] ) {
			    pixels[pixeli++] = hashTable[pixeli1][1];
			    xx = 1;
			    break;
			}
		    } while ( hashTable[pixeli1][1] > 0 );
		    if ( xx == 1 ) {
			xx = 0;
			continue;
		    }
		}
		hashTable[pixeli1][1] = level;
		hashTable[pixeli1][0] = pixels[pixeli];
		reds[level]=(byte)model.getRed(pixels[pixeli]);
		greens[level]=(byte)model.getGreen(pixels[pixeli]);
		blues[level]=(byte)model.getBlue(pixels[pixeli]);
		pixels[pixeli]=level;
		level++;
		pixeli++;

		if (level>=256 && pixeli < pixels.length) {
		    // Moves the table break back to the start of the current row, so each color table
		    // covers whole rows. With width 100 and pixeli 250, n is 200. A row that alone holds
		    // more colors than the table breaks where the table is full.
		    int n = pixeli/dimension.width*dimension.width;
		    if (n == 0) {
			JDebug.WARNING(new Exception("the first line contains more than "+(level)+" kinds of color"));
		    }
		    if (n <= start) n = pixeli;

		    // restore the already indexed pixels of the current line to their colors
		    for(int u=n;u<pixeli;u++) {
			pixels[u] = (0xff<<24)|((reds[pixels[u]]&0xff)<<16)|((greens[pixels[u]]&0xff)<<8)|(blues[pixels[u]]&0xff);
		    }
		    pixeli = start = n;

		    colorTables.addElement(reds);
		    colorTables.addElement(greens);
		    colorTables.addElement(blues);
		    colorTables.addElement(new Integer(pixeli));

		    reds = new byte[256];
		    greens = new byte[256];
		    blues = new byte[256];

		    for ( int i = 0; i < hsize; i++ ) {
			hashTable[i][0] = -1;
			hashTable[i][1] = -1;
		    }

		    level = 0;

		}
	    }
	    colorTables.addElement(reds);
	    colorTables.addElement(greens);
	    colorTables.addElement(blues);
	    colorTables.addElement(new Integer(pixeli));
	} else {
	    ((IndexColorModel)model).getReds(reds);
	    ((IndexColorModel)model).getGreens(greens);
	    ((IndexColorModel)model).getBlues(blues);
	    colorTables.addElement(reds);
	    colorTables.addElement(greens);
	    colorTables.addElement(blues);
	    colorTables.addElement(new Integer(((byte[])pixels).length));
	}
	// Only the first color table is written, as the global table.
	writeColorTable((byte[])colorTables.elementAt(0),
		(byte[])colorTables.elementAt(1),
		(byte[])colorTables.elementAt(2));
    }
}
