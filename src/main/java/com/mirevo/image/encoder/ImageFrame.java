package com.mirevo.image.encoder;

import java.awt.image.ColorModel;

/**
 * One grabbed frame of an Image: its place, size and delay, and its pixels (byte[] or int[], row by
 * row, width * height of them) in the given ColorModel.
 */
public class ImageFrame
{
	public int x;
	public int y;
	public int width;
	public int height;
	public int delay;
	public Object pixels;
	public ColorModel model;
}
