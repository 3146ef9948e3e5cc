/*
 * Draws a row of text panes side by side, each pane's width, style flags, text and text color kept
 * in a StatusBarPane. Per-pane setters change one pane and repaint. paint walks the panes left to
 * right, gives the spare width to the first STRETCH pane, draws a raised or sunken border shaded
 * from the background, and draws the text cut to fit. setPanesCount replaces every pane, so call
 * it before the per-pane setters, which ignore indexes at or above the pane count.
 */
package guitools;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import jet.util.Monitor;

public class StatusBar extends Canvas  implements Monitor
{
    /**
     * Replaced by setPanesCount, which both constructors call, so each slot holds a pane;
     * paneCount tracks its length.
     */
    StatusBarPane panes[]=new StatusBarPane[1];
    int paneCount=1;

    /**
     * Style bits combined with OR and tested with AND in paint; NORMAL sets none, which gives a
     * sunken border with text.
     */
    public static final int NORMAL = 0x0000;
    public static final int NOBORDERS = 0x0001;
    public static final int POPOUT = 0x0002;
    public static final int DISABLE= 0x0004;
    public static final int STRETCH =0x0008;


    public String getPaneText(int index)
    {
    	// Returns null for an index at or above the pane count.
    	if (index>=paneCount) return null;
    	return panes[index].text;
    }

    void drawRaisedBorder(Graphics g, int x, int y, int w, int h)
    {
        // The top and left edges are light and the bottom and right edges dark, so the pane looks
        // raised; drawSunkenBorder swaps the two shades.
        g.setColor(lighten(getBackground(),50));

        g.drawLine(x,y,x,y+h);
        g.drawLine(x,y,x+w,y);

        g.setColor(darken(getBackground(),50));

        g.drawLine(x,y+h,x+w,y+h);
        g.drawLine(x+w,y,x+w,y+h);
    }

	public void setTextAtChannel(String Channel, String text)
	{
	}

	public String getTextAtChannel(String Channel)
	{
		return null;
	}


	public void setProgressAtChannel(String Channel, int progress)
	{
	}

    public StatusBar()
    {
		this(1);
    }

	public StatusBar(int PanesCount)
	{
		super();
		this.setPanesCount(PanesCount);
        this.setBackground(UIResource.getColor("Control Background"));
        this.setForeground(UIResource.getColor("Control Foreground"));
        this.setFont(UIResource.getFont("Tip Font"));
	}

	public void setPaneWidth(int n, int width)
	{
		if (n>=paneCount) return;
		panes[n].width=width;
		repaint();
	}

    public void paint(Graphics g)
    {
        Dimension size= this.getSize();
        int w = size.width-1;
        int h = size.height-1;

        Color old= g.getColor();
        g.setColor(this.getBackground());

        g.fillRect(0,0,w,h);

        g.setColor(old);


		// Left x of the first pane; each pane then moves it on by its width plus a 3-pixel gap.
		int current_width=3;

        // Total width the panes need at their set widths, used to find the spare room for the
        // stretch pane.
        int minWidth=2;

        for (int i=0;i<paneCount;i++)
        {
            minWidth+=panes[i].width+3;
        }
        boolean first_stretch=false;

		for (int i=0;i<paneCount;i++)
		{
            int dx=panes[i].width;
            // If the 'stretch' has not been applied
            if (((panes[i].style & STRETCH)!=0) && (!first_stretch))
            {
                // Example: two 80-pixel panes give minWidth 2+83+83=168; on a 300-pixel-wide bar
                // (w=299) the stretch pane gets 131 more, so dx=211. With no spare room it gets
                // nothing extra.
                if( minWidth < w)
                    dx+=w-minWidth;
                first_stretch=true;
            }
            if ((panes[i].style & NOBORDERS)==0)
            {
                if ((panes[i].style & POPOUT)!=0)
                     drawRaisedBorder(g,current_width,2,dx,h-4);
                else drawSunkenBorder(g,current_width,2,dx,h-4);
            }

			// DISABLE panes keep their border but show no text.
			if (((panes[i].style & DISABLE)==0)&& getFont()!=null)
			{

				String str=fitText(panes[i].text,dx);
				if (str!=null)
				{

					// The baseline sits at the font ascent plus 2, the top edge of the border, so
					// the text falls inside the pane.
					int localY = getFontMetrics(getFont()).getAscent();
					g.setColor(panes[i].textColor);
					g.drawString(str,current_width+4,localY+2);
					g.setColor(old);
				}
			}
			current_width+=dx+3;
		}
    }

