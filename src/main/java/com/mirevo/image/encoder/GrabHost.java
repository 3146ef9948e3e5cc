/*
 * Minimal AWT Component for MediaTracker, holding a reference to its grabber.
 */
package com.mirevo.image.encoder;

import java.awt.Component;

class GrabHost extends Component
{
	final ImageFrameGrabber owner;
	GrabHost(ImageFrameGrabber owner)
	{
		this.owner = owner;
	}
}
