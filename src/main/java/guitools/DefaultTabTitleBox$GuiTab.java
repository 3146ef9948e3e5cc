package guitools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;

class DefaultTabTitleBox$GuiTab {

    String label;
    boolean enabled = true;

    final DefaultTabTitleBox tabBox;

    DefaultTabTitleBox$GuiTab(DefaultTabTitleBox box, String l) {
			tabBox = box;
	label = l;
    }

    void paintTab(Graphics g, int x, int y, int w, int h) {
	Color back = tabBox.getBackground();
	int roundr = 5;
	g.setColor(back.brighter());
	//left side
	g.drawRoundRect(x, y, w-1, h-1, roundr, roundr);
	// The straight left edge and the fillRect below square off the lower corners that the
	// round-rect calls round.
	g.drawLine(x, y+roundr, x, y+h);
	//fill
	g.setColor(back);
	g.fillRoundRect(x+1, y+1, w-1, h-1, roundr, roundr);
	g.fillRect(x+1, y+roundr, w-2, h-roundr);
	//right side
	g.setColor(back.darker());
	g.drawLine(x + w-2, y, x + w-2, y+h);
	g.setColor(SystemColor.windowBorder);
	g.drawLine(x + w-1, y+1, x + w-1, y+h);

	boolean active = true;
	// A selectedTab below 0 means no selection, and the check keeps elementAt in range. Tabs
	// compare by identity.
	if(tabBox.selectedTab >= 0 && tabBox.tabs.elementAt(tabBox.selectedTab)==this) {
	    active = true;
	}
	else {
	    active = false;
	}
	// Text starts below the rounded top, and the selected tab's text sits one pixel higher. For
	// example, with y 0 and h 20 the rect is y 4, height 14, or y 3, height 13 when selected.
	Painter.drawText(g, new Rectangle(x, y+roundr-1-(active?1:0), w, h-roundr-1-(active?1:0)),
	    label, g.getFont(), (enabled?SystemColor.textText:SystemColor.textInactiveText),
	    false, false, false, 5);
    }

    Dimension getPreferredSize() {
	Dimension d = new Dimension();
	// Uses the toolkit's metrics, so no Graphics is needed.
	FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(tabBox.getFont());
	d.width = fm.stringWidth(label) + 2 * DefaultTabTitleBox.horizontalPadding;
	d.height = fm.getHeight() + 2* DefaultTabTitleBox.verticalPadding;
	return d;
    }
}
