/*
 * Describes an arc report object that extends JetRptGTBox with start and arc angle properties,
 * defaulting to 0 and 180 and grouped under ArcProperty.
 */
package jet.report;

import jet.JResource;
import jet.controls.JetNumber;

public class JetRptArcShape extends JetRptGTBox
{
  public JetNumber startAngle = new JetNumber(this, "StartAngle" );
  public JetNumber arcAngle = new JetNumber(this, "ArcAngle" );
  
  public JetRptArcShape()
  {
    super();
    startAngle.set( 0 );
    arcAngle.set( 180 );
    objectType = 18;
    addPropertyGroup( "ArcProperty" );
    addPropertyToGroup( "StartAngle", "ArcProperty" );
    addPropertyToGroup( "ArcAngle", "ArcProperty" );
  }

  public String getInstancePrefix()
  {
    return "ArcShape";
  }

  public String getPrefix()
  {
    return JResource.getLabel("ArcShape");
  }

}
