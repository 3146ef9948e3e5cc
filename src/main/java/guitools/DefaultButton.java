/*
 * Paints a button face carrying an image, a label or both, using a position code from 1 to 9 that
 * places the label on a 3 by 3 grid around the image (1 top left, 5 centred over it, 9 bottom
 * right). paintInterior picks the normal image or, when disabled, a greyed copy built once through
 * DisableFilter. It then calls layoutImageAndLabel for the rectangles and hands them to paintImage
 * and paintLabel. getPreferredSize applies the same size arithmetic with no limit on label width
 * and adds 8 pixels on each axis, matching the 8 pixels layoutImageAndLabel holds back from the
 * label's width.
 */
package guitools;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;

/**
 * A standard button to put in ToolBar.
 * A Button is rectangular with an image, a String or both.
 * Button has a configurable gap between image and label.
 * Contents are layed out with one of labelPosition's.
 */

public class DefaultButton extends AbstractButton implements PainterConstants {

    /**
     * disabledImage caches the greyed copy of image. It is null until the first paint while
     * disabled, and setImage resets it so it is rebuilt from the new image.
     */
    private Image image = null;
    private Image disabledImage = null;
    private String label = null;

    /**
     * Position 8 is the cell centred below the image; alignment 5 is only passed through to
     * Painter.drawText.
     */
    private int imageLabelGap = 8;
    private int labelPosition = 8;
    private int labelAlignment = 5;

    ////////////////////////////////////////////////////////////////////////
    //                             setLabelPosition                       //
    ////////////////////////////////////////////////////////////////////////
    /**
     * Sets the position of label relative to image. Default is
     * to paint label centered below the image. Parameter must be
     * a value from 1 to 9.
     */
    public void setLabelPosition(int pos) {
        // Anything outside 1 to 9, or equal to the current position, is ignored without a repaint,
        // so labelPosition always stays within the cases the layout switches handle.
        if(labelPosition != pos && (pos == 1 || pos == 2 ||
            pos == 3 || pos == 4 || pos == 5 ||
            pos == 6 ||  pos == 7 || pos == 8 ||
            pos == 9)
        ) {
	    labelPosition = pos;
	    repaint();
        }
    }

    ////////////////////////////////////////////////////////////////////////
    //					getLabelPosition                  //
    ////////////////////////////////////////////////////////////////////////
    /**
     * Returns the position of label relative to image
     */
    public int getLabelPosition() {
	return labelPosition;
    }

    ////////////////////////////////////////////////////////////////////////
    //                             paintImage                             //
    ////////////////////////////////////////////////////////////////////////
    /**
     * Paints this button's image in the rectangle supplied.
     * If button is toggled the image is shifted one pixel
     * down and to the right.
     */
    public void paintImage(Graphics g, Image image, Rectangle r) {
	int offset = (isToggled()?1:0);

	// Shifts the caller's rectangle in place, so r ends up moved as well. The image is drawn at
	// r's size, which layoutImageAndLabel sets to the image's own size. Passing this as observer
	// lets AWT repaint the button as more image data arrives.
	r.x += offset;
	r.y += offset;

	g.drawImage(image, r.x, r.y, r.width, r.height, this);
    }

    ////////////////////////////////////////////////////////////////////////
    //                          setImageLabelGap                          //
    ////////////////////////////////////////////////////////////////////////
    /**
     * Sets how much pixels to leave between label and image when button
     * is painted
     */
    public void setImageLabelGap(int pixels) {
	// Negative or unchanged gaps are ignored.
	if(pixels >= 0 && pixels != imageLabelGap) {
	    imageLabelGap = pixels;
	    repaint();
	}
    }

    ////////////////////////////////////////////////////////////////////////
    //                             getImageLabelGap                       //
    ////////////////////////////////////////////////////////////////////////
    /**
     * Returns how much pixels will leave between label and image when button
     * is painted
     */
    public int getImageLabelGap() {
	return imageLabelGap;
    }

    ////////////////////////////////////////////////////////////////////////
    //                             getActionCommand                       //
    ////////////////////////////////////////////////////////////////////////
    /**
     * Returns this buttons action command for ActionEvents.
     * If actionCommand is not set returns button label.
     */
    public String getActionCommand() {
	// Falls back to the label, which may itself be null when only an image is set.
	String ac = super.getActionCommand();
	if(ac == null) {
	    return label;
	}
	return ac;
    }

