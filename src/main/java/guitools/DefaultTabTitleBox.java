package guitools;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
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

	// DefaultTabTitleBox$GuiTab in page order
	Vector tabs = new Vector();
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
		previousButton.addActionListener(new DefaultTabTitleBox$2(this));
		nextButton = new Button(">");
		nextButton.addActionListener(new DefaultTabTitleBox$1(this));
		add(previousButton);
		add(nextButton);
		addMouseListener(this);
	}

	void addTab(String label) {
		tabs.addElement(new DefaultTabTitleBox$GuiTab(this, label));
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
		boolean scroll = firstVisibleTab > 0 || tabsWidth(0, tabs.size()) > d.width;
		previousButton.setBounds(d.width - 2 * bw, 0, bw, d.height - 1);
		nextButton.setBounds(d.width - bw, 0, bw, d.height - 1);
		previousButton.setVisible(scroll);
		nextButton.setVisible(scroll);
		previousButton.setEnabled(firstVisibleTab > 0);
		nextButton.setEnabled(firstVisibleTab < tabs.size() - 1);
		repaint();
	}

	private int buttonWidth() {
		return getSize().height;
	}

	private int tabsWidth(int from, int to) {
		int width = 0;
		for (int i = from; i < to; i++)
			width += ((DefaultTabTitleBox$GuiTab) tabs.elementAt(i)).getPreferredSize().width;
		return width;
	}

	public void doLayout() {
		updateSelection();
	}

	public Dimension getPreferredSize() {
		int height = 0;
		for (int i = 0; i < tabs.size(); i++)
			height = Math.max(height, ((DefaultTabTitleBox$GuiTab) tabs.elementAt(i)).getPreferredSize().height);
		if (height == 0)
			height = getFontMetrics(getFont()).getHeight() + 2 * verticalPadding;
		return new Dimension(tabsWidth(0, tabs.size()), height + 2);
	}

	/**
	 * The selected tab stands 2 pixels higher than the others, over the base line.
	 */
	public void paint(Graphics g) {
		Dimension d = getSize();
		int x = 0;
		int selectedX = -1, selectedW = 0;
		for (int i = firstVisibleTab; i < tabs.size() && x < d.width; i++) {
			DefaultTabTitleBox$GuiTab tab = (DefaultTabTitleBox$GuiTab) tabs.elementAt(i);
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
			x += ((DefaultTabTitleBox$GuiTab) tabs.elementAt(i)).getPreferredSize().width;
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
}
