/*
 * Draws the row of tab titles over a sheetPanel and turns a click on a title into sheet.showPage
 * for that index. Each tab's width comes from GuiTab.getPreferredSize, the label width plus
 * padding in the box's font. select, addTab, removeAllTabs and the arrow listeners change
 * selectedTab or firstVisibleTab and then call updateSelection, which places the arrow buttons,
 * shows them only on overflow and repaints. paint and mousePressed both add up widths from
 * firstVisibleTab on, so the drawn tabs and the clickable areas line up.
 */
package guitools;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

/**
 * The row of tab titles over a sheetPanel. Tabs are drawn from firstVisibleTab on; when they do not
 * all fit, two arrow buttons at the right end scroll them. A click on a tab shows its page.
 */
public class DefaultTabTitleBox extends Panel implements MouseListener {
	static final int horizontalPadding = 8;
	static final int verticalPadding = 3;

	// GuiTab in page order
	Vector tabs = new Vector();
	/**
	 * -1 means no tab is selected; paint then draws the base line across the whole width.
	 */
	int selectedTab = -1;
	int firstVisibleTab = 0;
	Button nextButton;
	Button previousButton;
	private sheetPanel sheet;

	public DefaultTabTitleBox(sheetPanel sheet) {
		this.sheet = sheet;
		// The tabs are measured before the box has a parent to take a font from.
		setFont(UIResource.getFont("Control Font"));
		setLayout(null);
		previousButton = new Button("<");
		previousButton.addActionListener(new PreviousButtonListener(this));
		nextButton = new Button(">");
		nextButton.addActionListener(new NextButtonListener(this));
		add(previousButton);
		add(nextButton);
		addMouseListener(this);
	}

	void addTab(String label) {
		tabs.addElement(new GuiTab(this, label));
		updateSelection();
	}

	void removeAllTabs() {
		tabs.removeAllElements();
		selectedTab = -1;
		firstVisibleTab = 0;
		updateSelection();
	}

	/**
	 * Marks the tab as selected and scrolls it into view.
	 */
	void select(int index) {
		selectedTab = index;
		if (index < firstVisibleTab)
			firstVisibleTab = index;
		int width = getSize().width - 2 * buttonWidth();
		// Scrolls until the tabs from firstVisibleTab through index fit beside the buttons. With a
		// free width of 200 and three tabs of 80, select(2) measures 240, moves firstVisibleTab to
		// 1, then measures 160 and stops. The loop never passes index, so a tab wider than the
		// space stays first.
		while (firstVisibleTab < index && tabsWidth(firstVisibleTab, index + 1) > width)
			firstVisibleTab++;
		updateSelection();
	}

	/**
	 * Shows the arrow buttons only while the tabs overflow, and repaints.
	 */
	void updateSelection() {
		Dimension d = getSize();
		int bw = buttonWidth();
		// Compared with the full box width, not with the width left beside the buttons.
		boolean scroll = firstVisibleTab > 0 || tabsWidth(0, tabs.size()) > d.width;
		previousButton.setBounds(d.width - 2 * bw, 0, bw, d.height - 1);
		nextButton.setBounds(d.width - bw, 0, bw, d.height - 1);
		previousButton.setVisible(scroll);
		nextButton.setVisible(scroll);
		previousButton.setEnabled(firstVisibleTab > 0);
		// Next stays enabled until the last tab is the first one shown.
		nextButton.setEnabled(firstVisibleTab < tabs.size() - 1);
		repaint();
	}

	/**
	 * Each button is square, as wide as the box is high.
	 */
	private int buttonWidth() {
		return getSize().height;
	}

	/**
	 * Sums the preferred widths of the tabs from index from up to, but not including, to.
	 */
	private int tabsWidth(int from, int to) {
		int width = 0;
		for (int i = from; i < to; i++)
			width += ((GuiTab) tabs.elementAt(i)).getPreferredSize().width;
		return width;
	}

	public void doLayout() {
		updateSelection();
	}

	public Dimension getPreferredSize() {
		int height = 0;
		for (int i = 0; i < tabs.size(); i++)
			height = Math.max(height, ((GuiTab) tabs.elementAt(i)).getPreferredSize().height);
		if (height == 0)
			height = getFontMetrics(getFont()).getHeight() + 2 * verticalPadding;
		// The 2 extra pixels leave room for the selected tab to stand higher. With no tabs, the
		// height comes from the font alone.
		return new Dimension(tabsWidth(0, tabs.size()), height + 2);
	}

