/*
 * Buffers a whole image as default-model ARGB ints, then in imageComplete rewrites it into a
 * two-tone embossed picture derived from the background color and sends it on row by row.
 * setDimensions must come before setPixels, since it allocates the buffer at the constructor's
 * width and height and ignores the size the producer reports. Both setPixels methods convert
 * incoming pixels to ARGB, which is why setColorModel announces the default model.
 */
package guitools;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;

public class DisableFilter extends ImageFilter {
	private static ColorModel defaultColorModel = ColorModel.getRGBdefault();
	private int[] pixels;
	private int width;
	private int height;
	private Color background = null;

	@Override
	public void setHints(int hints) {
		consumer.setHints((hints & 0x10) | 10 | 4);
	}

	public DisableFilter(int width,int height) {
		this(width,height,Color.lightGray);
	}

	public DisableFilter(int width,int height,Color background) {
		this.width = width;
		this.height = height;
		this.background = (background != null) ? background : Color.lightGray;
	}

	private static double luminance(int r,int g,int b) {
		return 0.21*r + 0.7*g + 0.09*b;
	}

	@Override
	public void setPixels(
	int x,int y
	, int w,int h
	, ColorModel cm
	, byte[] pixels
	, int off
	, int scansize
	) {
		int offset1 = off;
		int offset2 = x + y*width;

		// Source rows advance by scansize and buffer rows by the constructor's width, less the w
		// the inner loop has already moved; bytes are masked with 0xff so they index the model as
		// 0 to 255.
		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++)
				this.pixels[offset2++] = cm.getRGB
				(pixels[offset1++]&0xff);
			offset1 += (scansize - w);
			offset2 += (width - w);
		}
	}

	@Override
	public void setPixels
	(int x,int y
	, int w,int h
	, ColorModel cm
	, int[] pixels
	, int off
	, int scansize
	) {
		int offset1 = off;
		int offset2 = x + y*width;

		// A producer already using the default model has its rows copied without per-pixel
		// conversion.
		if (cm == defaultColorModel) {
			for (int i = 0; i < h; i++) {
				System.arraycopy(pixels,offset1,this.pixels,offset2,w);
				offset1 += scansize;
				offset2 += width;
			}
		}
		else {
			for (int j = 0; j < h; j++) {
				for (int i = 0; i < w; i++)
					this.pixels[offset2++] = cm.getRGB
					(pixels[offset1++]);
				offset1 += (scansize - w);
				offset2 += (width - w);
			}
		}
	}

	@Override
	public void setDimensions(int width,int height) {
		if (pixels == null) {
			pixels = (new int[this.width*this.height]);
			consumer.setDimensions(this.width,this.height);
		}
	}

	@Override
	public void imageComplete(int status) {
		// On error or abort the buffer is not sent; only the status is passed on.
		if ((status == IMAGEERROR) || (status == IMAGEABORTED))
			consumer.imageComplete(status);
		else {
			double bg = luminance(background.getRed(),
					background.getGreen(),
					background.getBlue());

			Color c = background.brighter();
			// Both colors have full alpha, so the exact comparisons with dark below can only match
			// opaque pixels.
			int bright = 0xff000000 | (c.getRed() << 16) |
					(c.getGreen() << 8) | c.getBlue();
			c = background.darker();
			int dark = 0xff000000 | (c.getRed() << 16) |
					(c.getGreen() << 8) | c.getBlue();

			// Pixels are rewritten in row-major order, so the upper-left neighbour tested here
			// already holds its new value; a pixel diagonally below a dark one turns bright,
			// giving a highlight one pixel off.
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++) {
					int pixel = pixels[y*width + x];
					if ((pixel & 0xff000000) == 0) {
						if (x > 0 && y > 0 && pixels[(y - 1)*width + x - 1] == dark)
							pixels[y*width + x] = bright;
					}
					else {
						// Opaque pixels at least as light as the background vanish unless they
						// take the highlight; darker ones become the dark shade.
						if (luminance((pixel >> 16) & 0xff,
								(pixel >> 8) & 0xff,
								pixel & 0xff) >= bg) {
							if (x > 0 && y > 0 && pixels[(y - 1)*width + x - 1] == dark)
								pixels[y*width + x] = bright;
							else // make it transparent
								pixels[y*width + x] = 0;
						}
						else {
							pixels[y*width + x] = dark;
						}
					}
				}
			int[] row = new int[width];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++)
					row[x] = pixels[y*width + x];
				consumer.setPixels(0,y,width,1,defaultColorModel,row,0,width);
			}

			consumer.imageComplete(status);
		}
	}

	@Override
	public void setColorModel(ColorModel model) {
		consumer.setColorModel(defaultColorModel);
	}
}
