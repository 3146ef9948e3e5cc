/*
 * Base cross-tab database field: turns AutoFit off, uses object type 263, and drops AutoFit and
 * ColumnName from their groups.
 */
package jet.report;

public class JetRptCTDBField extends JetRptDBField
{
  public JetRptCTDBField()
  {
    super();
    this.autoFit.set(false);
    objectType = 263;
    this.removePropertyFromGroup("TextFormat","AutoFit");
    this.removePropertyFromGroup("Database Info","ColumnName");
  }
}
