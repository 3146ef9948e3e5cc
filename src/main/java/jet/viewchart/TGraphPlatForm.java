/*
 * Paints a chart platform over a filled background and lays out child components with a border
 * layout. The constructor binds a graphPlatform to this container. paint and updateImage both work
 * in the same order: fill the background, let the platform draw, then paint the children on top.
 * updateImage draws into a cached off-screen image, and getMemImage rebuilds that image for the
 * full bounds and returns it.
 */
package jet.viewchart;

import guitools.toolkit.TContainer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import jet.chart.graphBorderLayout;
import jet.chart.graphPlatform;

public class   TGraphPlatForm extends TContainer
{   
    Image memImage;
    Dimension memSize = new Dimension();
    /**
     * One frame shared by all instances, given its native peer once when the class loads.
     */
    static Frame frame = new Frame();
    static
    {
        frame.addNotify();
    }

    public void setBackground(Color c)
    {
        // The platform is updated before the container, so both keep the same color.
        platform.setBackground(c);
        super.setBackground(c);
    }
    
    public graphPlatform    platform;
    
    public TGraphPlatForm()
    {
        platform = new graphPlatform(this);
        this.setLayout( new graphBorderLayout(3,3));
    }

    public void addNotify()
    {
        super.addNotify();
        ((jet.chart.graphBorderLayout)getLayout()).layoutContainer(this);
    }

    public void paint(Graphics g)
    {
        Rectangle d = getBounds();
        if(d.width>0&&d.height>0)
        {
            g.setClip(0,0,d.width,d.height);
            g.setColor(getBackground());
            g.fillRect(0,0,d.width,d.height);
            
            platform.paint(g);
            super.paint(g);
        }
    }

    protected void updateImage(int x,int y,int w,int h)
    {
        Dimension d = getSize();
        if(d.width<=0||d.height<=0)
            return;
        if( memImage == null ||
                  (d.width != memSize.width) ||
                  (d.height != memSize.height))
        {
            // createImage returns null while the component has no peer, which the check below
            // handles.
            memImage = createImage(d.width, d.height);
            memSize.width = w; memSize.height = h;
        }
        
        if(memImage==null)
            return;
            
        memImage.flush();
        Graphics g = memImage.getGraphics();
        try
        {
            g.setClip(x,y,w,h);
            g.setColor(getBackground());
            g.fillRect(x,y,w,h);
    
            platform.paint(g);
            super.paint(g);
            
            repaintImage(x,y,w,h);
        }
        finally
        {
            g.dispose();
        }
    }
    
    public      Image
    getMemImage()
    {
        Rectangle rect = getBounds();
        // Clearing the cache first makes updateImage build a new image; null comes back when the
        // bounds are empty or no image can be created.
        memImage = null;
        if(rect.width>0&&rect.height>0)
            updateImage(0,0,rect.width,rect.height);
        return memImage;
    }
    
}
