package com.mirevo.image.encoder.gif;

import com.mirevo.image.encoder.ImageFrame;
import com.mirevo.util.LZWTools;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.util.IntKeyHashtable;
import jet.util.IntVector;

/**
* The GIFEncoder class encodes a Vector collection of ImageFrames to
* a <code>DataOutput</code>. Various methods exist that are able
* to encode an entire animation or single images into a GIF file.
*/
public class GIFEncoder
{

	/* Slots of the palette array filled by indexPixels */
	private static final int REDS = 0;
	private static final int GREENS = 1;
	private static final int BLUES = 2;
	private static final int TRANSPARENT_PIXEL = 3;

	/* Zero value used for flags, indexes and the block terminator */
	private static final int CLEAR = 0;

	/**
	* A private method used to write a standard header that indicates that this is a valid GIF file.
	*
	* @param stream The <code>DataOutput</code> steam to write the GIF header to.
	*/
	private static void writeHeader(DataOutput stream)
	{
		String startStr = "GIF";
		String versionStr = "89a";
		try
		{
			// Writes the 6-byte signature GIF89a. Version 89a is needed for the graphic control
			// extensions written per frame.
			stream.writeBytes(new StringBuffer().append(startStr).append(versionStr).toString());
		}
		catch(Throwable ex)
		{
			// Passes IOException out unchanged although this method declares no checked exception.
			throw rethrow(ex);
		}
	}

	/**
	* The private GIFEncoder constructor ensures that no instances are created.
	*/
	private GIFEncoder()
	{
	}

	/**
	* A public entry method to the GIFEncoder class. This method encodes all frames contained in the Vector (which can be one
	* single frame) onto a <code>DataOutput</code>.
	*
	* @param stream The output stream where the ImageFrames are encoded.
	* @param frames A Vector collection of ImageFrame objects.
	*/
	public static void encode(DataOutput stream, Vector frames) throws IOException
	{
		writeHeader(stream);
		int screenWidth = 0;
		int screenHeight = 0;
		int bitsPerPixel = 0;
		boolean canUseGlobalPalette = true;
		ColorModel prevModel = null;
		for(int framesProcessed = 0; framesProcessed < frames.size(); framesProcessed++)
		{
			ImageFrame frame = (ImageFrame)frames.elementAt(framesProcessed);
			// The logical screen must cover every frame. For example, a frame at x=10 with width
			// 100 gives a width of at least 110.
			screenWidth = Math.max(frame.x+frame.width, screenWidth);
			screenHeight = Math.max(frame.y+frame.height, screenHeight);
			// A global palette needs an equal ColorModel in every frame. Once this is false it
			// stays false.
			if(canUseGlobalPalette)
			{
				if(prevModel == null)
					prevModel = frame.model;
				else
					canUseGlobalPalette = prevModel.equals(frame.model);
			}
			bitsPerPixel = Math.max(frame.model.getPixelSize(), bitsPerPixel);
		}
		// Models deeper than 8 bits cannot share one table of at most 256 entries.
		canUseGlobalPalette &= (bitsPerPixel <= 8 && prevModel instanceof IndexColorModel);
		// Depth is clamped to 2..8, so 1 becomes 2 and 24 becomes 8.
		bitsPerPixel = clampBitDepth(bitsPerPixel);
		writeScreenDescriptor(stream, screenWidth, screenHeight, bitsPerPixel, canUseGlobalPalette ? bitsPerPixel : CLEAR, 0, 0, canUseGlobalPalette, false);
		for(int framesProcessed = 0; framesProcessed < frames.size(); framesProcessed++)
		{
			Vector subFrames = splitFrame((ImageFrame)frames.elementAt(framesProcessed), canUseGlobalPalette);
			for(int subFramesProcessed = 0; subFramesProcessed < subFrames.size(); subFramesProcessed++)
			{
				SubFrame sf = (SubFrame)subFrames.elementAt(subFramesProcessed);
				// The global table comes from the first sub-frame, since every frame shares the
				// same model, and must precede all image data.
				if(framesProcessed == 0 && subFramesProcessed == 0 && canUseGlobalPalette)
				{
					writeColorTable(stream, sf.codeSize, (byte[])sf.palette[REDS], (byte[])sf.palette[GREENS], (byte[])sf.palette[BLUES]);
				}
				int transparentPixelIndex = ((Integer)sf.palette[TRANSPARENT_PIXEL]).intValue();
				// The extension is written only when a delay or transparency needs it. The delay
				// is divided by 100 rounding up: 150 gives 2, and 1 gives 1.
				if(sf.delay > 0 || transparentPixelIndex != -1)
					writeGraphicControl(stream, CLEAR, (sf.delay + 99) / 100, transparentPixelIndex, false);
				// The local table flag is set exactly when no global table exists.
				writeImageDescriptor(stream, sf.x, sf.y, sf.width, sf.height, sf.codeSize, !canUseGlobalPalette, false, false);
				if(!canUseGlobalPalette)
					writeColorTable(stream, sf.codeSize, (byte[])sf.palette[REDS], (byte[])sf.palette[GREENS], (byte[])sf.palette[BLUES]);
				// The LZW minimum code size byte must precede the data sub-blocks.
				stream.write(sf.codeSize);
				byte[] packed = LZWTools.compressDataForGIF89(sf.pixels, sf.codeSize);
				// Data is split into sub-blocks of at most 255 bytes, each preceded by its length.
				// For example, 600 bytes become 255, 255 and 90.
				for(int i=0; i < packed.length; i += 255)
				{
					int packSize = Math.min(255, packed.length - i);
					stream.write(packSize);
					stream.write(packed, i, packSize);
				}
				// A zero-length sub-block ends the image data.
				stream.write(CLEAR);
			}
		}
		writeTrailer(stream);
	}

