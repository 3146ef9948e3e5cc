/*
 * Defines the cross-tab container: gap, border flag and border color properties in a
 * CrossTabProperty group, object type 34, and a true group-listener flag where JRObjectTemplate
 * returns false.
 */
package jet.report;

import java.awt.Color;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetUnitNumber;

public class JetRptCTCrossTab extends JetRptDataContainer
{
  public JetUnitNumber hGap = new JetUnitNumber(this,"HorizontalGap", 4369 );
  public JetUnitNumber vGap = new JetUnitNumber(this,"VerticalGap", 4369 );
  public JetBoolean hasborder=new JetBoolean(this,"Hasborder",true);
  public JetColor borderColor = new JetColor(this,"BorderColor" , Color.black );
  /**
   * Same text that JetRptCTHdDBField returns from getTotalDesc and that JetRptCTHdTextField puts
   * in its Text property.
   */
  public static final String TOTAL_STRING = "Total";

  public JetRptCTCrossTab()
  {
    super();
    this.objectType = 34;
    // Width and Height get edit flag 0, while X and Y keep the 1 set by JRObjectTemplate.
    width.setEditFlag(0);
    height.setEditFlag(0);
    addPropertyGroup("CrossTabProperty");
    addPropertyToGroup("HorizontalGap","CrossTabProperty");
    addPropertyToGroup("VerticalGap","CrossTabProperty");
    addPropertyToGroup("Hasborder","CrossTabProperty");
    addPropertyToGroup("BorderColor","CrossTabProperty");
  }

  public boolean isGroupListener()
  {
    return true;
  }
  public String getPrefix()
  {
    return JResource.getLabel("CTCrossTab");
  }

  public String getInstancePrefix()
  {
    return "CTCrossTab";
  }
}
