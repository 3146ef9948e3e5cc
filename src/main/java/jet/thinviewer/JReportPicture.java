/*
 * Draws the slice of a stretched picture that falls on this component, so a picture split across
 * pages shows only its own part. setProperty converts the stretch height and the start Y from
 * report units into pixels at the object's resolution. paint maps the component rows startYPixel
 * to startYPixel + height of the stretched picture back onto rows of the source image.
 */
package jet.thinviewer;

import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import jet.connect.Record;
import jet.datastream.DSPicture;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

public class JReportPicture extends TComponent implements JRObjectRender {
	protected Image picture = null;
	private int stretchHeight = 0;
	private int startYPixel = 0;
	int resolution;

	public JReportPicture() {
	}

	public void setProperty(PropertySetable pp) {
		this.resolution = ((JRObjectResult) pp).getResolution();
		this.picture = (Image) pp.getPropertyByName("PictureName").getObject();
		this.stretchHeight = ((DSPicture) pp).getStretchHeight();
		this.stretchHeight = Unit.convertUnitToPixel(stretchHeight, resolution);
		this.startYPixel = Unit.convertUnitToPixel(((JRVisiableResult) pp).getStartYPos(), resolution);
	}

	/**
	 * Does nothing; the picture comes only from the property set.
	 */
	public void setProperty(PropertySetable pp, Record record) {
	}

	public void paint(Graphics g) {
		if (this.picture != null) {
			Dimension size = getSize();
			int fullHeight = this.picture.getHeight(this);
			// E.g. an image 200 high, stretchHeight 400, startYPixel 100 and a component 100 high
			// draw source rows 50 to 100 at full source width into the whole component.
			g.drawImage(picture, 0, 0, size.width, size.height, 0, startYPixel * fullHeight / stretchHeight, this.picture.getWidth(this), (startYPixel + size.height) * fullHeight / stretchHeight, this);
		}
	}

}
