package jet.udos;

import guitools.toolkit.HyperLinkExecutable;
import guitools.toolkit.HyperLinkField;

import java.awt.Desktop;
import java.net.URI;

/**
 * The default ExecClassName of a hyperlink: opens the link in the system's web browser.
 */
public class IEExecuter implements HyperLinkExecutable {
    public String execute(HyperLinkField field, String displayValue, String url) {
        if (url == null || url.length() == 0)
            return "No URL";
        try {
            Desktop.getDesktop().browse(new URI(url));
            return null;
        } catch (Exception e) {
            return url + ": " + e;
        }
    }
}
