/*
 * Stand-in for the JPEG encoder of the com.sun.image.codec.jpeg package, which is no longer in the
 * JDK: writes the image as JPEG through javax.imageio to the stream it was made for, which stays
 * open.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.ImageIO;

public class JPEGImageEncoder
{
	private OutputStream dest;

	JPEGImageEncoder(OutputStream dest)
	{
		this.dest = dest;
	}

	public void encode(BufferedImage image) throws IOException
	{
		if (!ImageIO.write(image, "jpg", dest))
			throw new IOException("no JPEG writer");
	}
}
