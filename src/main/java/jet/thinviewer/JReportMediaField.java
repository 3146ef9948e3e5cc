/*
 * Shows an image stored in a binary column of the current record. setProperty decodes the bytes
 * and waits through a MediaTracker until the image is loaded, so paint works with the whole image.
 * paint stretches the image into the box left inside the borders and shadow.
 */
package jet.thinviewer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import jet.connect.DbBinary;
import jet.datastream.JRObjectResult;
import jet.util.BitmapReader;
import jet.util.PropertySetable;

public class JReportMediaField extends JReportBox {
	/**
	 * Null when the cell is null, has no data, can't be decoded or has an unrecognized media type.
	 */
	Image picture;

	public void setProperty(PropertySetable pp) {
		super.setProperty(pp);
		picture = null;

		// The cell is looked up by the ColumnName property and must hold a DbBinary.
		DbBinary value = (DbBinary) ((JRObjectResult) pp).getRecord().getCell((String) pp.getPropertyByName("ColumnName").getObject());

		if (!value.isNull()) {
			byte[] data = value.get();
			int mediaType = ((Integer) pp.getPropertyByName("MediaType").getObject()).intValue();

			if (data != null) {

				// media type 2 means: detect from the leading bytes (1 = BMP, 0 = toolkit image)
				if (mediaType == 2) {
					// Recognizes the BMP "BM", GIF and JPEG FF D8 FF E0 signatures; other data
					// keeps type 2, and no image is made.
					if (data.length > 1 && data[0] == 'B' && data[1] == 'M') {
						mediaType = 1;
					} else if (data.length > 2 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
						mediaType = 0;
					} else if (data.length > 3 && data[0] == (byte) 0xff && data[1] == (byte) 0xd8 && data[2] == (byte) 0xff && data[3] == (byte) 0xE0) {
						mediaType = 0;
					}
				}

				// Toolkit images load asynchronously, so the tracker blocks until image 0 is
				// complete.
				MediaTracker mt = new MediaTracker(this);
				if (mediaType == 0) {
					picture = Toolkit.getDefaultToolkit().createImage(data);
				} else if (mediaType == 1) {
					// BitmapReader turns the BMP into a memory image source; a null reader leaves
					// picture null.
					DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
					BitmapReader bc = BitmapReader.loadFromBMP(dis);
					if (bc != null) {
						picture = createImage(bc.getMemImgSrc());
					}
				}

				if (picture != null) {
					mt.addImage(picture, 0);
					try {
						mt.waitForID(0);
					} catch (InterruptedException e) {
					}
				}

			}
		}
	}

	public void paint(Graphics g) {
		super.paint(g);

		if (picture != null) {
			Dimension size = getSize();
			// Shifted up by pixelStartY, then scaled into the box inside the borders and shadow.
			Rectangle r0 = new Rectangle(0, -pixelStartY, size.width, size.height);

			// Same single-pass inset as in the text field, applied after shifting y up by
			// pixelStartY.
			while (true) {
				if (leftLineStyle != 0) {
					int width = borderWidth * (leftLineStyle == 5 ? 3 : 1);
					r0.x += width;
					r0.width -= width;
				}

				if (topLineStyle != 0) {
					int width = borderWidth * (topLineStyle == 5 ? 3 : 1);
					r0.y += width;
					r0.height -= width;
				}

				if (rightLineStyle != 0) {
					r0.width -= borderWidth * (rightLineStyle == 5 ? 3 : 1);
				}

				if (bottomLineStyle != 0) {
					r0.height -= borderWidth * (bottomLineStyle == 5 ? 3 : 1);
				}

				r0.width -= drawShadow ? shadowWidth : 0;
				r0.height -= drawShadow ? shadowWidth : 0;

				break;
			}

			g.drawImage(picture, r0.x, r0.y, r0.width, r0.height, this);
		}

	}

}