	/**
	* A private method used to write a short (2 bytes) value to a <code>DataOutput</code> stream.
	*
	* @param stream The <code>DataOutput</code> steam to write the short value to.
	* @param shortVal The short value that should be written to the specified stream.
	*/
	private static void writeShort(DataOutput stream, int shortVal)
	{
		try
		{
			// Little-endian, low byte first: 300 is written as 0x2C, 0x01.
			stream.writeByte(0xFF & shortVal);
			stream.writeByte(0xFF & shortVal >> 8);
		}
		catch(Throwable ex)
		{
			throw rethrow(ex);
		}
	}

	/**
	* A private method used to index the pixels from a given image.
	*
	* @param model The <code>ColorModel</code> used for the current image.
	* @param srcPixels An array of the current image pixels to index.
	* @param scanLineSize The scan line size used for the indexing operation.
	* @param palette Receives the reds, greens, blues and the transparent pixel index.
	* @param off Offset in source pixel index array.
	*
	* @return A byte array containing the indexed pixel values.
	*/
	private static byte[] indexPixels(ColorModel model, Object srcPixels, int scanLineSize, Object[] palette, int off)
	{
		int transparentPixel = -1;
		byte[] indexedPixels = null;
		byte[] reds = null;
		byte[] greens = null;
		byte[] blues = null;

		// Indexed models of up to 8 bits are used as they are. srcPixels must then be a byte[] and
		// off is ignored.
		if(model.getPixelSize() <= 8 && model instanceof IndexColorModel)
		{
			IndexColorModel iModel = (IndexColorModel)model;
			int tempsize = iModel.getMapSize();
			reds = new byte[tempsize];
			greens = new byte[tempsize];
			blues = new byte[tempsize];
			iModel.getReds(reds);
			iModel.getGreens(greens);
			iModel.getBlues(blues);
			transparentPixel = iModel.getTransparentPixel();
			indexedPixels = (byte[])srcPixels;
		}
		else
		{
			// Other models get a palette of at most 256 colors built from off onward. The run
			// stops where a new color would not fit.
			int x = off % scanLineSize;
			int y = off / scanLineSize;
			int width;
			// Starting at a row start, the run may reach the buffer end; otherwise it covers only
			// the rest of that row.
			if(x == 0)
				width = srcPixels instanceof byte[] ? ((byte[])srcPixels).length - off : ((int[])srcPixels).length - off;
			else
				width = scanLineSize - x;
			int pixelsLeft = 256;
			int prevPixelCount = 256;
			int transIndex = -1;
			IntKeyHashtable palHash = new IntKeyHashtable(pixelsLeft);
			IntKeyHashtable lastLine = new IntKeyHashtable(pixelsLeft);
			int pixel;
			int color;
			int rc;
			int i;
			for(i=0; i < width; i++)
			{
				pixel = srcPixels instanceof byte[] ? ((byte[])srcPixels)[off+i] : ((int[])srcPixels)[off+i];
				if((rc = model.getAlpha(pixel)) != 0)
				{
					// Colors are premultiplied by alpha into 0xRRGGBB. Alpha 0 pixels all share
					// one transparent entry.
					color = (0xff & rc * model.getRed(pixel)/255) << 16;
					color |= (0xff & rc * model.getGreen(pixel)/255) << 8;
					color |= 0xff & rc * model.getBlue(pixel)/255;
					// palHash holds the colors of completed rows and lastLine those of the current
					// row, so rows are admitted whole.
					if(!palHash.containsKey(color) && !lastLine.containsKey(color))
					{
						if(lastLine.size() < pixelsLeft)
						{
							lastLine.put(color, palHash);
						}
						else
						{
							// An empty palHash means the first row alone overflows: its colors so
							// far are kept and the run ends mid-row.
							if(palHash.isEmpty())
							{
								IntVector keys = lastLine.keys();
								for(int j=0; j < keys.size(); j++)
									palHash.put(keys.elementAt(j), palHash);
							}
							else
							{
								// Otherwise i moves back to the start of the current row, so the
								// next piece begins on a row boundary.
								i -= (off + i) % scanLineSize;
							}
							lastLine.clear();
							break;
						}
					}
				}
				else
				{
					if(transIndex == -1)
					{
						if(lastLine.size() < pixelsLeft)
						{
							transIndex = (0xFF & rc * model.getRed(pixel)/255<<16) | 0xff & rc * model.getGreen(pixel)/255<<8 | 0xFF & rc * model.getBlue(pixel)/255;
							// The transparent entry uses one of the 256 slots, so both budgets
							// shrink.
							pixelsLeft--;
							prevPixelCount--;
						}
						else
						{
							if(palHash.isEmpty())
							{
								IntVector keys = lastLine.keys();
								for(int j=0; j < keys.size(); j++)
									palHash.put(keys.elementAt(j), palHash);
							}
							else
							{
								i -= (off + i) % scanLineSize;
							}
							lastLine.clear();
							break;
						}
					}
				}
				if((off+i+1) % scanLineSize == 0)
				{
					IntVector keys = lastLine.keys();
					if(keys != null)
					{
						for(int j=0; j < keys.size(); j++)
							palHash.put(keys.elementAt(j), palHash);
						lastLine.clear();
						// The remaining budget, e.g. 255 after transparency minus 40 colors, gives
						// 215.
						pixelsLeft = prevPixelCount - palHash.size();
					}
				}
			}
			IntVector keys = palHash.keys();
			// Only the pixels consumed by the first pass are indexed.
			width = i;
			indexedPixels = new byte[width];
			for(i=0; i < width; i++)
			{
				pixel = srcPixels instanceof byte[] ? ((byte[])srcPixels)[off+i] : ((int[])srcPixels)[off+i];
				if((rc = model.getAlpha(pixel)) != 0)
				{
					color = (0xff & rc * model.getRed(pixel)/255) << 16;
					color |= (0xff & rc * model.getGreen(pixel)/255) << 8;
					color |= 0xff & rc * model.getBlue(pixel)/255;
					// Indices follow the order of this single keys() vector, which also builds the
					// table below, so index and color match.
					indexedPixels[i] = (byte)keys.indexOf(color);
				}
				else
				{
					// Transparent pixels take the slot after all colors.
					indexedPixels[i] = (byte)keys.size();
				}
			}
			// For example, 40 colors plus transparency give 41 entries.
			int tempsize = keys.size() + (transIndex == -1 ? 0 : 1);
			reds = new byte[tempsize];
			greens = new byte[tempsize];
			blues = new byte[tempsize];
			int value;
			for(i=0; i < keys.size(); i++)
			{
				value = keys.elementAt(i);
				reds[i] = (byte)((0xFF0000 & value) >> 16);
				greens[i] = (byte)((0xFF00 & value) >> 8);
				blues[i] = (byte)(0xFF & value);
			}
			if(transIndex != -1)
			{
				reds[tempsize-1] = (byte)((0xFF0000 & transIndex) >> 16);
				greens[tempsize-1] = (byte)((0xFF00 & transIndex) >> 8);
				blues[tempsize-1] = (byte)(0xFF & transIndex);
				//Fully transparent pixels were mapped to this last slot
				transparentPixel = tempsize-1;
			}
		}
		palette[REDS] = reds;
		palette[GREENS] = greens;
		palette[BLUES] = blues;
		// -1 means there is no transparent pixel.
		palette[TRANSPARENT_PIXEL] = new Integer(transparentPixel);
		return indexedPixels;
	}

