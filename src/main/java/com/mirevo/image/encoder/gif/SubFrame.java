package com.mirevo.image.encoder.gif;

/**
 * A piece of an ImageFrame as it is written to a GIF: its place and size, delay, LZW code size
 * (at least 2, as GIF requires), palette (reds, greens, blues, transparent pixel index) and the
 * palette index of each pixel.
 */
class SubFrame
{
	int x;
	int y;
	int width;
	int height;
	int delay;
	int codeSize = 2;
	Object[] palette;
	byte[] pixels;
}
