/*
 * Lightens or darkens the pixels of an image by a percentage, and uses that to paint a bevelled
 * image border. drawImageSurface scales the surface, draws it, then crops one-pixel strips around
 * the edge. It filters each strip and draws it back over the image, one ring for each pixel of
 * border width.
 */
package jet.chart.directdraw;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;

public class chartImageFilter extends RGBImageFilter {

    private int strength, brighten;

    /**
     * Blends each channel toward white when brighten is 1, or toward black when it is 0, by
     * strength percent, and forces full alpha. For strength 50, a red of 100 becomes (100*50 +
     * 255*50)/100 = 177 when brightening, or 50 when darkening.
     */
    public int filterRGB(int x, int i, int rgb) {                        // luminance
        int alpha = 0xff000000;
        int red = (rgb >> 16 & 0xff);
        int green = (rgb >> 8 & 0xff);
        int blue = (rgb & 0xff);
        red = (red * (100 - strength) + 255 * brighten * strength) / 100;
        green = (green * (100 - strength) + 255 * brighten * strength) / 100;
        blue = (blue * (100 - strength) + 255 * brighten * strength) / 100;
        return alpha | red << 16 | green << 8 | blue;
    }

    /**
     * A positive value lightens and a negative value darkens. Zero leaves pixels unchanged.
     */
    public chartImageFilter(int obj) {
        canFilterIndexColorModel = true;
        brighten = obj >= 0 ? 1 : 0;
        strength = Math.abs(obj);
    }

    public static void drawImageSurface(Graphics g, Dimension size,
                    int border, Image surface, Component depend) {
        int width = border & chartConst.widthmask;
        int mask = border & chartConst.stylemask;

        Image image = surface.getScaledInstance(size.width, size.height,
                                    Image.SCALE_DEFAULT);

        // Waits until the scaled image is fully loaded so that drawImage paints all of it. An
        // interrupt just ends the wait.
        MediaTracker track = new MediaTracker(depend);
        try {
            track.addImage(image, 0);
            track.waitForID(0);
            track.removeImage(image, 0);
        } catch(InterruptedException e) {}
        g.drawImage(image, 0, 0, depend);
        ImageProducer source = image.getSource();

        CropImageFilter cif;
        FilteredImageSource fis;
        chartImageFilter cim = null;
        Image[] cache = new Image[4];
        int lightStrength, darkStrength;

        // Raise lightens the left and top and darkens the right and bottom, and recess does the
        // reverse. Any other style lightens all four sides.
        switch(mask) {
            case chartConst.raise   :
                lightStrength = 50;
                darkStrength = -50;
                break;
            case chartConst.recess  :
                lightStrength = -50;
                darkStrength = 50;
                break;
            default                 :
                lightStrength = 50;
                darkStrength = 50;
        }

        // adjust border strips
        for(int i = 0; i < width; i++) {
            // left box
            cif = new CropImageFilter(i, 0, 1, size.height - i);
            fis = new FilteredImageSource(source, cif);
            cim = new chartImageFilter(lightStrength);
            // Each strip is cropped from the scaled source and filtered, and the result is made
            // into an image of its own.
            cache[0] = depend.createImage(new FilteredImageSource(fis, cim));

            // top box
            cif = new CropImageFilter(width, i, size.width - width - i, 1);
            fis = new FilteredImageSource(source, cif);
            cim = new chartImageFilter(lightStrength);
            cache[1] = depend.createImage(new FilteredImageSource(fis, cim));

            // right box
            cif = new CropImageFilter(size.width - 1 - i, i,
                            1, size.height - i);
            fis = new FilteredImageSource(source, cif);
            cim = new chartImageFilter(darkStrength);
            cache[2] = depend.createImage(new FilteredImageSource(fis, cim));

            // bottom box
            cif = new CropImageFilter(i, size.height - 1 - i,
                        size.width - width - i, 1);
            fis = new FilteredImageSource(source, cif);
            cim = new chartImageFilter(darkStrength);
            cache[3] = depend.createImage(new FilteredImageSource(fis, cim));

            // All four strips must finish loading before any is drawn. Otherwise drawImage could
            // paint a partial strip.
            try {
                for(int j = 0; j < 4; j++)
                    track.addImage(cache[j], j);
                track.waitForAll();
                for(int j = 0; j < 4; j++)
                    track.removeImage(cache[j], j);
            } catch(InterruptedException e) {}

            // Each strip is drawn at its own crop origin, so ring i replaces the image's i-th
            // pixel column or row from each edge.
            g.drawImage(cache[0], i, 0, depend);
            g.drawImage(cache[1], width, i, depend);
            g.drawImage(cache[2], size.width - 1 - i,  i, depend);
            g.drawImage(cache[3], i, size.height - 1 - i, depend);
        }
    }

}
