package guitools;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Panel;
import java.util.Vector;

/**
 * Tabbed pages: a DefaultTabTitleBox over the pages, of which one is shown at a time. Page
 * listeners may refuse a change before it happens and hear of it after.
 */
public class sheetPanel extends Panel {
	protected DefaultTabTitleBox titleBox;
	private Panel pageHolder;
	private CardLayout cards = new CardLayout();
	private Vector pages = new Vector();
	private Vector captions = new Vector();
	private Vector pageListeners = new Vector();
	// index of the shown page, -1 until showPage is called
	private int currentPage = -1;

	public sheetPanel() {
		setLayout(new BorderLayout());
		titleBox = new DefaultTabTitleBox(this);
		pageHolder = new Panel(cards);
		add(titleBox, BorderLayout.NORTH);
		add(pageHolder, BorderLayout.CENTER);
	}

	public void addPage(String caption, Panel page) {
		pageHolder.add(page, String.valueOf(pages.size()));
		pages.addElement(page);
		captions.addElement(caption);
		titleBox.addTab(caption);
	}

	public void addPageListener(PageListener listener) {
		if (!pageListeners.contains(listener))
			pageListeners.addElement(listener);
	}

	public void showPage(Panel page) {
		showPage(pages.indexOf(page));
	}

	/**
	 * An index out of range or of the shown page does nothing.
	 */
	public void showPage(int index) {
		if (index < 0 || index >= pages.size() || index == currentPage)
			return;
		Panel oldPage = getCurrentPage();
		Panel newPage = getPage(index);
		Vector listeners = (Vector) pageListeners.clone();
		for (int i = 0; i < listeners.size(); i++)
			if (!((PageListener) listeners.elementAt(i)).beforePageChange(oldPage, newPage))
				return;
		cards.show(pageHolder, String.valueOf(index));
		currentPage = index;
		titleBox.select(index);
		for (int i = 0; i < listeners.size(); i++)
			((PageListener) listeners.elementAt(i)).pageChanged(oldPage, newPage);
	}

	public int numberOfPages() {
		return pages.size();
	}

	public Panel getPage(int index) {
		return (Panel) pages.elementAt(index);
	}

	/**
	 * Null until a page is shown.
	 */
	public Panel getCurrentPage() {
		return currentPage < 0 ? null : getPage(currentPage);
	}

	/**
	 * Null for a panel that is not a page.
	 */
	public String getPageCaption(Panel page) {
		int index = pages.indexOf(page);
		return index < 0 ? null : (String) captions.elementAt(index);
	}

	/**
	 * Drops the pages and the listeners, so a closed dialog holds none of them.
	 */
	public void clearMem() {
		pageHolder.removeAll();
		pages.removeAllElements();
		captions.removeAllElements();
		pageListeners.removeAllElements();
		titleBox.removeAllTabs();
		currentPage = -1;
	}
}