	String fitText(String str, int pane_width)
	{
        if (str!=null)
        {
		    int chars_to_show=str.length();
            Font lc_font=this.getFont();

            if (lc_font!=null)
            {
                FontMetrics fm = this.getFontMetrics(lc_font);

                // Drops one trailing character at a time until the text fits in the pane width
                // less 2; a pane too narrow for any character gets an empty string.
                while (chars_to_show>0 && fm.stringWidth(str) > pane_width-2)
                    str=str.substring(0,--chars_to_show);
            }
        }
        return str;
	}

    Color darken(Color c, int percent)
    {
        int v = c.getRGB();

        int r = (v>>16) & 0xff;
        int g = (v>>8) & 0xff;
        int b = v & 0xff;

        // Scales each channel toward 0: with percent 50, a channel of 200 becomes 100.
        r=r* (100-percent) / 100;
        g=g* (100-percent) / 100;
        b=b* (100-percent) / 100;

        if (r<0) r=0;
        if (r>255) r=255;

        if (g<0) g=0;
        if (g>255) g=255;

        if (b<0) b=0;
        if (b>255) b=255;
        // The alpha byte of the input color is kept.
        v = (v & 0xff000000) | (r<<16) | (g<<8) | b;
        return new Color(v);
    }

    public void setPaneTextColor(int n, Color color)
    {
    	if (n>=paneCount) return;
        panes[n].textColor=color;
        repaint();
    }

    public void setPaneStyle(int n, int newStyle) {
    	if (n>=paneCount) return;
        panes[n].style=newStyle;
        repaint();
    }

    Color lighten(Color c, int percent)
    {
        int v = c.getRGB();

        int r = (v>>16) & 0xff;
        int g = (v>>8) & 0xff;
        int b = v & 0xff;

        // Scales each channel's distance from 255: with percent 50, 200 becomes 255-55*50/100=228.
        r=255-(255-r)* (100-percent) / 100;
        g=255-(255-g)* (100-percent) / 100;
        b=255-(255-b)* (100-percent) / 100;

        if (r<0) r=0;
        if (r>255) r=255;

        if (g<0) g=0;
        if (g>255) g=255;

        if (b<0) b=0;
        if (b>255) b=255;
        v = (v & 0xff000000) | (r<<16) | (g<<8) | b;
        return new Color(v);
    }

    public Dimension getPreferredSize()
    {
        return getMinimumSize();
    }


	/**
	 * Uses the parent's inner width (bounds less left and right insets) and a height of the font
	 * height plus 6, or 20 with no font; with no parent the Canvas default applies.
	 */
	public Dimension getMinimumSize()
	{
		Container p= this.getParent();

		if( p!=null )
		{
			Rectangle rect = p.getBounds(); // borde exterior
			Insets borders = p.getInsets(); // borde interior

            if (this.getFont()!=null)
            {
                int fontHeight=getFontMetrics(this.getFont()).getHeight();
			    return new Dimension(rect.width-borders.left-borders.right, fontHeight+6);
            }
			return new Dimension(rect.width-borders.left-borders.right, 20);
		}

		return super.getMinimumSize();
	}

    void drawSunkenBorder(Graphics g, int x, int y, int w, int h)
    {
        g.setColor(lighten(getBackground(),50));

        g.drawLine(x,y+h,x+w,y+h);
        g.drawLine(x+w,y,x+w,y+h);
        g.setColor(darken(getBackground(),50));

        g.drawLine(x,y,x,y+h);
        g.drawLine(x,y,x+w,y);
    }


	public void setPanesCount(int i)
	{
		paneCount=i;
		// Earlier pane widths, styles and texts are lost; the new panes start with their defaults.
		panes=new StatusBarPane[i];
		for (int x=0;x<i;x++)
				panes[x]=new StatusBarPane();
	}


	/**
	 * @param str The text to set
	 */
	public void setText(String str)
	{
        panes[0].text=str;
		repaint();
	}

	public void setPaneText(int n, String str)
	{
		if (n>=paneCount) return;
        panes[n].text=str;
		repaint();
	}


}
