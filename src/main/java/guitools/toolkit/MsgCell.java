/*
 * Status-bar style cell that shows either one line of text or a row of progress blocks, drawn into
 * an off-screen image that sits one pixel inside an optional 3D border. Both paint and the
 * overriding repaint fill that image through paintImage, which clears the requested area and calls
 * the drawImage hook before the image is copied to the screen. Progress grows either from an
 * Hourmeter that calls clock on each tick, between startProgress and stopProgress, or from
 * progress(int); while progress is above zero the blocks replace the text.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;

public class MsgCell extends Component implements AlarmClock
{
	public static final int FLAT 		= 0;
	public static final int RAISED 	= 1;
	public static final int SUNK		= 2;
	
	public static final int LEFT		= 0;
	public static final int CENTER	= 1;
	public static final int RIGHT	= 2;
	
	/**
	 * border holds FLAT, RAISED or SUNK, align holds LEFT, CENTER or RIGHT, and progress counts
	 * the blocks to draw, with 0 meaning the text is shown instead.
	 */
	int border, align, progress, minWidth = Unit.convertUnitToPixel(27306);
		
	String text;

	protected Image img;

	long interval = 300;
	Hourmeter hourmeter;

	/**
	 * The buffer is two pixels smaller than the component in each direction so it can be drawn at
	 * (1,1) inside the border; it is recreated when the size changes, and nothing is drawn when no
	 * room is left.
	 */
	protected void paintImage(int x, int y, int dx, int dy)
	{
		Dimension d = getSize();
		d.width -= 2;
		d.height -= 2;
		if(d.width <= 0 || d.height <= 0) return;
		
		if(img == null || img.getWidth(this) != d.width || img.getHeight(this) != d.height)
			img = createImage(d.width, d.height);
		
		if(img!=null)
		{
			Graphics g = img.getGraphics();
			try
			{
				// Only the part of the requested area that lies inside the buffer is cleared and
				// redrawn.
				int ox = (x < 0 ? 0 : x);
				int oy = (y < 0 ? 0 : y);
				int odx = (dx > d.width ? d.width : dx);
				int ody = (dy > d.height ? d.height : dy);
				g.clipRect(ox, oy, odx, ody);
				g.setColor(SystemColor.text);
				g.fillRect(ox, oy, odx, ody);
				drawImage(g, d);				
			}
			finally {g.dispose();}
		}
	}

	public MsgCell() {}
	public MsgCell(int border)
	{
		this.border = border;
	}
	public MsgCell(int border, int align)
	{
		this.border = border;
		this.align = align;
	}
	public MsgCell(String text, int border, int w)
	{
		this.text = text;
		this.border = border;
		minWidth = w;
	}
	public final void paint(Graphics g)
	{
		Dimension d = getSize();
		if(img == null || img.getWidth(this) != d.width || img.getHeight(this) != d.height)
			paintImage(0, 0, d.width - 2, d.height - 2);
			
		if(img != null) g.drawImage(img, 1, 1, this); 
		else
		{ 
			g.setColor(SystemColor.text); 
			g.fillRect(0, 0, d.width, d.height);
		}
		if(border != FLAT) 
		{
			d.width--; 
			d.height--;
			g.setColor(SystemColor.text);
			g.draw3DRect(0, 0, d.width, d.height, border == RAISED);
		}
	}
	
	/**
	 * Draws at once through getGraphics under the tree lock, instead of queuing a paint request;
	 * it returns without drawing when no Graphics is available.
	 */
	public void repaint(long t, int x, int y, int dx, int dy)
	{
		synchronized(getTreeLock())
		{
	 		Graphics g = getGraphics();
			if(g == null) return;
			try
			{
				g.clipRect(x, y, dx, dy); // Intersect with oldest clip...
				Dimension d = getSize();
				d.width -= 2;
				d.height -= 2;
				paintImage(x < 0 ? 0 : x, y < 0 ? 0 : y, dx > d.width ? d.width : dx, dy > d.height ? d.height : dy);
				if (img != null) g.drawImage(img, 1, 1, this);
				if (border != FLAT)
				{
					d.width++; 
					d.height++;
					g.setColor(SystemColor.text);
					g.draw3DRect(0, 0, d.width, d.height, border == RAISED);
				}
			}
			finally {g.dispose();}
		}
	}
	
	public void setAlign(int a)
	{
		if (a < 0 || a > 2 || a == align) return;
		align = a;
		repaint();
	}
	
	public int getAlign()
	{
		return align;
	}

	public void clock()
	{
		++progress;
		repaint();
	}
	
	public void startProgress(long interval)
	{
		this.interval = interval;
		// Any running Hourmeter is stopped first, so only one timer at a time calls clock on this
		// cell.
		if(hourmeter != null) hourmeter.stop();
		progress = 0;
		repaint();
		hourmeter = new Hourmeter(interval, this, true);
		hourmeter.start();
	}
	
	public void stopProgress()
	{
		if(hourmeter != null) hourmeter.stop();
		hourmeter = null;
		progress = 0;
		repaint();
	}
	
	protected void drawImage(Graphics g, Dimension d)
	{
		// Blocks are 6 px wide with a 2 px gap, starting at x=2, and stop before x reaches the
		// width minus 6; with a 50 px buffer (limit 44) they land at 2, 10, 18, 26, 34 and 42.
		if(progress > 0) // Draw progress.
		{
			int y = 2, x = 2, width = 6, 
					height = d.height - 5;
			d.width -= width;
			g.setColor(SystemColor.activeCaption);
			for(int i = progress; i > 0 && x < d.width; i--) 
			{
				g.fillRect(x, y, width, height);
				x += 2 + width;
			}
			// A row that reaches the edge resets progress to 0, so the next clock tick starts a
			// new row from one block; in the example above, progress 6 or more resets, while 3 (x
			// ends at 26) is kept.
			progress = x >= d.width ? 0 : progress;
		}
		else
		if(text != null) // Draw text.
		{
			g.setColor(isEnabled() ? SystemColor.textText : SystemColor.textInactiveText);
			g.setFont(getFont());
			FontMetrics fm = g.getFontMetrics();
			int x, y, d_width = fm.stringWidth(text);
			// LEFT puts the text 3 px from the left, CENTER centres it in the buffer, and RIGHT
			// leaves 5 px at the right.
			x = align == LEFT ? 3 : align == CENTER ? (d.width - d_width) / 2 : d.width - d_width - 5;
			y = (d.height >> 1) + fm.getMaxAscent() - fm.getHeight() / 2 - 1;
			g.drawString(text, x, y);
		}
	}
	
	public void setMinWidth(int minWidth)
	{
		if(this.minWidth != minWidth)
		{
			this.minWidth = minWidth;
			final Container pc = getParent();
			if(pc != null) pc.doLayout();
		}
	}
	
	public int getMinWidth()
	{
		return minWidth;
	}
	
	public void setExterior(int pos)
	{
		if(pos >= FLAT && pos <= SUNK && border != pos)
		{
			border = pos;
			repaint();
		}
	}
	
	public int getExterior()
	{
		return border;
	}

	/**
	 * Turns value into a block count scaled to the width minus 8, over 800; a 408 px wide cell
	 * with value 400 gives 400*400/800 = 200.
	 */
	public void progress(int value)
	{
		Dimension d = getSize();
		d.width -= 8;
		progress = d.width * value / 800;
		repaint();
	}
		
	public void setText(String text)
	{
		// A repaint also happens when either string is null, so setting null over null still
		// repaints.
		if(this.text == null || text == null || !this.text.equals(text))
		{
			this.text = text;
			repaint();
		}
	}
	
	public String getText()
	{
		return text;
	}
}
