package guitools;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;

/**
 * ToolTip display Window
 */

class GuiComponent$TipWindow extends Window{
	private int textLeft = 3;
	private int textBottomMargin = 1;
	final GuiComponent owner;
	GuiComponent$TipWindow(GuiComponent owner,Frame frame){
		super(frame);
		this.owner = owner;
		setLayout(null);
		// Disabled so the tip window takes no input.
		setEnabled(false);
		setFont(UIResource.getFont("Tip Font"));
		setForeground(UIResource.getColor("Tip Foreground"));
		setBackground(UIResource.getColor("Tip Background"));
	}
	public void paint(Graphics g) {
		  Dimension size = getSize();
		  FontMetrics fm = getFontMetrics(getFont());
		  g.drawRect(0,0,size.width-1,size.height-1);
		  // The baseline sits above the descent, the 1-px margin and the border.
		  g.drawString(owner.strTip,this.textLeft,
			       size.height-this.textBottomMargin-fm.getDescent()-1);
	}
	public Dimension getPreferredSize() {
		  FontMetrics fm = getFontMetrics(getFont());
		  // Text width plus 3 px on each side, and font height plus 1 px top and bottom. Example:
		  // 60 px text at height 14 gives 66x16.
		  return new Dimension(fm.stringWidth(owner.strTip) +
				       this.textLeft*2,fm.getHeight() + this.textBottomMargin*2);
	}
	public Dimension getMinimumSize() {
		  // Equal to the preferred size, so the text is never clipped.
		  return getPreferredSize();
	}
}
