/*
 * Describes a cross-tab header field and answers the CTHdrDef questions from its own properties:
 * getIndex returns Depth, getOrder returns SortOrder, and getFldName returns the column name.
 */
package jet.report;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetNumber;
import jet.crosstab.CTHdrDef;

public class JetRptCTHdDBField extends JetRptCTDBField implements CTHdrDef
{
  public JetBoolean isXheader = new JetBoolean(this,"IsXHeader");
  public JetNumber depth = new JetNumber(this,"Depth");
  public JetNumber sortOrder = new JetNumber(this,"SortOrder");
  public JetColor bgColor = new JetColor(this,"FillColor",null,true);

  public Object getTotalDesc()
  {
    return "Total";
  }

  /**
   * Returns the negation of IsXHeader, so an X header answers false.
   */
  public boolean inWhichHdr()
  {
    return !isXheader.get();
  }

  public JetRptCTHdDBField()
  {
    super();
    align.set("LeftTop");
    // Removing the whole Geometry group hides X, Y, Width and Height from the property groups of
    // header fields.
    this.removePropertyGroup("Geometry");
  }

  public String getPrefix()
  {
    return JResource.getLabel("CTDBField");
  }

  public int getOrder(){
    return sortOrder.get();
  }
  public String getFldName(){
    return columnName.get();
  }

  public int getIndex(){
    return depth.get();
  }

  public String getInstancePrefix()
  {
    return "CTDBField";
  }
}
