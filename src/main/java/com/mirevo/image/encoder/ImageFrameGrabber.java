/*
 * Collects the decoded pixels of an AWT Image into an ImageFrame by acting as the consumer of the
 * image's producer. startGrab first waits on a MediaTracker until the image has loaded. It then
 * resets the per-grab fields and starts production. The producer fills the frame through
 * setDimensions, setColorModel and setPixels, and imageComplete appends the frame to the caller's
 * Vector and sets grabDone, which ends startGrab's wait loop. The returned flag is false when the
 * grab ended with an error or an abort.
 */
package com.mirevo.image.encoder;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Hashtable;
import java.util.Vector;

public class ImageFrameGrabber implements ImageConsumer
{

	private Vector frames = null;
	private ImageFrame frame = null;
	private boolean grabFailed = false;
	private boolean grabDone = false;
	private ImageProducer producer = null;


	public ImageFrameGrabber()
	{
	}

	public void setHints(int hintflags)
	{
	}

	public synchronized boolean startGrab(Image img, Vector frames)
	{
		MediaTracker mt = new MediaTracker(new GrabHost(this));
		mt.addImage(img, 0);
		try
		{
			mt.waitForID(0);
			mt.removeImage(img);
		}
		catch(Exception ex)
		{
			img = null;
			grabFailed = true;
			mt.removeImage(img);
		}
		if(img != null)
		{
			this.frames = frames;
			this.frame = new ImageFrame();
			this.grabFailed = false;
			this.grabDone = false;
			// The fields are reset before startProduction so the callbacks it triggers write into
			// a fresh frame.
			this.producer = img.getSource();
			this.producer.startProduction(this);
			// wait(500) releases the monitor and returns within half a second, so the loop
			// rechecks grabDone as imageComplete sets it.
			while(!grabDone)
			{
				try
				{
					wait(500);
				}
				catch(InterruptedException ex)
				{
				}
			}
		}
		return !grabFailed;
	}

	public void setPixels(int x, int y, int w, int h,
							ColorModel model, byte pixels[],
							int off, int scansize)
	{
		// The first block allocates a width*height buffer, so setDimensions must come before any
		// pixels; later blocks only lower the stored origin.
		if(frame.pixels == null)
		{
			frame.x = x;
			frame.y = y;
			frame.pixels = new byte[frame.width*frame.height];
		}
		else
		{
			frame.x = Math.min(frame.x, x);
			frame.y = Math.min(frame.y, y);
		}
		for(int r = 0; r < h; r++)
		{
			// Row r of a block lands at width*(y+r)+x; for example, with width 10, x 2 and y 3,
			// row 0 starts at index 32.
			System.arraycopy(pixels, off + r*scansize, (byte[])frame.pixels, frame.width*(y + r) + x, w);
		}
	}

	public void setPixels(int x, int y, int w, int h,
							ColorModel model, int pixels[],
							int off, int scansize)
	{
		if(frame.pixels == null)
		{
			frame.x = x;
			frame.y = y;
			frame.pixels = new int[frame.width*frame.height];
		}
		else
		{
			frame.x = Math.min(frame.x, x);
			frame.y = Math.min(frame.y, y);
		}
		for(int r = 0; r < h; r++)
		{
			System.arraycopy(pixels, off + r*scansize, (int[])frame.pixels, frame.width*(y + r) + x, w);
		}
	}

	public void setDimensions(int width, int height)
	{
		frame.width = width;
		frame.height = height;
	}

	public void setProperties(Hashtable props)
	{
	}

	public void imageComplete(int rc)
	{
		// Both done statuses add the frame once and detach, so a grab yields at most one frame.
		switch(rc)
		{
			case ImageConsumer.IMAGEABORTED:
			case ImageConsumer.IMAGEERROR:
				producer.removeConsumer(this);
				frame = null;
				grabFailed = true;
				grabDone = true;
				break;
			case ImageConsumer.STATICIMAGEDONE:
					producer.removeConsumer(this);
					frames.addElement(frame);
					grabDone = true;
				break;
			case ImageConsumer.SINGLEFRAMEDONE:
					frames.addElement(frame);
					producer.removeConsumer(this);
					grabDone = true;
				break;
		}
		if(grabDone)
		{
			try
			{
				notify();
			}
			catch(Exception ex)
			{
			}
		}
	}

	public void setColorModel(ColorModel model)
	{
		frame.model = model;
	}
}
