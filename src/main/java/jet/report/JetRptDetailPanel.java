/*
 * Sets up the detail section of a report with a data source reference and two tiling flags, detail
 * tiling off and horizontal tiling on by default. Both flags are locked against changes from other
 * objects, get edit flag 1 and are listed in the Others group, and the section starts 60 high.
 */
package jet.report;

import jet.JResource;
import jet.controls.JetBoolean;

public class JetRptDetailPanel extends JetRptSection {
    public JetRptDataSourceProperty dataSource;
    public JetBoolean tileDetail;
    public JetBoolean tileHorizontal;

    /**
     * Creates a new <code>JetRptDetailPanel</code> instance.
     *
     */
    public JetRptDetailPanel() {
        dataSource = new JetRptDataSourceProperty(this, "DataSource");
        tileDetail = new JetBoolean(this, "TileDetailSection", false); 
        tileHorizontal = new JetBoolean(this, "TileHorizontal", true);
        objectType = 519;
        tileDetail.setCanChangeByOthers(false);
        tileDetail.setEditFlag(1);
        tileHorizontal.setCanChangeByOthers(false);
        tileHorizontal.setEditFlag(1);

        addPropertyToGroup("TileDetailSection", "Others");
        addPropertyToGroup("TileHorizontal", "Others");
        height.set(60);
    }

    public String getInstancePrefix() { 
        return "DetailPanel";
    }

    public String getPrefix() {
        return JResource.getLabel("DetailPanel");
    }
} // JetRptDetailPanel