    ////////////////////////////////////////////////////////////////////////
    //                           paintLabel                               //
    ////////////////////////////////////////////////////////////////////////
    /**
     * Paints button text in the rectangle supplied.
     * If button is toggled the text is shifted one pixel
     * down and to the right.
     */
    public void paintLabel(Graphics g, String text, Rectangle textRect) {
	int offset = (isToggled()?1:0);

	// Like paintImage, this moves the caller's rectangle in place by the one-pixel toggle offset.
	textRect.x += offset;
	textRect.y += offset;
	Painter.drawText(g, textRect, text, this.getFont(),
	this.getForeground(), true, false, false, labelAlignment);
    }

    ////////////////////////////////////////////////////////////////////////
    //				DefaultButton                         //
    ////////////////////////////////////////////////////////////////////////
    /**
     * Constructs a Button without decoration
     */
    public DefaultButton() {
	super();
        // Both setters repaint; setLabel(null) always takes its repaint branch.
        this.setLabel(null);
        this.setImage(null);
    }

    ////////////////////////////////////////////////////////////////////////
    //				DefaultButton                         //
    ////////////////////////////////////////////////////////////////////////
    /**
     * Constructs a Button with supplied label
     */
    public DefaultButton(String l) {
	this(l, null);
    }

    ////////////////////////////////////////////////////////////////////////
    //				DefaultButton                         //
    ////////////////////////////////////////////////////////////////////////
    /**
     * Constructs a Button with supplied image
     */
    public DefaultButton(Image im) {
	this(null, im);
    }

    ////////////////////////////////////////////////////////////////////////
    //				DefaultButton                         //
    ////////////////////////////////////////////////////////////////////////
    /**
     * Constructs a Button with supplied label and image
     */
    public DefaultButton(String l, Image im) {
	super();
        this.setLabel(l);
        this.setImage(im);
    }

    ////////////////////////////////////////////////////////////////////////
    //				setLabelAlignment                     //
    ////////////////////////////////////////////////////////////////////////
    /**
     * Sets the position of the label wthin the rectangule in which it is
     * painted. Default is to paint label centered. Argument must be
     * a value from 1 to 9.
     */
    public void setLabelAlignment(int al) {
        // Same 1 to 9 rule as setLabelPosition: other values or unchanged values are ignored.
        if(labelAlignment != al && (al == 1 || al == 2 ||
            al == 3 || al == 4 || al == 5 ||
            al == 6 || al == 7 || al == 8 ||
            al == 9)
        ) {
	    labelAlignment = al;
	    repaint();
        }
    }

    ////////////////////////////////////////////////////////////////////////
    //					getLabelAlignment                 //
    ////////////////////////////////////////////////////////////////////////
    public int getLabelAlignment() {
	return labelAlignment;
    }

