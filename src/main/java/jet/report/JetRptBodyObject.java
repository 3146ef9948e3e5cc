/*
 * Wraps a block element inside a band body and remembers the report object that owns it, which is
 * given once at construction.
 */
package jet.report;

import jet.controls.JetObject;

/**
 * Band体中的块元素，bodyOwner为其所属的报表对象
 */
public class JetRptBodyObject extends JetObject
{
  private JRObjectTemplate bodyOwner;
  public JetRptBodyObject(JRObjectTemplate owner)
  {
    bodyOwner = owner;
  }

  public JRObjectTemplate getBodyOwner(){
    return this.bodyOwner;
  }


}
