package jet.report;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PropertyConverter$1 extends WindowAdapter {
	final PropertyConverter this$0;
    PropertyConverter$1(final PropertyConverter this$0) {
        super();
        this.this$0 = this$0;
    }
    /**
     * Closing the frame exits the JVM with status 0.
     */
    public void windowClosing(final WindowEvent e) {
        System.exit(0);
    }
}
