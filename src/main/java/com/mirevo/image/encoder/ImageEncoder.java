package com.mirevo.image.encoder;

import com.mirevo.image.encoder.gif.GIFEncoder;
import com.mirevo.image.encoder.jpeg.JPEGEncoder;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
* The ImageEncoder class is able to encode Images, using the listed
* types of known encoders.
*/
public class ImageEncoder
{

	/**
	* Represents an error occured at a call to <code>encode</code>.
	* The value represented by this field, is returned.
	*
	* @see com.mirevo.image.encoder.ImageEncoder#encode(Image img, DataOutputStream stream)
	 */
	public static final int ENCODE_ERR = -1;

	/**
	* Represents a GIF encoded Image.
	* The value represented by this field, is returned.
	*
	* @see com.mirevo.image.encoder.ImageEncoder#encode(Image img, DataOutputStream stream)
	 */
	public static final int ENCODE_GIF = 1;

	/**
	* Represents a JPEG encoded Image.
	* The value represented by this field, is returned.
	*
	* @see com.mirevo.image.encoder.ImageEncoder#encode(Image img, DataOutputStream stream)
	 */
	public static final int ENCODE_JPEG = 2;

	/**
	* Represents a failure grabbing the Image, therefore some frames were lost.
	* The value represented by this field, is ored to the other if needed.
	*
	* @see com.mirevo.image.encoder.ImageEncoder#encode(Image img, DataOutputStream stream)
	 */
	public static final int ENCODE_LOSTFRAMES = 4;

	/**
	* Default ImageEncoder constructor.
	 */
	public ImageEncoder()
	{
	}

	/**
	* The main image encoding function allows a GIF or JPEG image to be encoded, with an
	* output to a <code>DataOutputStream</code>.
	*
	* @param img The related AWT Image.
	* @param stream The destination <code>DataOutputStream</code> to encode the image into.
	*
	* @return The type of encoded image. Possible returning values are:
	* 	ENCODE_GIF
	* 	ENCODE_JPEG
	* 	ENCODE_ERR
	* 	ENCODE_LOSTFRAMES ored to one of the encoded types
	 */
	public int encode(Image img, DataOutputStream stream)
	{
		Vector frames = new Vector();
		// startGrab fills the Vector and reports failure separately, so a partly grabbed image
		// with at least one frame is still encoded.
		boolean bGrabNoFailure = new ImageFrameGrabber().startGrab(img, frames);
		if(frames.size() > 0)
		{
			int rc = encodeFrames(stream, frames);
			// LOSTFRAMES is only ORed onto a real type, so ENCODE_ERR stays -1. For example, a GIF
			// with lost frames returns 1 | 4 = 5.
			if( rc != ENCODE_ERR && !bGrabNoFailure)
				rc |= ENCODE_LOSTFRAMES;
			return rc;
		}
		return ENCODE_ERR;
	}

	/**
	* A private function used to process a given Vector of image frames into a <code>DataOutputStream</code>.
	*
	* @param stream The destination <code>DataOutputStream</code> to encode the image into.
	* @param frames The Vector list containing the single ImageFrames.
	*
	* @return The type of encoded image.
	*/
	private int encodeFrames(DataOutputStream stream, Vector frames)
	{
		int bitsPerPixel = 0;
		for(int i = 0; i < frames.size(); i++)
		{
			// The deepest frame decides the format for the whole image.
			bitsPerPixel = Math.max(((ImageFrame)frames.elementAt(i)).model.getPixelSize(), bitsPerPixel);
		}
		try
		{
			// Only a single frame deeper than 8 bits goes to JPEG. Animations and palette images
			// always go to GIF.
			if(bitsPerPixel > 8 && frames.size() == 1)
			{
				//Encode as JPEG
				int startSize = stream.size();
				try
				{
					// This checks for the JPEG codec class first. Catching Throwable covers a
					// missing class as well as any failure inside JPEGEncoder, and both fall back
					// to GIF as long as no JPEG bytes were written yet.
					Class.forName("com.sun.image.codec.jpeg.JPEGCodec");
					JPEGEncoder.encode(stream, frames);
					return ENCODE_JPEG;
				}
				catch(Throwable t)
				{
					/* JPEGEncoder is not available, fall through and encode as GIF */
					if(stream.size() != startSize)
						return ENCODE_ERR;
				}
			}
			//Encode as GIF
			GIFEncoder.encode(stream, frames);
			return ENCODE_GIF;
		}
		catch(IOException ex)
		{
		}
		return ENCODE_ERR;
	}

	/**
	* The main command line method, takes two arguments used to process
	* the given file in <code>args[0]</code>, into an image saved at
	* <code>args[1]</code>.
	*
	* @param args The arguments given as the file names to process.
	 */
	public static void main(String[] args)
	{
		if(args.length == 2)
		{
			Image sourceImg = Toolkit.getDefaultToolkit().getImage(args[0]);
			// MediaTracker requires a Component. An empty anonymous subclass is enough to wait for
			// loading.
			MediaTracker mt = new MediaTracker(new Component() {});
			mt.addImage(sourceImg, 0);
			try
			{
				// Load errors are ignored here; encode reports them through its return value.
				mt.waitForID(0);
				mt.removeImage(sourceImg);
			}
			catch(Exception ex)
			{
			}
			ImageEncoder ie = new ImageEncoder();
			try
			{
				DataOutputStream encStream = new DataOutputStream(new FileOutputStream(new File(args[1])));
				int rc = ie.encode(sourceImg, encStream);
				encStream.close();
				if(rc == ENCODE_ERR)
				{
					new File(args[1]).delete();
					System.exit(1);
				}
			}
			catch(Throwable t)
			{
				t.printStackTrace();
			}
			// This exits explicitly so the JVM ends even while toolkit threads started by getImage
			// are still alive.
			System.exit(0);
		}
		else
		{
			System.err.println("Usage: java com.mirevo.image.encoder.ImageEncoder <Source File> <Destination File>");
			System.exit(1);
		}
	}

} //End class definition