	/**
	* A private method used to write a GIF trailer to end the current GIF stream.
	*
	* @param stream The <code>DataOutput</code> steam to write the GIF trailer to.
	*/
	private static void writeTrailer(DataOutput stream)
	{
		try
		{
			// ';' (0x3B) is the GIF trailer.
			stream.writeByte(';');
		}
		catch(Throwable ex)
		{
			throw rethrow(ex);
		}
	}

	/**
	* A private method that wraps each given ImageFrame object into a SubFrame object, which allows the
	* given image to be split into multiple images (if required).
	*
	* @param frame The ImageFrame to be split into SubFrame objects to be encoded.
	* @param useGlobalPalette Indicates whether to use a global palette for the GIF image.
	*
	* @return A Vector object that contains all the generated SubFrame objects.
	*/
	private static Vector splitFrame(ImageFrame frame, boolean useGlobalPalette)
	{
		Vector subFrames = new Vector();
		SubFrame subFrame;
		if(!useGlobalPalette)
		{
			int startingOffset = 0;
			int width;
			if(frame.pixels instanceof byte[])
				width = ((byte[])frame.pixels).length;
			else
				width = ((int[])frame.pixels).length;
			// Without a global palette the frame is cut into row-aligned pieces, each with its own
			// palette of at most 256 entries.
			while(startingOffset < width)
			{
				subFrame = new SubFrame();
				subFrame.x = frame.x + startingOffset%frame.width;
				subFrame.y = frame.y + startingOffset/frame.width;
				subFrame.palette = new Object[4];
				subFrame.pixels = indexPixels(frame.model, frame.pixels, frame.width, subFrame.palette, startingOffset);
				// codeSize grows until 1<<codeSize covers the palette. For example, 41 entries
				// stop at 6, since 1<<6 = 64.
				while((1<<subFrame.codeSize) < ((byte[])subFrame.palette[REDS]).length)
				{
					subFrame.codeSize++;
				}
				startingOffset += subFrame.pixels.length;
				// For frame width 100 and a piece of 250 pixels starting at a row start, height is
				// 3 and width is 50.
				subFrame.height = (subFrame.pixels.length + frame.width - 1) / frame.width;
				subFrame.width = subFrame.pixels.length - (subFrame.height - 1) * frame.width;
				if(startingOffset == width)
				{
					// Only the last piece carries the frame delay, so the pieces before it show
					// without a pause.
					subFrame.delay = frame.delay;
				}
				subFrames.addElement(subFrame);
			}
		}
		else
		{
			subFrame = new SubFrame();
			subFrame.x = frame.x;
			subFrame.y = frame.y;
			subFrame.width = frame.width;
			subFrame.height = frame.height;
			subFrame.delay = frame.delay;
			subFrame.codeSize = clampBitDepth(frame.model.getPixelSize());
			subFrame.palette = new Object[4];
			subFrame.pixels = indexPixels(frame.model, frame.pixels, frame.width, subFrame.palette, 0);
			subFrames.addElement(subFrame);
		}
		return subFrames;
	}

