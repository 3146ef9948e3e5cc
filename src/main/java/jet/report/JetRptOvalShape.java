/*
 * Defines an oval shape report object with type code 19, its instance prefix and its localized
 * label.
 */
package jet.report;

import jet.JResource;

public class JetRptOvalShape extends JetRptGTBox{
    public JetRptOvalShape(){
        objectType = 19;
    }

    public String getInstancePrefix() {
        return "OvalShape";
    }
    public String getPrefix() {
        return JResource.getLabel("OvalShape");
    }

}
