/*
 * Marks a cross-tab aggregate cell: a cross-tab field with XDepth, YDepth and Index properties,
 * right-centred, whose addToDatasource returns false.
 */
package jet.report;

import jet.JResource;
import jet.controls.JetNumber;

public class JetRptCTAggField extends JetRptCTDBField
{
  public JetNumber xdepth = new JetNumber(this, "XDepth" );
  public JetNumber ydepth = new JetNumber(this, "YDepth" );
  public JetNumber index = new JetNumber(this, "Index" );

  public JetRptCTAggField()
  {
    super();
    align.set("RightCenter");
    // Resets the X and Y edit flags that JRObjectTemplate set to 1.
    x.setEditFlag(0);
    y.setEditFlag(0);
  }

  public String getPrefix()
  {
    return JResource.getLabel("CTAggField");
  }

  protected boolean addToDatasource(){
    return false;
  }
  
  public String getInstancePrefix(){
    return "CTAggField";
  }
}