	/**
	* A private method that returns a clamped version of the given <code>bitDepth</code>.
	*
	* @param bitDepth The bit depth of a given frame to clamp.
	*
	* @return The <code>bitDepth</code> value, which is at least 2 and a maximum 8.
	*/
	private static int clampBitDepth(int bitDepth)
	{
		return Math.min(Math.max(bitDepth, 2), 8);
	}

	/**
	* A private method used to write the '89a-specific' graphic control extension.
	*
	* @param stream The <code>DataOutput</code> steam to write the graphics data to.
	* @param disposalMethod Controls the way the current graphic is disposed of before rendering the next one.
	* @param delay The delay time of the current frame written to the extension.
	* @param transparentIndex The index of the transparent color.
	* @param waitForUserInput Indicates that an event from the user is required before proceeding.
	*/
	private static void writeGraphicControl(DataOutput stream, int disposalMethod, int delay, int transparentIndex, boolean waitForUserInput)
	{
		try
		{
			stream.writeByte('!');
			// Extension introducer '!' (0x21), graphic control label 0xF9, and a block size of 4
			// bytes.
			stream.writeByte(0xf9);
			stream.writeByte(0x04);
			// Disposal method goes in bits 2-4, user input in bit 1, and the transparency flag in
			// bit 0.
			stream.writeByte(disposalMethod << 2 | (waitForUserInput ? 0x02 : 0x00) | (transparentIndex != -1 ? 0x01 : 0x00));
			writeShort(stream, delay);
			stream.writeByte(0xFF & transparentIndex);
			// Block terminator.
			stream.writeByte(0);
		}
		catch(Throwable ex)
		{
			throw rethrow(ex);
		}
	}

