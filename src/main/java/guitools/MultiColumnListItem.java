/*
 * Represents one row item of a MultiColumnList. It is not an AWT component: it keeps its own
 * bounds and paints straight into the parent's Graphics, shifted by the parent's scroll offsets.
 * select and deselect repaint the item at once through a graphics context clipped to its bounds,
 * so paint can draw from origin (0,0). The focus caret is a dotted rectangle drawn in XOR mode, so
 * drawing it twice erases it. paint therefore toggles it off before drawing and back on
 * afterwards. The preferred size is computed lazily from the text, image and insets, and requires
 * the parent to be set.
 */
package guitools;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;

public
class MultiColumnListItem {
	/* Used to keep track of its parent  */
	MultiColumnList parent;

	/* x, y, width, height : used for bounding box.  */
	int x, y, width, height;

	int preferredWidth = 0;
	int preferredHeight = 0;
	String text;
	boolean selected = false;
	boolean caretVisible = false;
	Insets insets = new Insets(1,4,1,4);
	protected static final Color norForeground = SystemColor.windowText;
	protected final Color selBackground = UIResource.getColor("Background of Hightlited Text");
	protected final Color selForeground = UIResource.getColor("Highlited Text Color");
	Image img;
	private boolean caretOn = false;

	public void setInsets(Insets i) {
		insets = i;
	}

	public Insets getInsets() {
		return insets;
	}

	public void deselect() {
		selected = false;
		 Graphics g = parent.getGraphics();
		 if (g!=null) {
			 Rectangle b = this.getBounds();
			// Item bounds are in list coordinates, so they are shifted by the parent's offsets
			// before clipping.
			b.translate(parent.getOffx(),parent.getOffy());

			 // clip the graphics context
			 Graphics clipped = g.create(b.x,b.y,b.width,b.height);
			 try {
				 paint(clipped);
			 } finally {
				 clipped.dispose();
			 }

			 g.dispose();
		 }
	}

	public String toString() {
		return getText()+": "+x+","+y+","+width+","+height;
	}

	public MultiColumnListItem(String text, Image img){
		this.img = img;
		this.text = text;
	}

	public void setParent(MultiColumnList parent) {
		this.parent = parent;
	}

	public Container getParent() {
		return parent;
	}

	public void paint(Graphics g) {
		// Erases the XOR caret first so the fills below cannot leave half of it behind; the
		// matching toggle at the end redraws it.
		if (caretVisible && parent.hasFocus()) toggleCaret();
		Dimension size = getSize();
		g.setColor(parent.getBackground());
	    g.fillRect(0,0,size.width,size.height);
		Dimension dim = getPreferredSize();
		if(selected) {
			g.setColor(selBackground);
			// The highlight covers only the preferred size, while the background fill covers the
			// full item size.
			g.fillRect(0,0,dim.width,dim.height);
		}
		int x = insets.left;
		int y = insets.top;
		int w = preferredHeight - insets.top - insets.bottom;
		if(img!=null) {
			g.drawImage(img,x,y,parent);
			x += img.getWidth(parent) + 5;
		}
		if(text!=null) {
			g.setColor(selected ? selForeground : norForeground);
			FontMetrics fm = parent.getFontMetrics(parent.getFont());
			// Centers the text within the inner height w; e.g. preferredHeight 18 with insets 1/1
			// gives w = 16, and with font height 14 and ascent 11 the baseline is 1 + 1 + 11 = 13.
			g.drawString(text,x,y+(w-fm.getHeight())/2+fm.getAscent());
		}
		if (this.caretVisible && this.parent.hasFocus()) toggleCaret();
	}

	public void select() {
		selected = true;
		 Graphics g = parent.getGraphics();
		 if (g!=null) {
			 Rectangle b = this.getBounds();
			b.translate(parent.getOffx(),parent.getOffy());

			 // clip the graphics context
			 Graphics clipped = g.create(b.x,b.y,b.width,b.height);
			 try {
				 paint(clipped);
			 } finally {
				 clipped.dispose();
			 }

			 g.dispose();
		 }
	}


	public void setCaret(boolean on) {
	    if(caretVisible == on) return;
		// If the parent is not displayable, only the flag changes and nothing is drawn.
		if(parent!=null && parent.isDisplayable()) {
	        // The flag is set before showCaret because showCaret draws only when caretVisible is
	        // already true. When turning off, hideCaret still sees it true and erases, and only
	        // then is it cleared.
	        if(on) { caretVisible = true; showCaret(); }
			else hideCaret();
		}
	    caretVisible=on;
	}

	public void showCaret() {
		if (this.caretVisible && this.parent.hasFocus()) {
			toggleCaret();
		}
	}


	private void toggleCaret() {
		caretOn = caretOn ? false : true;

		Graphics g = parent.getGraphics();
		if (g == null) return;

		g.setXORMode(Color.gray);

		// Drawn through the parent's own Graphics at list coordinates; when parent.isStyle(32) is
		// true, the height is the parent's maximum row height.
		GuiUtil.drawDotRect(g, x+parent.getOffx(), y+parent.getOffy(), preferredWidth,
		                    parent.isStyle(32) ? parent.getMaxRowHeight() : preferredHeight);
		g.setPaintMode();
		g.dispose();
   }

	public boolean selected() {
		return selected;
	}

    public void setPreferredSize(int width, int height) {
	    preferredWidth=width;
	    preferredHeight=height;
	}

	public Dimension getPreferredSize() {
		// Recomputes when either dimension is 0, so setPreferredSize with a zero forces a fresh
		// measurement. E.g. insets 4+4, text 50 wide and a 16-pixel image give 8 + 50 + 21 = 79.
		if(preferredWidth==0 || preferredHeight==0) {
			FontMetrics fm = parent.getToolkit().getFontMetrics(parent.getFont());
			preferredWidth = insets.left + insets.right + (text==null ? 0 : fm.stringWidth(text)) + (img==null ? 0 : img.getWidth(parent) + 5);
			preferredHeight = insets.top + insets.bottom + Math.max(fm.getHeight(),img!=null ? img.getHeight(parent) : 0);
		}
		return new Dimension(preferredWidth,preferredHeight);
	}

	public Image getImage() {
		return img;
	}

	public Dimension getSize() {
		return new Dimension(width, height);
	}

	public void setSize(int width, int height) {
        this.width=width;
		this.height=height;
	}

	public void setBounds(int x, int y, int width, int height) {
	    this.x=x;
		this.y=y;
		this.width=width;
		this.height=height;
	}

	public Rectangle getBounds() {
		return new Rectangle(x, y, width, height);
	}

	public void hideCaret() {
		if (this.caretVisible && this.parent.hasFocus()) {
			toggleCaret();
		}
	}

	public String getText() {
		return this.text;
	}
};
