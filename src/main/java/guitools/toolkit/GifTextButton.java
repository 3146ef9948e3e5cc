/*
 * A GifButton that also draws a text label to the right of its first image and counts that label
 * in its preferred size while the label is visible. The text is greyed with the inactive caption
 * colour when the button is disabled.
 */
package guitools.toolkit;

import guitools.Painter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.SystemColor;

public class GifTextButton extends GifButton {
    private String label = null;
    private boolean labelVisible = true;

    public GifTextButton() {
        this(null, null);
    }

    public GifTextButton(Image image) {
        this(image, null);
    }

    public GifTextButton(Image image, String label) {
        super(image);
        this.label = label;
    }

    public void paint(Graphics g) {
        super.paint(g);

        int width, height;

        if (labelVisible && label != null && (width = getSize().width) > 0 &&
            (height = getSize().height) > 0) {
          // The text starts 3 pixels in, moves one more pixel while the button is pressed, and
          // skips the first image plus a 5-pixel gap; a 16-pixel image on an unpressed button
          // gives 3 + 0 + 21 = 24.
          int offs = 3 + (pressed ? 1 : 0) + (images != null? images[0].getWidth(this) + 5: 0);

          // The text box starts at y = 3, and offs plus 7 pixels are taken from the width and 7
          // pixels from the height.
          Painter.drawText(g,
                          new Rectangle(offs, 3, width - offs - 6 - 1,
                                        height - 6 - 1),
                          label, getFont(),
                          this.isEnabled()? getForeground(): SystemColor.inactiveCaption,
                          false, false, false, 4);
        }
    }

    public Dimension getPreferredSize() {
        // A hidden label is passed as null, so the size then depends only on the images.
        return GifControl.computePreferredSize(images, labelVisible? label: null,
                                               getFont(), 5, 3);
    }


    /**
     * Sets text.
     */
    public void setLabel(String label) {
        // A null label is always stored and repainted, even when the current label is already
        // null; a non-null label triggers a repaint only when it differs by equals.
        if (label == null || !label.equals(this.label)) {
            this.label = label;
            repaint();
        }
    }

    public void setLabelVisible(boolean show) {
      // Repaints only on a real change of visibility.
      if (labelVisible != show) {
        labelVisible = show;
        repaint();
      }
    }

    public boolean isLabelVisible() {
      return labelVisible;
    }
}
