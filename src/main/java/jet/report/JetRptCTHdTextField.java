/*
 * Describes a cross-tab header text cell that shows Total by default, adds a SuppressAggreate flag
 * to the Others group, and shares object type 263 with JetRptCTDBField.
 */
package jet.report;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;

public class JetRptCTHdTextField extends JetRptTextField
{
  public JetBoolean isXheader = new JetBoolean(this,"IsXHeader");
  public JetNumber depth = new JetNumber(this,"Depth");
  public JetBoolean suppressAggreate=new JetBoolean(this,"SuppressAggreate", false);
  public JetRptCTHdTextField()
  {
    super();
    this.text.set( "Total" );
    this.align.set("LeftTop");
    this.autoFit.set(false);
    this.suppressAggreate.setEditFlag(1);
    this.objectType = 263;
    this.addPropertyToGroup("SuppressAggreate","Others");
    // This class extends JetRptTextField, not JetRptCTDBField, so it repeats the group removals
    // that JetRptCTDBField makes.
    this.removePropertyGroup("Geometry");
    this.removePropertyFromGroup("TextFormat","AutoFit");
    this.removePropertyFromGroup("Database Info","ColumnName");
  }

  public String getPrefix()
  {
    return JResource.getLabel("CTTextField");
  }

  public String getInstancePrefix()
  {
    return "CTTextField";
  }
}
