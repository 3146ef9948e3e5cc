/*
 * Defines one cross-tab aggregate as report properties, namely the function, the related column
 * and an index, and exposes the index through CTAggDef; the browse and distributive flags are both
 * false.
 */
package jet.report;

import jet.controls.JetColumnName;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.crosstab.CTAggDef;

public class JetRptCTAggInfo extends JetRptObject implements CTAggDef
{
  public JetString aggFunc = new JetString(this,"Function");
  public JetString field = new JetColumnName(this,"RelativeField");
  public JetNumber index = new JetNumber(this,"Index");

  public int getIndex(){
    return index.get();
  }

  public boolean canBeBrowse(){
    return false;
  }

  public boolean isDistributive(){
    return false;
  }
}
