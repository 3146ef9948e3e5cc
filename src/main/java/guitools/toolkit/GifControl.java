package guitools.toolkit;

import guitools.DisableFilter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;

/**
 * Base of the controls shown by a GIF image: the images (the first one normal, an optional second
 * one for the disabled state), the pressed state and the action command.
 */
public class GifControl extends Component
{
    protected Image[] images = null;
    protected boolean pressed = false;
    protected boolean mouseDown = false;
    protected String actionCommand;
    /** made from the first image when no disabled image is given */
    private Image grayed = null;

    public GifControl(String label)
    {
        actionCommand = label;
    }

    public GifControl(Image img)
    {
        if(img != null)
            images = new Image[] {img};
    }

    public void setImages(Image[] imgs)
    {
        images = imgs;
        grayed = null;
        repaint();
    }

    /**
     * Draws the image for the current state with its top-left corner at x, y.
     */
    protected void drawImage(Graphics g,int x,int y)
    {
        if(images == null || images[0] == null)
            return;
        Image img = images[0];
        if(!isEnabled())
        {
            if(images.length > 1 && images[1] != null)
                img = images[1];
            else
            {
                int w = img.getWidth(this);
                int h = img.getHeight(this);
                if(grayed == null && w > 0 && h > 0)
                    grayed = Toolkit.getDefaultToolkit().createImage(
                            new FilteredImageSource(img.getSource(),new DisableFilter(w,h)));
                if(grayed != null)
                    img = grayed;
            }
        }
        g.drawImage(img,x,y,this);
    }

    /**
     * The size of the first image and the label side by side, gap apart, with border pixels
     * around.
     */
    public static Dimension computeSize(Image[] imgs,String label,Font font,int gap,int border)
    {
        int w = 0;
        int h = 0;
        if(imgs != null && imgs.length > 0 && imgs[0] != null)
        {
            w = imgs[0].getWidth(null);
            h = imgs[0].getHeight(null);
            if(w < 0)
                w = 16;
            if(h < 0)
                h = 16;
        }
        if(label != null && label.length() > 0 && font != null)
        {
            FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
            w += (w > 0 ? gap : 0) + fm.stringWidth(label);
            h = Math.max(h,fm.getHeight());
        }
        return new Dimension(w + 2 * border,h + 2 * border);
    }

    /**
     * computeSize, and one more pixel each way for the sunken edge, but at least a bar's height
     * high.
     */
    public static Dimension computePreferredSize(Image[] imgs,String label,Font font,int gap,int border)
    {
        Dimension d = computeSize(imgs,label,font,gap,border);
        d.width++;
        d.height++;
        int min = Unit.barHeight() + 2 * border;
        if(d.height < min)
            d.height = min;
        if(d.width < min)
            d.width = min;
        return d;
    }

    public Dimension getPreferredSize()
    {
        return computePreferredSize(images,null,getFont(),5,3);
    }
}
