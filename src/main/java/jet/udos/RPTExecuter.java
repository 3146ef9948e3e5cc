/*
 * Opens the report result that a hyperlink names in a new window. The viewer runs the report
 * before the frame is shown, and the frame becomes visible only when the run reports OK.
 */
package jet.udos;

import guitools.toolkit.HyperLinkExecutable;
import guitools.toolkit.HyperLinkField;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import jet.bean.JRResultViewer;

/**
 * The second ExecClassName of a hyperlink: opens the report result (.rst) the link names in a
 * result viewer of its own Frame.
 */
public class RPTExecuter implements HyperLinkExecutable {
    public String execute(HyperLinkField field, String displayValue, String url) {
        if (url == null || url.length() == 0)
            return "No URL";
        final Frame frame = new Frame(url);
        final JRResultViewer viewer = new JRResultViewer(true);
        viewer.setSize(800, 600);
        frame.add(viewer);
        frame.pack();
        // Closing the window exits the viewer before disposing of the frame that holds it.
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                viewer.exit();
                frame.dispose();
            }
        });
        viewer.setReportName(url);
        viewer.runReport();
        String status = viewer.getStatus();
        // Null tells the caller the link was followed; otherwise the frame is discarded unseen and
        // the status becomes the message.
        if ("OK".equals(status)) {
            frame.setVisible(true);
            return null;
        }
        frame.dispose();
        return url + ": " + status;
    }
}