	/**
	 * The selected tab stands 2 pixels higher than the others, over the base line.
	 */
	public void paint(Graphics g) {
		Dimension d = getSize();
		int x = 0;
		int selectedX = -1, selectedW = 0;
		// A tab that starts before the right edge is drawn even if it runs past it.
		for (int i = firstVisibleTab; i < tabs.size() && x < d.width; i++) {
			GuiTab tab = (GuiTab) tabs.elementAt(i);
			int w = tab.getPreferredSize().width;
			if (i == selectedTab) {
				selectedX = x;
				selectedW = w;
				tab.paintTab(g, x, 0, w, d.height);
			} else
				tab.paintTab(g, x, 2, w, d.height - 3);
			x += w;
		}
		g.setColor(getBackground().brighter());
		// The base line is broken under the selected tab so that tab joins the page below. If the
		// arrows have scrolled the selected tab out of view, selectedX stays -1 and the line is
		// unbroken.
		if (selectedX < 0)
			g.drawLine(0, d.height - 1, d.width, d.height - 1);
		else {
			g.drawLine(0, d.height - 1, selectedX, d.height - 1);
			g.drawLine(selectedX + selectedW - 1, d.height - 1, d.width, d.height - 1);
		}
	}

	public void mousePressed(MouseEvent e) {
		int x = 0;
		for (int i = firstVisibleTab; i < tabs.size(); i++) {
			x += ((GuiTab) tabs.elementAt(i)).getPreferredSize().width;
			// The first tab whose right end lies past the click gets it; a click right of the last
			// tab does nothing.
			if (e.getX() < x) {
				sheet.showPage(i);
				return;
			}
		}
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	static class NextButtonListener implements ActionListener {

			final DefaultTabTitleBox tabBox;

	    public void actionPerformed(ActionEvent ae) {
		tabBox.firstVisibleTab++;
		tabBox.updateSelection();
		tabBox.nextButton.setEnabled(tabBox.firstVisibleTab == tabBox.tabs.size()-1?false:true);
		tabBox.previousButton.setEnabled(true);
	    }

	    NextButtonListener(DefaultTabTitleBox box) {
				tabBox = box;
	    }
	}

	static class PreviousButtonListener implements ActionListener {

			final DefaultTabTitleBox tabBox;

	    public void actionPerformed(ActionEvent ae) {
		tabBox.firstVisibleTab--;
		tabBox.updateSelection();
		tabBox.nextButton.setEnabled(true);
		tabBox.previousButton.setEnabled(tabBox.firstVisibleTab == 0?false:true);
	    }

	    PreviousButtonListener(DefaultTabTitleBox box) {
				tabBox = box;
	    }
	}

	static class GuiTab {

	    String label;
	    boolean enabled = true;

	    final DefaultTabTitleBox tabBox;

	    GuiTab(DefaultTabTitleBox box, String l) {
				tabBox = box;
		label = l;
	    }

	    /**
	     * The brighter round outline gives the tab a lit top and left edge, and the darker and
	     * window-border lines give it a shaded right edge.
	     */
	    void paintTab(Graphics g, int x, int y, int w, int h) {
		Color back = tabBox.getBackground();
		int roundr = 5;
		g.setColor(back.brighter());
		//left side
		g.drawRoundRect(x, y, w-1, h-1, roundr, roundr);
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
		if(tabBox.selectedTab >= 0 && tabBox.tabs.elementAt(tabBox.selectedTab)==this) {
		    active = true;
		}
		else {
		    active = false;
		}
		// The selected tab's text box is raised 1 pixel, matching its higher tab.
		Painter.drawText(g, new Rectangle(x, y+roundr-1-(active?1:0), w, h-roundr-1-(active?1:0)),
		    label, g.getFont(), (enabled?SystemColor.textText:SystemColor.textInactiveText),
		    false, false, false, Painter.ALIGN_CENTERCENTER);
	    }

	    Dimension getPreferredSize() {
		Dimension d = new Dimension();
		// Measured through the default Toolkit, so it works before the box is shown. A label 40
		// pixels wide gives a tab 56 wide.
		FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(tabBox.getFont());
		d.width = fm.stringWidth(label) + 2 * DefaultTabTitleBox.horizontalPadding;
		d.height = fm.getHeight() + 2* DefaultTabTitleBox.verticalPadding;
		return d;
	    }
	}
}
