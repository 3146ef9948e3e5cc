package guitools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DefaultTabTitleBox$1 implements ActionListener {

		final DefaultTabTitleBox tabBox;

    public void actionPerformed(ActionEvent ae) {
	// Nothing here bounds the index. Disabling nextButton at tabs.size()-1 is what keeps it from
	// passing the last tab.
	tabBox.firstVisibleTab++;
	tabBox.updateSelection();
	tabBox.nextButton.setEnabled(tabBox.firstVisibleTab == tabBox.tabs.size()-1?false:true);
	tabBox.previousButton.setEnabled(true);
    }

    DefaultTabTitleBox$1(DefaultTabTitleBox box) {
			tabBox = box;
    }
}