	/**
	* A private method used to write the image descriptor of the GIF image.
	*
	* @param stream The <code>DataOutput</code> steam to write the image descriptor to.
	* @param x Indicates the left side of the image drawn in pixels with respect to the top-left corner of the GIF screen.
	* @param y Indicates the top of the image in pixels with respect to the top-left corner of the GIF screen.
	* @param width The width of the GIF image in pixels.
	* @param height The height of the GIF image in pixels.
	* @param bitsPerPixel Indicates the number of bits per pixel.
	* @param useLocalColorTable Indicates whether to use a local color table.
	* @param interlaceFlag Indicates whether the image is interlaced or not.
	* @param sortFlag Indicates whether the colors in the local color table are sorted or not.
	*/
	private static void writeImageDescriptor(DataOutput stream, int x, int y, int width, int height, int bitsPerPixel, boolean useLocalColorTable, boolean interlaceFlag, boolean sortFlag)
	{
		try
		{
			stream.writeByte(',');
			writeShort(stream, x);
			writeShort(stream, y);
			writeShort(stream, width);
			writeShort(stream, height);
			// The low 3 bits hold the table depth minus 1, so depth 8 gives 7 for 256 entries.
			stream.writeByte((useLocalColorTable ? 0x80 : 0) | (interlaceFlag ? 0x40 : 0) | (sortFlag ? 0x20 : 0) | (useLocalColorTable ? bitsPerPixel-1 : 0));
		}
		catch(Throwable ex)
		{
			throw rethrow(ex);
		}
	}

	/**
	* A private method used to write the logical-screen descriptor information of the GIF image.
	*
	* @param stream The <code>DataOutput</code> steam to write the screen descriptor to.
	* @param width The width of the logical GIF screen in pixels.
	* @param height The height of the logical GIF screen in pixels.
	* @param bitsPerPixel Indicates the number of bits per pixel.
	* @param paletteDepth The number of bits per pixel of the global color table.
	* @param backgroundIndex An index into the global color table that defines the screens background color when the GIF is displayed.
	* @param pixelAspectRatio A factor that indicates the pixel WIDTH/HEIGHT ratio.
	* @param useGlobalColorTable Indicates whether to use a global color table.
	* @param sortFlag Indicates whether the colors in the global color table are sorted or not.
	*/
	private static void writeScreenDescriptor(DataOutput stream, int width, int height, int bitsPerPixel, int paletteDepth, int backgroundIndex, int pixelAspectRatio, boolean useGlobalColorTable, boolean sortFlag)
	{
		try
		{
			writeShort(stream, width);
			writeShort(stream, height);
			// Color resolution goes in bits 4-6 and the global table depth minus 1 in bits 0-2.
			stream.writeByte((useGlobalColorTable ? 0x80 : 0) | (bitsPerPixel-1)<<4 | (sortFlag ? 0x08 : 0) | (useGlobalColorTable ? paletteDepth-1 : 0));
			stream.writeByte(backgroundIndex);
			stream.writeByte(pixelAspectRatio);
		}
		catch(Throwable ex)
		{
			throw rethrow(ex);
		}
	}

	/**
	* A private method used to write the color table to the <code>DataOutput</code>.
	*
	* @param stream The <code>DataOutput</code> steam to write the color table to.
	* @param bitsPerPixel Indicates the number of bits per pixel.
	* @param reds A <code>byte</code> array describing the red palette values.
	* @param greens A <code>byte</code> array describing the green palette values.
	* @param blues A <code>byte</code> array describing the blue palette values.
	*/
	private static void writeColorTable(DataOutput stream, int bitsPerPixel, byte[] reds, byte[] greens, byte[] blues)
	{
		try
		{
			// The table is padded to 2^bitsPerPixel entries as the size field requires. For
			// example, 41 colors at depth 6 add 23 black entries.
			for(int i=0; i < 1<<bitsPerPixel; i++)
			{
				//Write actual color table image data if available
				if(reds.length > i)
				{
					stream.writeByte(reds[i]);
					stream.writeByte(greens[i]);
					stream.writeByte(blues[i]);
				}//Fill extra values with zero's (if any)
				else
				{
					stream.writeByte(0);
					stream.writeByte(0);
					stream.writeByte(0);
				}
			}
		}
		catch(Throwable ex)
		{
			throw rethrow(ex);
		}
	}

	/**
	* Rethrows the given exception unchanged, also when it is a checked one.
	*
	* @param thrown The exception to rethrow.
	*
	* @return Never returns normally.
	*/
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast to T is unchecked and erased, so the original throwable propagates as it is,
		// checked ones included.
		throw (T)thrown;
	}

} //End class definition
