package guitools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DefaultTabTitleBox$2 implements ActionListener {

		final DefaultTabTitleBox tabBox;

    public void actionPerformed(ActionEvent ae) {
	// previousButton is disabled at index 0, which keeps this decrement from going negative.
	tabBox.firstVisibleTab--;
	tabBox.updateSelection();
	tabBox.nextButton.setEnabled(true);
	tabBox.previousButton.setEnabled(tabBox.firstVisibleTab == 0?false:true);
    }

    DefaultTabTitleBox$2(DefaultTabTitleBox box) {
			tabBox = box;
    }
}
