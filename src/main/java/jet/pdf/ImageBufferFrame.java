/*
 * Copies an AWT image into an offscreen buffer of the same size by drawing it through a small
 * frame. A JImage is first unwrapped to its implementation. getimg then disposes the frame and
 * returns the copy.
 */
package jet.pdf;

import com.mirevo.awt.JImage;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;

class ImageBufferFrame
    extends Frame
{
    Image sourceImage;
    Image bufferImage;

    public Image getimg()
    {
        dispose();
        return bufferImage;
    }

    public ImageBufferFrame(Image _src)
    {
        // The frame is placed off screen and shown only so that createImage, which needs a
        // displayable component, returns a buffer.
        setBounds( -100, -100, 10, 10);
        this.setVisible(true);

        Image src = _src;
        if (src instanceof JImage)
        {
            src = ( (JImage) src).getImpl();
        }

        sourceImage = src;

        bufferImage = createImage(src.getWidth(this), src.getHeight(this));

        Graphics g = null;
        try
        {
            g = bufferImage.getGraphics();
            g.drawImage(src, 0, 0, this);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (g != null)
            {
                g.dispose();
            }
        }
    }
}
