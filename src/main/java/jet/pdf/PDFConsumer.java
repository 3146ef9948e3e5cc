/*
 * Pulls an image's pixels out as bytes so they can be embedded in a PDF. The constructor copies
 * the image through ImageBufferFrame, registers with the copy's producer, and blocks until
 * imageComplete wakes it. The producer calls setDimensions, then setColorModel, which sizes
 * pixelData, and then setPixels. Callers read getPixels, getPallette, getSize and getBitPerPix
 * once isOk is true.
 */
package jet.pdf;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.util.Hashtable;

class PDFConsumer
    implements ImageConsumer
{
    ImageProducer producer;
    ColorModel model;
    Dimension size;
    byte[] pixelData;

    public void setHints(int hintflags)
    {
    }

    /**
     * True once imageComplete has removed this consumer from the producer, that is, after delivery
     * has ended.
     */
    public boolean isOk()
    {
        return ! (producer.isConsumer(this));
    }

    PDFConsumer(Image image)
    {
        ImageBufferFrame frame = new ImageBufferFrame(image);
        producer = frame.getimg().getSource();
        producer.startProduction(this);

        // The check is made under the lock, so the constructor does not wait when production
        // already finished inside startProduction.
        synchronized (this)
        {
            if (producer.isConsumer(this))
            {
                try
                {
                    this.wait();
                }
                catch (Exception ex)
                {}
            }
        }
    }

    public int getBitPerPix()
    {
        return model.getPixelSize();
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model,
                          byte pixel[], int off, int scansize)
    {
        // Indexed path, one byte per pixel: for width 10, x 2 and y 3, row 0 lands at offset
        // 3*10+2 = 32.
        for (int row = 0; row < h; row++)
        {
            System.arraycopy(pixel, off + row * scansize, pixelData,
                             (y + row) * size.width + x, w);
        }
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model,
                          int pixel[], int off, int scansize)
    {
        try
        {
            for (int row = 0; row < h; row++)
            {
                for (int col = 0; col < w; col++)
                {
                    // Three bytes per pixel, placed at image row y+row and column x+col.
                    int p = pixel[off + row * scansize + col];
                    // Example: with width 10, the pixel at column 2, row 3 starts at byte
                    // (3*10+2)*3 = 96. Any exception in this loop is swallowed.
                    int index = ((y + row) * size.width + x + col) * 3;
                    pixelData[index] = (byte) model.getRed(p);
                    pixelData[index + 1] = (byte) model.getGreen(p);
                    pixelData[index + 2] = (byte) model.getBlue(p);
                }
            }
        }
        catch (Exception ex)
        {
        }
    }

    public byte[] getPixels()
    {
        return pixelData;
    }

    public void setDimensions(int width, int height)
    {
        size = new Dimension(width, height);
    }

    public void setProperties(Hashtable props)
    {

    }

    public Dimension getSize()
    {
        return size;
    }

    public void imageComplete(int status)
    {
        producer.removeConsumer(this);
        synchronized (this)
        {
            try
            {
                this.notify();
            }
            catch (Exception ex)
            {}
        }
    }

    public byte[] getPallette()
    {
        if (this.model instanceof DirectColorModel)
        {
            return null;
        }
        IndexColorModel indexModel = (IndexColorModel) this.model;
        // The table size is 2 to the pixel size, so 8 bits gives 256 entries and 768 bytes, stored
        // as interleaved R, G, B triples. A DirectColorModel yields null instead.
        int len = 1 << indexModel.getPixelSize();
        byte[] rgb = new byte[len * 3];
        byte[] component = new byte[len];
        indexModel.getReds(component);
        for (int i = 0; i < len; i++)
        {
            rgb[i * 3] = component[i];
        }
        indexModel.getGreens(component);
        for (int i = 0; i < len; i++)
        {
            rgb[i * 3 + 1] = component[i];
        }
        indexModel.getBlues(component);
        for (int i = 0; i < len; i++)
        {
            rgb[i * 3 + 2] = component[i];
        }
        return rgb;
    }

    public void setColorModel(ColorModel model)
    {
        this.model = model;
        // Reads size, so setDimensions must already have run. Direct-colour images take three
        // bytes per pixel; all others take one index byte.
        if (model instanceof DirectColorModel)
        {
            pixelData = new byte[size.height * size.width * 3];
        }
        else
        {
            pixelData = new byte[size.height * size.width];
        }
    }

}