    ////////////////////////////////////////////////////////////////////////
    //				paintInterior                         //
    ////////////////////////////////////////////////////////////////////////
    /**
     * Paints image and label
     */
    public void paintInterior(Graphics g) {
        int width, height;

	// Enabled buttons paint the normal image. When disabled, im becomes the greyed copy, which is
	// null when there is no image or building it failed, and then only the label is painted.
	Image im = this.image;

        if(!isEnabled()) {
            // The greyed copy is built once and reused. The crop spans the whole image and feeds
            // DisableFilter, which gets the image size and this button's background.
            if(disabledImage == null && this.image != null) {
                width = this.image.getWidth(this);
                height = this.image.getHeight(this);

                // turn img into a disabled image
                ImageFilter cropper = new CropImageFilter(0,0,width,height);
                ImageProducer prod1 = new FilteredImageSource(this.image.getSource(), cropper);
                ImageProducer prod2 = new FilteredImageSource(prod1,
                        new DisableFilter(width, height, this.getBackground()));
                disabledImage = this.createImage(prod2);

                // Block while image loads
                MediaTracker tracker = new MediaTracker(this);
                tracker.addImage(disabledImage, 0);
                try {
                    tracker.waitForID(0);
                }
                catch(InterruptedException ie) {
                }
                if(tracker.isErrorID(0)) {
                    // Loading failed
                    disabledImage = null;
                }
                tracker.removeImage(disabledImage);
            }
            im = disabledImage;
        }
        // r[0] is null without an image, and r[1] is null without a label or when no width is left
        // for it, so each part is painted only when it has a rectangle.
        if(im != null || label != null) {
            Rectangle[] r = layoutImageAndLabel(this.getSize(), im, label,
		    this.getFont(), imageLabelGap, labelPosition);
            if(r[0] != null) {
		this.paintImage(g, im, r[0]);
            }
            if(r[1] != null) {
                this.paintLabel(g, label, r[1]);
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////
    //				layoutImageAndLabel                   //
    ////////////////////////////////////////////////////////////////////////
    /**
     * Returns rectangle where label and image are painted
     * returned array contains in index 0 rectangle for image
     * index 1 rectangle for label and index 2 rectangle containing
     * both label and image after layout
     */
    private static Rectangle[] layoutImageAndLabel(Dimension d, Image im,
	    String text, Font f, int gap, int pos)
    {

        Rectangle imgRect = null;
        Rectangle labelRect = null;
	Rectangle finalRect = null;
        int labelWidth;


        // Imagerect
        if(im != null) {
	    // A throwaway component serves as image observer because the method is static. getWidth
	    // and getHeight report -1 while the image size is not yet known.
	    Component imgObserver = new Component() {};
            imgRect = new Rectangle();
            imgRect.width = im.getWidth(imgObserver);
            imgRect.height = im.getHeight(imgObserver);
        }

        // text rect
        if(text != null && text.length() > 0) {


	    // The label gets the button width less 8. For every position except 2, 5 and 8, the image
	    // width and gap come off as well. An 80-wide button with a 16-wide image, gap 8 and
	    // position 6 leaves 80 - 8 - 24 = 48. At zero or less the label is dropped and labelRect
	    // stays null.
	    labelWidth = d.width - 8;
	    if(im!= null && pos != 2 && pos != 8 && pos != 5) {
		labelWidth -= (imgRect.width + gap);
	    }
	    if(labelWidth > 0) {

		// Only the size from Painter.layoutText is used; x and y start at 0 and are set below.
		labelRect = new Rectangle(Painter.layoutText(null, text, 2, labelWidth, f));
	    }
	}


        // size of the rectangle holding label and image
        if(imgRect != null && labelRect != null) {
	    finalRect = new Rectangle();
	    // Corner positions 1, 3, 7 and 9 add both sizes plus the gap on each axis. Positions 2 and
	    // 8 stack vertically, 4 and 6 sit side by side, and 5 overlaps using the larger of each.
	    switch(pos) {
	    case 1:
		finalRect.width = imgRect.width + labelRect.width + gap;
		finalRect.height = imgRect.height + labelRect.height + gap;
		break;
	    case 2:
		finalRect.width = Math.max(imgRect.width, labelRect.width);
		finalRect.height = imgRect.height + labelRect.height + gap;
		break;
	    case 3:
		finalRect.width = imgRect.width + labelRect.width + gap;
		finalRect.height = imgRect.height + labelRect.height + gap;
		break;
	    case 4:
		finalRect.width = imgRect.width + labelRect.width + gap;
		finalRect.height = Math.max(imgRect.height, labelRect.height);
		break;
	    case 5:
		finalRect.width = Math.max(imgRect.width, labelRect.width);
		finalRect.height = Math.max(imgRect.height, labelRect.height);
		break;
	    case 6:
		finalRect.width = imgRect.width + labelRect.width + gap;
		finalRect.height = Math.max(imgRect.height, labelRect.height);
		break;
	    case 7:
		finalRect.width = imgRect.width + labelRect.width + gap;
		finalRect.height = imgRect.height + labelRect.height + gap;
		break;
	    case 8:
		finalRect.width = Math.max(imgRect.width, labelRect.width);
		finalRect.height = imgRect.height + labelRect.height + gap;
		break;
	    case 9:
		finalRect.width = imgRect.width + labelRect.width + gap;
		finalRect.height = imgRect.height + labelRect.height + gap;
		break;
	    }
	}
	else if(imgRect != null) {
	    finalRect = new Rectangle(imgRect);
	}
	else if(labelRect != null){
	    finalRect = new Rectangle(labelRect);
	}
	if(finalRect != null) {
	    // The combined box is centred in the button, and each part is then pushed to its side of
	    // that box. For a 60 by 50 button, a 16 by 16 image, a 30 by 12 label, gap 8 and position
	    // 8, the box is 30 by 36 at (15, 7). The image goes to (22, 7) and the label to (15, 31).
	    finalRect.x = (d.width - finalRect.width)/2;
	    finalRect.y = (d.height - finalRect.height)/2;
	    switch(pos) {
	    case 1:
		if(labelRect != null) {
		    labelRect.x = finalRect.x;
		    labelRect.y = finalRect.y;
		}
		if(imgRect != null) {
		    imgRect.x = finalRect.x + finalRect.width - imgRect.width;
		    imgRect.y = finalRect.y + finalRect.height - imgRect.height;
		}
		break;
	    case 2:
		if(labelRect != null) {
		    labelRect.x = finalRect.x + (finalRect.width - labelRect.width)/2;
		    labelRect.y = finalRect.y;
		}
		if(imgRect != null) {
		    imgRect.x = finalRect.x + (finalRect.width - imgRect.width)/2;
		    imgRect.y = finalRect.y + finalRect.height - imgRect.height;
		}
		break;
	    case 3:
		if(labelRect != null) {
		    labelRect.x = finalRect.x + finalRect.width - labelRect.width;
		    labelRect.y = finalRect.y;
		}
		if(imgRect != null) {
		    imgRect.x = finalRect.x;
		    imgRect.y = finalRect.y + finalRect.height - imgRect.height;
		}
		break;
	    case 4:
		if(labelRect != null) {
		    labelRect.x = finalRect.x;
		    labelRect.y = finalRect.y +  (finalRect.height - labelRect.height)/2;
		}
		if(imgRect != null) {
		    imgRect.x = finalRect.x + finalRect.width - imgRect.width;
		    imgRect.y = finalRect.y + (finalRect.height - imgRect.height)/2;
		}
		break;
	    case 5:
		if(labelRect != null) {
		    labelRect.x = finalRect.x + (finalRect.width - labelRect.width)/2;
		    labelRect.y = finalRect.y + (finalRect.height - labelRect.height)/2;
		}
		if(imgRect != null) {
		    imgRect.x = finalRect.x + (finalRect.width - imgRect.width)/2;
		    imgRect.y = finalRect.y + (finalRect.height - imgRect.height)/2;
		}
		break;
	    case 6:
		if(labelRect != null) {
		    labelRect.x = finalRect.x + finalRect.width - labelRect.width;
		    labelRect.y = finalRect.y + (finalRect.height - labelRect.height)/2;
		}
		if(imgRect != null) {
		    imgRect.x = finalRect.x;
		    imgRect.y = finalRect.y + (finalRect.height - imgRect.height)/2;
		}
		break;
	    case 7:
		if(labelRect != null) {
		    labelRect.x = finalRect.x;
		    labelRect.y = finalRect.y + finalRect.height - labelRect.height;
		}
		if(imgRect != null) {
		    imgRect.x = finalRect.x + finalRect.width - imgRect.width;
		    imgRect.y = finalRect.y;
		}
		break;
	    case 8:
		if(labelRect != null) {
		    labelRect.x = finalRect.x + (finalRect.width - labelRect.width)/2;
		    labelRect.y = finalRect.y + finalRect.height - labelRect.height;
		}
		if(imgRect != null) {
		    imgRect.x = finalRect.x + (finalRect.width - imgRect.width)/2;
		    imgRect.y = finalRect.y;
		}
		break;
	    case 9:
		if(labelRect != null) {
		    labelRect.x = finalRect.x + finalRect.width - labelRect.width;
		    labelRect.y = finalRect.y + finalRect.height - labelRect.height;
		}
		if(imgRect != null) {
		    imgRect.x = finalRect.x;
		    imgRect.y = finalRect.y;
		}
		break;
	    }
        }
        // Index 2 holds the combined box; each entry is null when its part is absent.
        Rectangle[] r = new Rectangle[3];
        r[0] = imgRect;
        r[1] = labelRect;
	r[2] = finalRect;
        return r;
    }

    ////////////////////////////////////////////////////////////////////////
    //				getPreferredSize                      //
    ////////////////////////////////////////////////////////////////////////
    /**
     * Returns the size this button wants to be. Size depends on
     * image size and label text
     */
    public Dimension getPreferredSize() {
	Dimension d = null;
	// Uses the image's current size, which is -1 on each axis while the image is still loading.
	if(image != null) {
	    d = new Dimension( image.getWidth(this),
		   image.getHeight(this));
	}
	if(label != null) {
            Font f = this.getFont();
            if(f == null) {
		// Without a font of its own, the button falls back to the one UIResource gives for
		// "Control Font". If that is null too, the label adds nothing.
		f = UIResource.getFont("Control Font");
	    }

	    if(f != null) {
		// The width limit is Integer.MAX_VALUE, unlike the button-width budget in
		// layoutImageAndLabel.
		Dimension lSize = Painter.layoutText(null, this.label, 2, Integer.MAX_VALUE, f);
		if(d != null) {
		    // Same size rules per position as in layoutImageAndLabel. For a 16 by 16 image, a 40
		    // by 12 label, gap 8 and position 8, this gives 40 by 36, and 48 by 44 after the
		    // padding below.
		    switch(labelPosition) {
		    case 1:
			d.width += lSize.width + imageLabelGap;
			d.height += lSize.height + imageLabelGap;
			break;
		    case 2:
			d.width = Math.max(lSize.width, d.width);
			d.height += lSize.height + imageLabelGap;
			break;
		    case 3:
			d.width += lSize.width + imageLabelGap;
			d.height += lSize.height + imageLabelGap;
			break;
		    case 4:
			d.width += lSize.width + imageLabelGap;
			d.height = Math.max(lSize.height, d.height);
			break;
		    case 5:
			d.width = Math.max(lSize.width, d.width);
			d.height = Math.max(lSize.height, d.height);
			break;
		    case 6:
			d.width += lSize.width + imageLabelGap;
			d.height = Math.max(lSize.height, d.height);
			break;
		    case 7:
			d.width += lSize.width + imageLabelGap;
			d.height += lSize.height + imageLabelGap;
			break;
		    case 8:
			d.width = Math.max(lSize.width, d.width);
			d.height += lSize.height + imageLabelGap;
			break;
		    case 9:
			d.width += lSize.width + imageLabelGap;
			d.height += lSize.height + imageLabelGap;
			break;
		    }
		}
		else {
		    d =  lSize;
		}
	    }
	}

	if(d != null) {
	    // 8 pixels on each axis, matching the width held back from the label in
	    // layoutImageAndLabel.
	    d.width += 8;
	    d.height += 8;
	}

	if(d == null) {
	    // With neither an image nor a usable label, the button asks for whatever size it already
	    // has.
	    return getSize();
        }
	return d;
    }

    ////////////////////////////////////////////////////////////////////////
    //                             setImage                               //
    ////////////////////////////////////////////////////////////////////////
    /*
     * Sets a new image for this button
     */
    public void setImage(Image im) {
        image = im;
        // Drops the greyed copy so it is rebuilt from the new image. Repaints even when im is the
        // current image.
        disabledImage = null;
        repaint();
    }

    ////////////////////////////////////////////////////////////////////////
    //                             getImage                               //
    ////////////////////////////////////////////////////////////////////////
    /*
     * Returns current button image
     */
    public Image getImage() {
        return image;
    }

    ////////////////////////////////////////////////////////////////////////
    //                             setLabel                               //
    ////////////////////////////////////////////////////////////////////////
    /**
     * Sets a new label for this button
     */
    public void setLabel(String l) {
        // A null label always repaints; a non-null one repaints only when it differs from the
        // current label.
        if(l == null || !l.equals(this.label)) {
            this.label = l;
            this.repaint();
	}
    }

    ////////////////////////////////////////////////////////////////////////
    //                             getLabel                               //
    ////////////////////////////////////////////////////////////////////////
    /**
     * Returns this buttons current string label
     */
    public String getLabel() {
        return label;
    }

}
