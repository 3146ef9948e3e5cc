/*
 * Stand-in for the JPEG codec class of the com.sun.image.codec.jpeg package, which is no longer in
 * the JDK. Only what the project calls: an encoder that hands the image on to javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec
{
	public static JPEGImageEncoder createJPEGEncoder(OutputStream dest)
	{
		return new JPEGImageEncoder(dest);
	}
}
